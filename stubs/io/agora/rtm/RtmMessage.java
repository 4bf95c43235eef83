// Stand-in for the Agora RTM SDK (io.agora.rtm), which is not available here.
// A text message.
package io.agora.rtm;

public class RtmMessage {
    private String text;
    private long serverReceivedTs;
    private boolean offline;

    RtmMessage(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public long getServerReceivedTs() {
        return serverReceivedTs;
    }

    void setServerReceivedTs(long ts) {
        serverReceivedTs = ts;
    }

    public boolean isOfflineMessage() {
        return offline;
    }

    public int getMessageType() {
        return 1;
    }
}
