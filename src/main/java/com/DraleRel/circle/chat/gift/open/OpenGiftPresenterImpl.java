/*
 * Loads one gift for the open-gift screen and turns the response into what the view shows. load
 * reads the ids and chat kind from the Bundle, then calls queryGift for person-to-person chats or
 * openGift otherwise. As the api's listener, this class receives onSuccess or onError, posts the
 * matching view call through DelayedExecutor and reports a "chat_recive_redbag" stat. attachView
 * must run before a result arrives, since the posted runnables call view without a null check.
 */
package com.DraleRel.circle.chat.gift.open;

import android.os.Bundle;
import android.text.TextUtils;

import com.DraleRel.chat.p2p.data.P2PDataService;
import com.DraleRel.circle.chat.gift.open.OpenGiftContract.OpenGiftApi;
import com.DraleRel.circle.chat.gift.open.OpenGiftContract.OpenGiftPresenter;
import com.DraleRel.circle.chat.gift.open.OpenGiftContract.OpenGiftView;
import com.DraleRel.circle.chat.gift.open.data.OpenGiftData;
import com.peldavo.gids.baselibs.listener.LoadListenerAdapter;
import com.peldavo.gids.baselibs.listener.RequestTracker;
import com.peldavo.gids.baselibs.stat.StatDispatcher;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.utils.thread.DelayedExecutor;

public class OpenGiftPresenterImpl extends LoadListenerAdapter<OpenGiftData> implements OpenGiftPresenter {
    private OpenGiftApi api;
    private OpenGiftView view;
    private int giftId;
    private String giftUuid;
    private String groupId;
    private boolean isP2p;

    public OpenGiftPresenterImpl() {
        api = new OpenGiftApiImpl();
        api.setListener(this);
    }

    @Override
    public void attachView(OpenGiftView view) {
        this.view = view;
    }

    @Override
    public void load(Bundle bundle) {
        if (bundle != null) {
            giftId = bundle.getInt("gift_id");
            giftUuid = bundle.getString("gift_uuid");
            groupId = bundle.getString("group_id");
            isP2p = bundle.getBoolean("is_p2p_chat");
        }
        if (isP2p) {
            api.queryGift(giftId, giftUuid);
        } else {
            api.openGift(giftId, giftUuid);
        }
    }

    @Override
    public void onSuccess(final OpenGiftData result, RequestTracker tracker) {
        // An invalid result ends here with no view update and no stat.
        if (result.dataIsValid()) {
            int totalBalance = 0;
            for (OpenGiftData.OpenGiftUser user : result.data.lists) {
                totalBalance += user.coin;
            }
            // Sum of the listed users' coins; users with 4 and 6 coins give 10.
            result.data.grabCoin = totalBalance;
            // status: 0 = grabbed, 1 = nothing left, 2 = expired
            int status = result.data.status;
            // Any positive grab turns the state into grabbing. Otherwise an expired gift stays
            // expired and every other status becomes taken, so a grabbing status with grab 0 ends
            // as taken.
            if (status == OpenGiftData.STATUS_EXPIRED) {
                result.data.status = result.data.grab > 0 ? OpenGiftData.STATUS_GRABBING : status;
            } else {
                result.data.status = result.data.grab > 0 ? OpenGiftData.STATUS_GRABBING : OpenGiftData.STATUS_TAKEN;
            }
            DelayedExecutor.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    view.showGift(result.data);
                }
            });
            String label = "";
            // The label comes from the status as received, before the remapping above, so an
            // expired gift with grab 5 is shown as grabbing but logged as "expire".
            switch (status) {
                case OpenGiftData.STATUS_GRABBING:
                    label = "success";
                    break;
                case OpenGiftData.STATUS_TAKEN:
                    label = "fail";
                    break;
                case OpenGiftData.STATUS_EXPIRED:
                    label = "expire";
                    break;
            }

            if (!TextUtils.isEmpty(groupId)) {
                StatDispatcher.dispatch("chat_recive_redbag", new StatEntity(groupId, label, String.valueOf(result.data.grab)));
            }
            if (result.data.status == OpenGiftData.STATUS_GRABBING && !isP2p) {
                P2PDataService service = new P2PDataService();
                service.getUserStatus(result.data.user.id, null);
            }
        }
    }

    @Override
    public void onError(RequestTracker tracker, int code, String message) {
        // Unlike onSuccess, this stat is sent even when groupId is empty or null.
        StatDispatcher.dispatch("chat_recive_redbag", new StatEntity(groupId, "fail", String.valueOf(0)));
        DelayedExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                view.showError();
            }
        });
    }
}
