/*
 * Builds a four-column RecyclerView grid of gifts, fills it from the gift list cached in Hawk, and
 * turns the selected cell plus a typed quantity into a gift selection published to a view model.
 * `createRecyclerView` must run before `setupRecyclerView`, which creates both adapters and loads
 * the cached list. The methods that use the adapter without a null check, such as `setGifts`,
 * `getGift`, `setSelectedCountText` and `sendSelectedGift`, need that setup first.
 * `GiftListAdapter` does the selection and free-gift countdown work, and this class forwards page
 * and lifecycle events to it.
 */
package com.dralerel.live.room;

import android.content.Context;
import android.text.TextUtils;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peldavo.gids.baselibs.utils.AppContext;
import com.peldavo.gids.baselibs.utils.DensityUtils;
import com.peldavo.gids.baselibs.utils.LogUtils;
import com.peldavo.gids.baselibs.utils.ToastUtils;
import com.dralerel.live.R;
import com.dralerel.live.data.bean.GiftItemBean;
import com.dralerel.live.ui.adapter.GiftListAdapter;
import com.dralerel.live.ui.view.ClickThrottle;
import com.dralerel.live.ui.view.SpacingItemDecoration;
import com.dralerel.live.viewmodel.GiftPanelViewModel;
import com.dralerel.live.viewmodel.GiftQuantityViewModel;
import com.dralerel.live.viewmodel.GiftViewModel;
import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

public class GiftManager {

    private RecyclerView recyclerView;
    private GiftViewModel giftViewModel;
    private GiftPanelViewModel panelViewModel;
    private GiftQuantityViewModel quantityViewModel;
    /**
     * Created in `setupRecyclerView` and registered as the item binder for `GiftItemBean` inside
     * `multiTypeAdapter`, so both adapters get the same gift list in `setGifts`.
     */
    private GiftListAdapter adapter;
    private MultiTypeAdapter multiTypeAdapter;

    /**
     * Handed to the adapter on each non-empty `setGifts`, so it should be set before gifts arrive
     * to take effect.
     */
    private String statSource;

    public GiftManager() {
    }

    public void setPanelViewModel(GiftPanelViewModel panelViewModel) {
        this.panelViewModel = panelViewModel;
    }

    public void setGiftViewModel(GiftViewModel giftViewModel) {
        this.giftViewModel = giftViewModel;
    }

    public void setQuantityViewModel(GiftQuantityViewModel quantityViewModel) {
        this.quantityViewModel = quantityViewModel;
    }

    /**
     * Must be called before `setupRecyclerView`, which reads this field for the adapter, layout
     * manager and context.
     */
    public RecyclerView createRecyclerView(Context context) {
        this.recyclerView = new RecyclerView(context);
        return this.recyclerView;
    }

    /**
     * 禮物列表
     */
    public void setupRecyclerView() {
        // The adapter starts with an empty list, and real items come from `loadGifts` at the end
        // of setup.
        List<GiftItemBean> items = new ArrayList<>();
        multiTypeAdapter = new MultiTypeAdapter();
        adapter = new GiftListAdapter(this.recyclerView, items);
        multiTypeAdapter.register(GiftItemBean.class, adapter);

        // Four gifts per row, with item spacing of 4dp and 5dp converted to pixels through the
        // application context.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(recyclerView.getContext(), 4);
        recyclerView.setLayoutManager(gridLayoutManager);
        SpacingItemDecoration decoration =
                new SpacingItemDecoration(DensityUtils.dp2px(AppContext.get(), 4),
                        DensityUtils.dp2px(AppContext.get(), 5));
        recyclerView.addItemDecoration(decoration);
        recyclerView.setAdapter(multiTypeAdapter);
        loadGifts();
    }

    private void loadGifts() {
        // Unchecked cast of the Hawk value. A missing key gives null, which `setGifts` ignores, so
        // the grid stays empty.
        List<GiftItemBean> giftItemBeans = (List) Hawk.get("live_gift_list");
        setGifts(giftItemBeans);
    }

    public void onPageSelected(int position) {
        // Only page position 8 starts the countdown. Every other position does nothing.
        if (position == 8 && adapter != null) {
            adapter.startCountDown();
        }
    }

    public void setGifts(List<GiftItemBean> gifts) {
        // A null or empty list leaves the current items untouched rather than clearing the grid.
        if (gifts != null && gifts.size() > 0) {
            adapter.setGifts(gifts);
            adapter.setStatSource(statSource);
            multiTypeAdapter.setItems(gifts);
            multiTypeAdapter.notifyDataSetChanged();
        }
    }


    public void setStatSource(String statSource) {
        this.statSource = statSource;
    }

    public void cancelCountdown() {
        if (adapter != null) {
            adapter.cancelTimer();
        }
    }

    public void saveCountdown() {
        if (adapter != null) {
            adapter.saveCountdown();
        }
    }

    public void refreshFreeGift() {
        // Returns quietly when called before setup, unlike `setSelectedCountText` and `getGift`.
        if (adapter == null || multiTypeAdapter == null) return;
        // Redraws the whole grid only when the adapter reports that its free-gift selection
        // changed.
        if (adapter.selectFreeGift()) {
            multiTypeAdapter.notifyDataSetChanged();
        }
    }

    public void setSelectedCountText(String text) {
        adapter.setSelectedCountText(text);
    }

    public GiftItemBean getGift(int position) {
        return adapter.getGift(position);
    }

    /**
     * 发送礼物
     */
    public boolean sendSelectedGift() {
        // Returns false while `ClickThrottle` reports a throttled call for a 2000 ms window,
        // before any selection is checked.
        if (ClickThrottle.isThrottled(2000)) {
            return false;
        }

        if (adapter.getSelectedPosition() >= 0) {
            int count;
            try {
                // A missing view model or empty quantity means 1. Text such as "abc" makes
                // `parseInt` throw, which is logged and makes the send return false.
                if (quantityViewModel != null && !TextUtils.isEmpty(quantityViewModel.quantity.get())) {
                    count = Integer.parseInt(quantityViewModel.quantity.get());
                } else {
                    count = 1;
                }
            } catch (Exception e) {
                LogUtils.d("live", e.getMessage());
                return false;
            }
            GiftItemBean giftItemBean = adapter.getSelectedGift();
            if (giftItemBean != null) {
                // A free gift (`gift_coin` 0) is refused with a toast while the adapter's timer is
                // still running.
                if (giftItemBean.gift_coin == 0 && !adapter.isTimerStopped()) { //非第一次免费礼物
                    ToastUtils.show(recyclerView.getContext(), AppContext.get().getString(R.string.live_free_gift));
                    return false;
                }

                // 免费礼物数量固定为 1
                giftItemBean.giftNumber = giftItemBean.gift_coin == 0 ? 1 : count;

                // `giftViewModel` wins. `panelViewModel` is used only when it is null, and if both
                // are null nothing is published but true is still returned.
                if (giftViewModel != null) {
                    giftViewModel.selectedGift.setValue(giftItemBean);
                } else {
                    if (panelViewModel != null) {
                        panelViewModel.selectedGift.setValue(giftItemBean);
                    }
                }

                // After a free gift is sent, the countdown restarts only when the UI callback
                // allows free gifts.
                if (giftItemBean.gift_coin == 0) {
                    if (LiveController.getInstance().getUiCallback().canUseFreeGift()) {
                        adapter.restartCountDown();
                    }
                }

                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }
}
