// Stand-in for the NetEase NIM IM SDK (com.netease.nimlib), written from the app's callers; works locally in memory, no network.
package com.netease.nimlib.sdk.msg.attachment;

public class ImageAttachment extends SizedAttachment {
}
