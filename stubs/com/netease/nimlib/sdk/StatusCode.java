// Stand-in for the NetEase NIM IM SDK (com.netease.nimlib), written from the app's callers; works locally in memory, no network.
package com.netease.nimlib.sdk;

public enum StatusCode {
    INVALID, UNLOGIN, NET_BROKEN, CONNECTING, LOGINING, SYNC, LOGINED, KICKOUT, FORBIDDEN, PWD_ERROR;

    public boolean wontAutoLogin() {
        return this == KICKOUT || this == FORBIDDEN || this == PWD_ERROR;
    }
}
