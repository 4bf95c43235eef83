// Stand-in for the NetEase NIM IM SDK (com.netease.nimlib), written from the app's callers; works locally in memory, no network.
package com.netease.nimlib.sdk.msg.model;

/** Decides whether an incoming message is dropped before it is stored and delivered. */
public interface IMMessageFilter {
    boolean shouldIgnore(IMMessage message);
}
