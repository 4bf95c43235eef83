/*
 * Sends VIP coin, reward-config, recharge-channel and order requests through ApiManager's service
 * and turns each outcome into a MutableLiveData value. Each request method does nothing when the
 * service is null. Otherwise it passes the service call and a LoadListenerAdapter to the inherited
 * request method. Callbacks move to the UI thread before setValue, because LiveData.setValue may
 * only run on the main thread. Bonus, balance and config results go into a LiveData the caller
 * passes in. Pay-channel and order results go into this repository's own lazily created holders.
 * Depending on the method, a failure is either posted as a new response object carrying the error
 * code or only logged.
 */
package com.DraleRel.vip.data;

import androidx.lifecycle.MutableLiveData;

import com.DraleRel.api.ApiManager;
import com.DraleRel.vip.bean.CoinRemoteData;
import com.DraleRel.vip.bean.PayChannelRemoteData;
import com.DraleRel.vip.bean.PayChannelRemoteData2;
import com.DraleRel.vip.conf.BonusConfRemoteData;
import com.peldavo.gids.baselibs.listener.LoadListenerAdapter;
import com.peldavo.gids.baselibs.listener.RequestTracker;
import com.peldavo.gids.baselibs.stat.StatDispatcher;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.utils.LogUtils;
import com.peldavo.gids.baselibs.utils.thread.ThreadUtils;
import com.peldavo.dralerel.network.NetworkViewModel;
import com.dralerel.live.data.response.PreOrderResp;

public class VipRepository extends NetworkViewModel {
    public final int bonusRequestCode = 13001;
    public final int payRequestCode = 13005;
    public final int preOrderRequestCode = 13006;

    private MutableLiveData<CoinRemoteData> rewardCoinData;
    /**
     * Created on first access, so observers and the request callbacks share one instance. Each
     * holder below follows the same pattern.
     */
    public MutableLiveData<CoinRemoteData> getRewardCoinData() {
        if (rewardCoinData == null) {
            rewardCoinData = new MutableLiveData<>();
        }
        return rewardCoinData;
    }

    private MutableLiveData<CoinRemoteData> balanceData;
    public MutableLiveData<CoinRemoteData> getBalanceData(){
        if (balanceData == null) {
            balanceData = new MutableLiveData<>();
        }
        return balanceData;
    }

    private MutableLiveData<BonusConfRemoteData> bonusConfData;
    public MutableLiveData<BonusConfRemoteData> getBonusConfData() {
        if (bonusConfData == null) {
            bonusConfData = new MutableLiveData<>();
        }
        return bonusConfData;
    }

    private MutableLiveData<CoinRemoteData> deductCoinData;
    public MutableLiveData<CoinRemoteData> getDeductCoinData() {
        if (deductCoinData == null) {
            deductCoinData = new MutableLiveData<>();
        }
        return deductCoinData;
    }

    private MutableLiveData<PayChannelRemoteData> payChannelData;
    public MutableLiveData<PayChannelRemoteData> getPayChannelData() {
        if (payChannelData == null) {
            payChannelData = new MutableLiveData<>();
        }
        return payChannelData;
    }

    private MutableLiveData<PayChannelRemoteData2> payChannelData2;
    public MutableLiveData<PayChannelRemoteData2> getPayChannelData2() {
        if (payChannelData2 == null) {
            payChannelData2 = new MutableLiveData<>();
        }
        return payChannelData2;
    }

    private MutableLiveData<PreOrderResp> preOrderData;
    public MutableLiveData<PreOrderResp> getPreOrderData() {
        if (preOrderData == null) {
            preOrderData = new MutableLiveData<>();
        }
        return preOrderData;
    }

    private MutableLiveData<PreOrderResp> preOrderData2;
    public MutableLiveData<PreOrderResp> getPreOrderData2() {
        if (preOrderData2 == null) {
            preOrderData2 = new MutableLiveData<>();
        }
        return preOrderData2;
    }


    /**
     * Sends a bonus with no gift by passing gift id 0; results reach staticData exactly as in
     * requestBonusGift.
     */
    public void requestBonus(final int bonus, String userId,
                             final MutableLiveData<CoinRemoteData> staticData) {
        requestBonusGift(bonus, userId, 0, staticData);
    }

