/*
 * Issues the network requests behind gift sending: a group gift, a one-to-one red bag and a coin
 * balance lookup. Each goes through the ApiManager service and the inherited request helper. All
 * results go to the one SendCallback given to setCallback; while it is null, replies are dropped.
 * If the service is unavailable, each method returns without calling back, so the caller gets no
 * error.
 */
package com.DraleRel.circle.chat.gift.send;

import com.DraleRel.api.ApiManager;
import com.DraleRel.circle.chat.gift.send.data.CheckBalanceData;
import com.DraleRel.circle.chat.gift.send.data.SendGiftData;
import com.peldavo.gids.baselibs.listener.LoadListenerAdapter;
import com.peldavo.gids.baselibs.listener.RequestTracker;
import com.peldavo.dralerel.network.NetworkRequester;

public class GiftSendModelImpl extends NetworkRequester implements GiftSendContract.GiftSendModel {

    private GiftSendContract.SendCallback callback;

    @Override
    public void setCallback(GiftSendContract.SendCallback callback) {
        this.callback = callback;
    }

    @Override
    public void sendGift(final String topicId, final String groupId, final int packNum, final int coinAmount, String msg) {
        ApiManager.ApiService service = ApiManager.getInstance().getService();
        if (service == null) {
            return;
        }

        request(service.createRedPacket(topicId, groupId, packNum, coinAmount, msg), new LoadListenerAdapter<SendGiftData>() {
            @Override
            public void onSuccess(SendGiftData data, RequestTracker tracker) {
                // A success without a payload produces no callback, so in that case the presenter
                // neither finishes nor reports anything.
                if (data.data != null && callback != null) {
                    callback.onSendSuccess(data.data.id, data.data.uuid);
                }
            }

            @Override
            public void onError(RequestTracker tracker, int errNo, String errMsg) {

                if (callback != null) {
                    callback.onError(errMsg);
                }
            }
        });
    }

    @Override
    public void sendRedBag(final int coinAmount, String msg, String friendLemonId) {
        ApiManager.ApiService service = ApiManager.getInstance().getService();
        if (service == null) {
            return;
        }

        request(service.createPersonalRedPacket(coinAmount, msg, friendLemonId), new LoadListenerAdapter<SendGiftData>() {
            @Override
            public void onSuccess(SendGiftData data, RequestTracker tracker) {
                if (data.data != null && callback != null) {
                    callback.onSendSuccess(data.data.id, data.data.uuid);
                }
            }

            @Override
            public void onError(RequestTracker tracker, int errNo, String errMsg) {
                if (callback != null) {
                    callback.onError(errMsg);
                }
            }
        });
    }

    @Override
    public void checkBalance() {
        ApiManager.ApiService service = ApiManager.getInstance().getService();
        if (service == null) {
            return;
        }

        // Only onSuccess is overridden here, so a failed lookup is not forwarded to the callback.
        request(service.getCoinBalance(), new LoadListenerAdapter<CheckBalanceData>() {
            @Override
            public void onSuccess(CheckBalanceData data, RequestTracker tracker) {
                if (data.data != null && callback != null) {
                    callback.onBalanceLoaded(data.data.balance);
                }
            }
        });
    }
}
