/*
 * Defines the model-view-presenter contract for sending a gift. The view gathers the input and the
 * presenter routes it to the model. The model reports the balance, a success or a failure back
 * through SendCallback, which the presenter itself implements.
 */
package com.DraleRel.circle.chat.gift.send;

import android.os.Bundle;

public class GiftSendContract {

    public interface GiftSendModel {
        void sendGift(String topicId, String teamId, int giftCount, int coinAmount, String msg);
        void sendRedBag(int coinAmount, String msg, String friendLemonId);
        void checkBalance();
        void setCallback(SendCallback callback);
    }

    public interface GiftPresenter extends SendCallback {
        void init(Bundle args);
        void setView(GiftSendView view);
        void send(int giftCount, int coinAmount, String msg);
    }

    public interface GiftSendView {
        void showToast(String msg);
        void showBalance(int balance);
        void finish();
        String getMessage();
    }

    public interface SendCallback {
        void onBalanceLoaded(int balance);
        void onSendSuccess(int giftId, String uuid);
        void onError(String msg);
    }
}