    /**
     * Rewards userId with bonus coins, optionally tied to giftId. A successful response with data
     * is tagged with the bonus and gift id, so an observer can tell which send it answers. A
     * success without data posts nothing. A failure always posts a new CoinRemoteData carrying the
     * error code plus the same bonus and gift id, so every failure reaches observers.
     */
    public void requestBonusGift(final int bonus, String userId, int giftId,
                                 final MutableLiveData<CoinRemoteData> staticData) {
        ApiManager.ApiService service = ApiManager.getInstance().getService();
        if (service != null) {
            request(service.rewardUser(bonus, userId, giftId, ""),
                    new LoadListenerAdapter<CoinRemoteData>() {
                        @Override
                        public void onSuccess(CoinRemoteData result, RequestTracker tag) {
                            super.onSuccess(result, tag);
                            if (result != null && result.data != null) {
                                result.bonusCoin = bonus;
                                result.giftId = giftId;
                                // The post is moved to the UI thread because LiveData.setValue may
                                // only be called on the main thread.
                                ThreadUtils.runOnUiThread(() ->
                                        staticData.setValue(result));
                            }
                        }

                        @Override
                        public void onError(RequestTracker tag, int e, String message) {
                            super.onError(tag, e, message);
                            LogUtils.d("vip", "requestBonus onFailed " + e);
                            // Built fresh so observers still receive a value on failure; its code
                            // is the error code e rather than a server response code.
                            CoinRemoteData result = new CoinRemoteData();
                            result.setCode(e);
                            result.bonusCoin = bonus;
                            result.giftId = giftId;
                            ThreadUtils.runOnUiThread(() ->
                                    staticData.setValue(result));
                        }
                    });
        }
        // The statistic is dispatched on every call, including calls where the service was null
        // and no request went out.
        StatDispatcher.dispatch("live_gold_deduct", new StatEntity(String.valueOf(bonus), "reward"));
    }

    /**
     * Loads the reward account into staticData. Only responses with data are posted, and a failure
     * is just logged, so observers keep their previous value.
     */
    public void requestBalance(final MutableLiveData<CoinRemoteData> staticData) {
        ApiManager.ApiService service = ApiManager.getInstance().getService();
        if (service != null) {
            request(service.getRewardAccount(),
                    new LoadListenerAdapter<CoinRemoteData>() {
                        @Override
                        public void onSuccess(CoinRemoteData result, RequestTracker tag) {
                            super.onSuccess(result, tag);
                            if (result != null && result.data != null) {
                                ThreadUtils.runOnUiThread(() ->
                                        staticData.setValue(result));
                            }
                        }

                        @Override
                        public void onError(RequestTracker tag, int e, String message) {
                            super.onError(tag, e, message);
                            LogUtils.d("vip", "requestBalance onFailed " + e);
                        }
                    });
        }
    }

    /**
     * Fetches the reward config the same way as requestBalance: only responses with data reach
     * staticData, and errors are logged without posting.
     */
    public void requestBonusConf(final MutableLiveData<BonusConfRemoteData> staticData) {
        ApiManager.ApiService service = ApiManager.getInstance().getService();
        if (service != null) {
            request(service.getRewardConfig(),
                    new LoadListenerAdapter<BonusConfRemoteData>() {
                        @Override
                        public void onSuccess(BonusConfRemoteData result, RequestTracker tag) {
                            super.onSuccess(result, tag);
                            if (result != null && result.data != null) {
                                ThreadUtils.runOnUiThread(() ->
                                        staticData.setValue(result));
                            }
                        }

                        @Override
                        public void onError(RequestTracker tag, int e, String message) {
                            super.onError(tag, e, message);
                            LogUtils.d("vip", "requestBonusConf onFailed " + e);
                        }
                    });
        }
    }

    /**
     * Loads recharge channels for paySku into getPayChannelData(). Unlike the bonus requests,
     * success always posts, even a null result or one without data. A failure posts a fresh object
     * with the error code, bonus and paySku.
     */
    public void requestPayChannel(String paySku,
                                  final int bonus) {
        ApiManager.ApiService service = ApiManager.getInstance().getService();
        if (service != null) {
            request(service.getRechargeConfig(paySku),
                    new LoadListenerAdapter<PayChannelRemoteData>() {
                        @Override
                        public void onSuccess(PayChannelRemoteData result, RequestTracker tag) {
                            super.onSuccess(result, tag);
                            // Tagging is skipped when data is null, so a posted success without
                            // data reaches observers with bonusCoin and paySku unset.
                            if (result != null && result.data != null) {
                                result.bonusCoin = bonus;
                                result.paySku = paySku;
                            }
                            ThreadUtils.runOnUiThread(() ->
                                    postResult(result));
                        }

                        private void postResult(PayChannelRemoteData result) {
                            getPayChannelData().setValue(result);
                        }

                        @Override
                        public void onError(RequestTracker tag, int e, String message) {
                            super.onError(tag, e, message);
                            LogUtils.d("vip", "requestPayChannel onFailed " + e);
                            PayChannelRemoteData result = new PayChannelRemoteData();
                            result.bonusCoin = bonus;
                            result.paySku = paySku;

                            result.setCode(e);
                            ThreadUtils.runOnUiThread(() ->
                                    postFailure(result));
                        }

                        private void postFailure(PayChannelRemoteData result) {
                            getPayChannelData().setValue(result);
                        }
                    });
        }
    }

