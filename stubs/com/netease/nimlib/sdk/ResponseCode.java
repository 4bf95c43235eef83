// Stand-in for the NetEase NIM IM SDK (com.netease.nimlib), written from the app's callers; works locally in memory, no network.
package com.netease.nimlib.sdk;

public class ResponseCode {
    public static final short RES_SUCCESS = 200;
    public static final short RES_EUNKNOWN = 400;
    public static final short RES_ENONEXIST = 404;
    public static final short RES_ETIMEOUT = 408;
    public static final short RES_EPARAM = 414;
    public static final short RES_TEAM_ENOTEXIST = 803;
    public static final short RES_TEAM_ENACCESS = 802;
    public static final short RES_TEAM_ALREADY_IN = 809;
    public static final short RES_IN_BLACK_LIST = 7101;
    public static final short RES_EXCEPTION = 1000;
    public static final short RES_NOT_LOGIN = 1001;
}
