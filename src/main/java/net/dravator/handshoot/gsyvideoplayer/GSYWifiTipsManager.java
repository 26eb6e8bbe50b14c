/*
 * Process-wide static flags for a WiFi tip dialog. Both fields are static with no initializer, so
 * each starts false when the process starts and is shared by every caller.
 */
package net.dravator.handshoot.gsyvideoplayer;

public class GSYWifiTipsManager {
    /**
     * 是否已同意播放，默认每次启动都不同意
     */
    public static boolean mAlreadyAgreeForShowWifi;
    /**
     * 是否只第一次显示WiFi弹出框
     */
    public static boolean mShowWifiOnlyFirst;

    public static boolean isAlreadyAgreeForShowWifi() {
        return mAlreadyAgreeForShowWifi;
    }

    public static void setAlreadyAgreeForShowWifi(boolean mAlreadyAgreeForShowWifi) {
        GSYWifiTipsManager.mAlreadyAgreeForShowWifi = mAlreadyAgreeForShowWifi;
    }

    public static boolean isShowWifiOnlyFirst() {
        return mShowWifiOnlyFirst;
    }

    public static void setShowWifiOnlyFirst(boolean mShowWifiOnlyFirst) {
        GSYWifiTipsManager.mShowWifiOnlyFirst = mShowWifiOnlyFirst;
    }
}
