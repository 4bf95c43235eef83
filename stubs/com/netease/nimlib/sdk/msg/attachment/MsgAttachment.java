// Stand-in for the NetEase NIM IM SDK (com.netease.nimlib), written from the app's callers; works locally in memory, no network.
package com.netease.nimlib.sdk.msg.attachment;

/** The payload of a non-text message; toJson gives the form that is stored and sent. */
public interface MsgAttachment extends java.io.Serializable {
    String toJson(boolean send);
}
