// Stand-in for the NetEase NIM IM SDK (com.netease.nimlib), written from the app's callers; works locally in memory, no network.
package com.netease.nimlib.sdk.media.record;

public enum RecordType {
    AMR(".amr"), AAC(".aac");

    private final String fileSuffix;

    RecordType(String suffix) {
        this.fileSuffix = suffix;
    }

    public String getFileSuffix() {
        return fileSuffix;
    }
}