    /**
     * Loads the versioned recharge config into getPayChannelData2(). A success posts only when
     * data is present, and a failure posts a new object holding just the error code.
     */
    public void requestPayChannel2(String version) {
        ApiManager.ApiService service = ApiManager.getInstance().getService();
        if (service != null) {
            request(service.getRechargeConfigV3(version),
                    new LoadListenerAdapter<PayChannelRemoteData2>() {
                        @Override
                        public void onSuccess(PayChannelRemoteData2 result, RequestTracker tag) {
                            super.onSuccess(result, tag);
                            if (result != null && result.data != null) {
                                ThreadUtils.runOnUiThread(() ->
                                        postResult(result));
                            }
                        }

                        private void postResult(PayChannelRemoteData2 result) {
                            getPayChannelData2().setValue(result);
                        }

                        @Override
                        public void onError(RequestTracker tag, int e, String message) {
                            super.onError(tag, e, message);
                            PayChannelRemoteData2 result = new PayChannelRemoteData2();
                            result.setCode(e);
                            ThreadUtils.runOnUiThread(() ->
                                    postFailure(result));
                        }

                        private void postFailure(PayChannelRemoteData2 result) {
                            getPayChannelData2().setValue(result);
                        }
                    });
        }
    }

    /**
     * Creates a pre-order for sku and posts the outcome to getPreOrderData(). Success is posted
     * even when null, and a non-null success gets sku written back. A failure posts a fresh
     * response with the error code and sku, so observers can tie any non-null outcome to its sku.
     */
    public void requestPreOrder(String sku) {
        ApiManager.ApiService service = ApiManager.getInstance().getService();
        if (service != null) {
            request(service.createPreOrder(sku, 1, 1),
                    new LoadListenerAdapter<PreOrderResp>() {
                        @Override
                        public void onSuccess(PreOrderResp result, RequestTracker tag) {
                            super.onSuccess(result, tag);
                            if (result != null) {
                                result.sku = sku;
                            }
                            ThreadUtils.runOnUiThread(() ->
                                    postResult(result));
                        }

                        private void postResult(PreOrderResp result) {
                            getPreOrderData().setValue(result);
                        }

                        @Override
                        public void onError(RequestTracker tag, int e, String message) {
                            super.onError(tag, e, message);
                            PreOrderResp result = new PreOrderResp();
                            result.setCode(e);
                            result.sku = sku;
                            ThreadUtils.runOnUiThread(() ->
                                    postFailure(result));
                        }

                        private void postFailure(PreOrderResp result) {
                            getPreOrderData().setValue(result);
                        }
                    });
        }
    }

    /**
     * Asks the server to deliver the goods for a paid order and posts the outcome to
     * getPreOrderData2(). Because it uses a separate holder, pre-order and delivery results never
     * overwrite each other. The success result is posted unchanged, including null, and neither
     * success nor failure carries the sku back.
     */
    public void requestOrder(String sku, String payLoad, String payMethod, int price) {
        ApiManager.ApiService service = ApiManager.getInstance().getService();
        if (service != null) {
            request(service.deliverOrderGoods(sku, payLoad, payMethod, price),
                    new LoadListenerAdapter<PreOrderResp>() {
                        @Override
                        public void onSuccess(PreOrderResp result, RequestTracker tag) {
                            super.onSuccess(result, tag);
                            ThreadUtils.runOnUiThread(() ->
                                    postResult(result));
                        }

                        private void postResult(PreOrderResp result) {
                            getPreOrderData2().setValue(result);
                        }

                        @Override
                        public void onError(RequestTracker tag, int e, String message) {
                            super.onError(tag, e, message);
                            PreOrderResp result = new PreOrderResp();
                            result.setCode(e);
                            ThreadUtils.runOnUiThread(() ->
                                    postFailure(result));
                        }

                        private void postFailure(PreOrderResp result) {
                            getPreOrderData2().setValue(result);
                        }
                    });
        }
    }

    /**
     * Delivers an order with price 0, passing afId in the payLoad position.
     */
    public void requestOrderDefault(String sku, String afId, String payMethod) {
        requestOrder(sku, afId, payMethod, 0);
    }
}
