/*
 * Sends the two gift requests for the open-gift screen and routes each response to one shared
 * listener, which must be set before either call; the presenter does so in its constructor.
 */
package com.DraleRel.circle.chat.gift.open;

import com.DraleRel.circle.chat.gift.open.OpenGiftContract.OpenGiftApi;
import com.DraleRel.circle.chat.gift.open.data.OpenGiftData;
import com.DraleRel.api.ApiManager;
import com.peldavo.gids.baselibs.listener.LoadListenerAdapter;
import com.peldavo.dralerel.network.NetworkRequester;

public class OpenGiftApiImpl extends NetworkRequester implements OpenGiftApi {
    private LoadListenerAdapter<OpenGiftData> listener;

    @Override
    public void setListener(LoadListenerAdapter<OpenGiftData> listener) {
        this.listener = listener;
    }

    @Override
    public void openGift(int giftId, String giftUuid) {
        ApiManager.ApiService service = ApiManager.getInstance().getService();
        // With no service, nothing is requested and the listener is never called, so the screen
        // gets neither data nor an error.
        if (service != null) {
            request(service.grabRedPacket(giftId, giftUuid), listener);
        }
    }

    @Override
    public void queryGift(int giftId, String giftUuid) {
        ApiManager.ApiService service = ApiManager.getInstance().getService();
        if (service != null) {
            request(service.grabPersonalRedPacket(giftId, giftUuid), listener);
        }
    }
}
