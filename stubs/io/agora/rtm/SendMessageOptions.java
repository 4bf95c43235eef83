// Stand-in for the Agora RTM SDK (io.agora.rtm), which is not available here.
package io.agora.rtm;

public class SendMessageOptions {
    public boolean enableOfflineMessaging;
    public boolean enableHistoricalMessaging;
}
