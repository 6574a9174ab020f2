// Stand-in for the TT ad SDK's TTAdConstant.
package com.bytedance.sdk.openadsdk;

public final class TTAdConstant {

    /** Where in the app a video ad is shown. */
    public enum RitScenes { CUSTOMIZE_SCENES, GAME_GIFT_BONUS }

    private TTAdConstant() {
    }
}
