// Stand-in for the Qihoo LiveCloud SDK (not a public package): GPWebrtcSettings
package com.qihoo.livecloud.settings;

/** Encoder switches of the SDK: hardware H.264 encoding on (1) or off (0). */
public class GPWebrtcSettings {
    private static final GPWebrtcSettings INSTANCE = new GPWebrtcSettings();
    private int enableEditHwEncH264 = 1;
    private int enableLiveHwEncodeH264 = 1;

    public static GPWebrtcSettings getInstance() {
        return INSTANCE;
    }

    public int getEnableEditHwEncH264() { return enableEditHwEncH264; }

    public void setEnableEditHwEncH264(int value) { enableEditHwEncH264 = value; }

    public int getEnableLiveHwEncodeH264() { return enableLiveHwEncodeH264; }

    public void setEnableLiveHwEncodeH264(int value) { enableLiveHwEncodeH264 = value; }
}
