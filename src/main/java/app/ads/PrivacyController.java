/*
 * A custom controller for the ad SDK that denies location and phone-state access; other settings
 * keep TTCustomController's defaults.
 */
package app.ads;

import com.bytedance.sdk.openadsdk.TTCustomController;

// 隐私设置
public final class PrivacyController extends TTCustomController {

    @Override
    public boolean isCanUseLocation() {
        return false;
    }

    @Override
    public boolean isCanUsePhoneState() {
        return false;
    }
}
