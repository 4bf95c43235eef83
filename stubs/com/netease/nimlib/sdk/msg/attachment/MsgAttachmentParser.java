// Stand-in for the NetEase NIM IM SDK (com.netease.nimlib), written from the app's callers; works locally in memory, no network.
package com.netease.nimlib.sdk.msg.attachment;

/** Turns the stored JSON of a custom attachment back into an attachment. */
public interface MsgAttachmentParser {
    MsgAttachment parse(String attach);
}
