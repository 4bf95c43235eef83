/*
 * Coin purchase panel built on BonusBaseLayout. It lists up to six SKUs as bonus options and
 * offers two payment tabs. The second tab uses an external payment URL and is turned on for each
 * product from the pay channel list. Picking an option runs updateChannel, which enables or
 * disables the second tab. Confirming submits the chosen SKU, bonusCoin and, if the second tab is
 * active, that product's URL. A first-purchase state is worked out per calendar month from a
 * shared preferences key and shown as a cover image.
 */
package com.DraleRel.vip.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.DraleRel.R;
import com.DraleRel.login.LoginHelper;
import com.DraleRel.vip.VipManager;
import com.DraleRel.vip.bean.BonusBean;
import com.DraleRel.vip.bean.PayChannelRemoteData2;
import com.android.billingclient.api.SkuDetails;
import com.peldavo.gids.baselibs.utils.SpUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class PurchaseLayout extends BonusBaseLayout {

    /**
     * Its length, 6, caps how many SKUs setSku accepts, and each entry is the coin value of the
     * option at the same index.
     */
    private int[] bonusCoinOptions = new int[]{ 0, 0, 0, 0, 0, 0 };
    /**
     * Null until setPayChannel; until then, tab updates and URL lookups do nothing.
     */
    private List<PayChannelRemoteData2.PayChannel2> payChannels;
    private int bonusCoin;
    private View firstTab, secondTab;

    public PurchaseLayout(Context context) {
        super(context);
    }

    public PurchaseLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PurchaseLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initViews() {
        // Set before the base setup runs, then pushed to the adapter below; the third option
        // starts selected.
        selectedIndex = 2;
        super.initViews();

        titleView.setText(R.string.buy_coin);
        doneView.setText(R.string.Confirm);
        bonusAdapter.setSelectedIndex(selectedIndex);
        setBalance(VipManager.getInstance().getExpireTime());
        firstTab = findViewById(R.id.tv_1);
        secondTab = findViewById(R.id.tv_2);
        firstTab.setSelected(true);
        firstTab.setOnClickListener(this);
        secondTab.setOnClickListener(this);
        // Needs bonusAdapter and iv_cover, so it runs after the base setup.
        updateFirstPayMode();

        // Each option view carries its SKU as a String tag, which picks the payment tab state.
        bonusAdapter.setItemClickListener(v -> onTabClick(v));
    }

    private void onTabClick(View v) {
        String sku = (String) v.getTag();
        updateChannel(sku);
    }

    public void setPrice(List<SkuDetails> skus) {
        if (skus != null && this.bonusAdapter != null) {
            bonusAdapter.applySkuDetails(skus);
        }
    }

   public void setSku(String[] ids) {
        // Between 1 and 6 IDs are accepted; any other count leaves the current options as they
        // are.
        if (ids == null || ids.length <= 0 || ids.length > bonusCoinOptions.length) {
            return;
        }
        List<BonusBean> options = new ArrayList<>();
        for (int i = 0; i < ids.length; i++) {
            // Only the option at index 1 gets true as its second constructor argument.
            BonusBean bonusBean = new BonusBean(bonusCoinOptions[i], i == 1);
            bonusBean.sku = ids[i];
            options.add(bonusBean);
        }
        bonusAdapter.setBonuses(options);
   }

    public void setBonusCoin(int i) {
        bonusCoin = i;
    }

    public void updateBonusDiff() {
        if (bonusCoin <= 0) {
            return;
        }

        // Example: balance 30 and bonusCoin 100 give 70, which picks the option matching that
        // number.
        long delta = Math.abs(balance - bonusCoin);
        bonusAdapter.selectBonusByNumber(delta);
    }

    /** Drops the callbacks into the screen that is going away. */
    public void release() {
        if (bonusAdapter != null) {
            bonusAdapter.setItemClickListener(null);
        }
        setLayoutListener(null);
    }

    public void setContent(String content) {
        // do nothing
    }

    @Override
    public void onClick(View v) {
        // The base handler runs first for every click; the cases below add tab and submit
        // handling.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_1:
                firstTab.setSelected(true);
                secondTab.setSelected(false);
                break;
            case R.id.tv_2:
                firstTab.setSelected(false);
                secondTab.setSelected(true);
                break;
            case R.id.tv_done:
                if (!LoginHelper.getInstance().checkLogin(getContext())) {
                    return;
                }
                // With no option selected, the product ID is empty.
                String productId = bonusAdapter.getSelectedBonus() != null ? bonusAdapter.getSelectedBonus().sku : "";
                String url = "";
                // A disabled second tab never adds a URL, even if it is still marked selected.
                if (secondTab.isEnabled() && secondTab.isSelected()) {
                    url = getOpenPayUrl(productId);
                }
                // bonusCoin is sent as the amount, whatever option was chosen.
                dispatchSubmit(productId, bonusCoin, url);
                break;
        }
    }

    public void setPayChannel(List<PayChannelRemoteData2.PayChannel2> payChannels) {
        this.payChannels = payChannels;
        // Applies the new channels to the option already selected, so the tabs match it at once.
        BonusBean bonusBean = bonusAdapter.getSelectedBonus();
        if (bonusBean != null && !TextUtils.isEmpty(bonusBean.sku)) {
            updateChannel(bonusBean.sku);
        }
    }

    private void updateChannel(String productId) {
        if (TextUtils.isEmpty(productId) || payChannels == null) {
            return;
        }

        // Every matching channel is applied in order, so if a goods_id repeats, the last one wins.
        for (PayChannelRemoteData2.PayChannel2 channel : payChannels) {
            if (productId.equals(channel.goods_id)) {
                if (secondTab != null) {
                    // A hidden channel only disables the second tab; it is made visible but never
                    // hidden here.
                    secondTab.setEnabled(!channel.hide_openpay);
                    if (!channel.hide_openpay) {
                        secondTab.setVisibility(VISIBLE);
                    }
                }
                // Moves the selection back to the first tab, so a disabled tab cannot stay
                // selected.
                if (channel.hide_openpay) {
                    firstTab.setSelected(true);
                    secondTab.setSelected(false);
                }
            }
        }
    }

    private String getOpenPayUrl(String productId) {
        if (TextUtils.isEmpty(productId) || payChannels == null) {
            return "";
        }
        for (PayChannelRemoteData2.PayChannel2 channel : payChannels) {
            // Returns the first matching channel's URL only if that channel is not hidden;
            // otherwise the result is empty.
            if (productId.equals(channel.goods_id) && !channel.hide_openpay) {
                return channel.openpay_url;
            }
        }
        return "";
    }

    private void updateFirstPayMode() {
        Calendar calendar = Calendar.getInstance();
        int month = calendar.get(Calendar.MONTH);
        // Calendar.MONTH counts from 0, so March gives "first_pay_2"; the key repeats every year.
        String key = "first_pay_" + month;

        // The user is fresh while the "live_conf" preferences have no key for this month.
        boolean isFresh = !SpUtils.getInstance("live_conf").contains(key);
        // 1 marks a first purchase and 0 a regular one; getFirstPayMode turns this into its return
        // value.
        pendingBalance = isFresh ? 1 : 0;
        bonusAdapter.setPromoState(pendingBalance);

        // 显示新人封面
        ImageView cover = findViewById(R.id.iv_cover);
        if (pendingBalance > 0) {
            cover.setImageResource(R.drawable.live_first_pay_double);
            cover.setVisibility(VISIBLE);
        } else if (pendingBalance < 0) {
            cover.setImageResource(R.drawable.live_first_pay_vip);
            cover.setVisibility(VISIBLE);
        } else {
            cover.setVisibility(INVISIBLE);
        }
    }

    public int getFirstPayMode() {
        // A positive value gives mode 1, a negative one mode 2, and zero mode 0.
        if (pendingBalance > 0) {
            return 1;
        }
        if (pendingBalance < 0) {
            return 2;
        }
        return 0;
    }

    @Override
    protected int getRootLayoutResId() {
        return R.layout.layout_bonus_pay;
    }
}
