/*
 * Groups the three roles of the open-gift screen: the presenter loads from a Bundle and drives the
 * api, whose results come back through a LoadListenerAdapter and are pushed to the view.
 */
package com.DraleRel.circle.chat.gift.open;

import android.os.Bundle;

import com.DraleRel.circle.chat.gift.open.data.OpenGiftData;
import com.peldavo.gids.baselibs.listener.LoadListenerAdapter;

public class OpenGiftContract {
    public interface OpenGiftPresenter{
        void attachView(OpenGiftView view);
        void load(Bundle bundle);
    }

    public interface OpenGiftApi {
        void setListener(LoadListenerAdapter<OpenGiftData> listener);
        void openGift(int giftId, String giftUuid);
        void queryGift(int giftId, String giftUuid);
    }

    public interface OpenGiftView {
        void showGift(OpenGiftData.GiftData giftData);

        void showError();
    }
}
