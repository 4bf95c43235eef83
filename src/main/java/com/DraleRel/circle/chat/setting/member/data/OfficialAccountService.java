/*
 * Fetches an official account's profile through the chat API and passes the parsed data object to
 * a caller-supplied listener. The request goes through the inherited request method with a result
 * delegate. Only the success callback is overridden, so a failed request never reaches the
 * listener.
 */
package com.DraleRel.circle.chat.setting.member.data;

import com.DraleRel.api.ChatApiHolder;
import com.peldavo.gids.baselibs.listener.RequestTracker;
import com.peldavo.gids.baselibs.listener.ResultListenerDelegate;
import com.peldavo.dralerel.network.NetworkRequester;

public class OfficialAccountService extends NetworkRequester {

    public void loadAccountInfo(String toAccount, AccountInfoListener listener) {

        ChatApiHolder.ChatApi api = ChatApiHolder.getInstance().getChatService();
        // If the chat service is unavailable, the call returns silently and the listener is never
        // called.
        if (api != null) {
            request(api.loadOfficialAccount(toAccount),
                    new ResultListenerDelegate<OfficialAccountData>() {
                        @Override
                        public void onSuccess(OfficialAccountData officialAccountData, RequestTracker requestTracker) {
                            if (officialAccountData.data != null && listener != null) {
                                listener.onInfoLoaded(officialAccountData.data);
                            }
                        }
                    });
        }
    }


    /**
     * 公共账号信息加载回调
     */
    public interface AccountInfoListener {

        void onInfoLoaded(OfficialAccountData.OfficialAccountInfo info);
    }
}
