/*
 * Shows the user's backpack items as a 4-column grid, lets the user use one selected item, and
 * decrements counts locally after an item is consumed. Calls must follow this order:
 * createRecyclerView, then setupRecycler, before updateProps, useProp or consumeProp, because
 * those methods dereference recyclerView and giftAdapter without null checks. useProp also needs
 * setGiftController, since it publishes the chosen item through GiftPanelViewModel.giftProp. The
 * item binder owns the selection and the current item list that the other methods read.
 */
package com.dralerel.live.room;

import android.content.Context;
import android.text.TextUtils;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peldavo.gids.baselibs.stat.StatDispatcher;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.utils.AppContext;
import com.peldavo.gids.baselibs.utils.DensityUtils;
import com.peldavo.gids.baselibs.utils.ToastUtils;
import com.dralerel.live.R;
import com.dralerel.live.data.bean.GiftPropBean;
import com.dralerel.live.ui.adapter.GiftBagViewBinder;
import com.dralerel.live.ui.view.ClickThrottle;
import com.dralerel.live.ui.view.SpacingItemDecoration;
import com.dralerel.live.viewmodel.GiftPanelViewModel;
import com.dralerel.live.viewmodel.GiftQuantityViewModel;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

public class GiftPanelPresenter {
    private MultiTypeAdapter adapter;
    private RecyclerView recyclerView;
    private GiftPanelViewModel giftController;
    private GiftQuantityViewModel propController;
    private GiftBagViewBinder giftAdapter;

    public GiftPanelPresenter() {
        super();
    }

    public void setGiftController(GiftPanelViewModel giftController){
        this.giftController = giftController;
    }

    public void setPropController(GiftQuantityViewModel propController){
        this.propController = propController;
    }

    public RecyclerView createRecyclerView(Context context){
        recyclerView  = new RecyclerView(context);
        return recyclerView;
    }

    /**
     * recyclerView must already exist from createRecyclerView. The binder starts with an empty
     * list, and updateProps hands it the real items later.
     */
    public void setupRecycler(PageSelectListener pageSelectListener){
        ArrayList<GiftPropBean> items = new ArrayList<>();
        adapter = new MultiTypeAdapter();
        giftAdapter = new GiftBagViewBinder(recyclerView, items, pageSelectListener);
        adapter.register(GiftPropBean.class, giftAdapter);
        GridLayoutManager layoutManager = new GridLayoutManager(recyclerView.getContext(), 4);// 每行四个
        recyclerView.setLayoutManager(layoutManager);
        // Item spacing of 4dp and 5dp, converted to pixels for the current screen density.
        recyclerView.addItemDecoration(new SpacingItemDecoration(DensityUtils.dp2px(AppContext.getContext(), 4.0F), DensityUtils.dp2px(AppContext.getContext(), 5.0F)));
        recyclerView.setAdapter(adapter);
        initListeners();
    }

    public void onPageSelected(int position){
        // Only position 8 clears the binder's current selection. Every other position leaves it
        // unchanged.
        if (position == 8) {
            if (giftAdapter != null)
                giftAdapter.clearSelection();
        }
    }

    private void initListeners(){
    }

    public void updateProps(List<GiftPropBean> data){
        // Null or empty data is ignored, so such an update leaves the previously shown items in
        // place.
        if(data != null && data.size() > 0){
            giftAdapter.setGifts(data);
            adapter.setItems(data);
            adapter.notifyDataSetChanged();
        }
    }

    public boolean useProp(){
        // The throttle is checked first, so any repeat call within 2000 ms returns false before
        // the selection is looked at.
        if (ClickThrottle.isThrottled(2000L)) // 限制间隔时长
            return false;
        if(giftAdapter.getSelectedPosition() < 0) return false;
        GiftPropBean gift = giftAdapter.getSelectedGift();
        if(gift == null || giftController == null) return false;
        // Only item types 1 and 4 can be used from here. Any other type shows a toast and returns
        // false. Accepted items get a use count of 1 and are posted to giftProp.
        if(gift.type != 1 && gift.type != 4){
            ToastUtils.showToast(recyclerView.getContext(), R.string.live_use_prop_type_err);
            return false;
        }
        gift.mUseNumber = 1;
        giftController.giftProp.setValue(gift);
        return true;
    }

    public void consumeProp(GiftPropBean data){
        List<GiftPropBean> gifts = giftAdapter.getGifts();
        // Decrements the first entry whose props_id is non-empty, matches, and has a positive
        // count. An entry that reaches zero is removed. Example: number 3 becomes 2 and stays;
        // number 1 becomes 0 and is removed. With no match, nothing is redrawn.
        if(gifts == null || gifts.size()<=0 || data == null) return;
        boolean notify = false;
        for(int i = 0;i<gifts.size();i++){
            GiftPropBean gift = gifts.get(i);
            if(!TextUtils.isEmpty(gift.props_id) && gift.props_id.equals(data.props_id)) {
                if(gift.number >0){
                    gift.number --;
                    if(gift.number == 0){
                        gifts.remove(i);
                    }
                    notify = true;
                    break;
                }
            }
        }
        if(notify && adapter!=null)
        adapter.notifyDataSetChanged();
    }

    public void reportBackpackShow(){
        int size = 0;
        if(giftAdapter != null && giftAdapter.getGifts()!= null)
            size = giftAdapter.getGifts().size();
        // Reports the backpack size as the third field of a "backpack_list" show event. The size
        // is 0 before setup or when the binder holds no list.
        StatDispatcher.dispatch("backpack_list", new StatEntity("show" , "native" , String.valueOf(size)));
    }



    public interface PageSelectListener{
        void onSelect(int position);
    }
}
