// Stand-in for the TT ad SDK's TTCustomController: what the app lets the SDK read (the plain ads read neither).
package com.bytedance.sdk.openadsdk;

public abstract class TTCustomController {

    public boolean isCanUseLocation() {
        return true;
    }

    public boolean isCanUsePhoneState() {
        return true;
    }
}
