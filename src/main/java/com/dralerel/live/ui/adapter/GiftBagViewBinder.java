/*
 * Shows backpack gift items in a four-column grid with at most one item selected at a time.
 * Selection is kept in two places: each bean's isSelected flag, and the selectedPosition and
 * previousPosition indices into the gifts list. A tap flips the tapped item, clears the previously
 * selected bean, tells the page listener the item's type, refreshes the whole adapter and sends a
 * click stat. Icon size is worked out once in the constructor from the screen width.
 */
package com.dralerel.live.ui.adapter;

import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.peldavo.gids.baselibs.image.ImageLoader;
import com.peldavo.gids.baselibs.stat.StatDispatcher;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.utils.AppContext;
import com.peldavo.gids.baselibs.utils.DensityUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.dralerel.live.R;
import com.dralerel.live.data.bean.GiftPropBean;
import com.dralerel.live.room.GiftPanelPresenter;

import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

public class GiftBagViewBinder extends ItemViewBinder<GiftPropBean, GiftBagViewBinder.GiftBagViewHolder> {

    private RecyclerView recyclerView;
    private List<GiftPropBean> gifts;
    private int itemSize;
    private int selectedPosition = -1;
    private int previousPosition = -1;
    private String packageName;
    /**
     * Both spacing values are in dp and are converted to pixels in the constructor.
     */
    private int edgeMargin = 8;
    private int itemSpacing = 10;
    private String initialCount = "1";
    private GiftPanelPresenter.PageSelectListener selectListener;

    public GiftBagViewBinder(RecyclerView recyclerView, List<GiftPropBean> listData,
                             GiftPanelPresenter.PageSelectListener listener) {
        gifts = listData;
        this.recyclerView = recyclerView;
        Resources resources = AppContext.get().getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // Takes 3×8dp plus 2×10dp, 44dp in all, off the screen width; at 1080px and density 3 that
        // leaves 948px.
        int screenWidth = metrics.widthPixels - DensityUtils.dp2px(AppContext.get(),
                edgeMargin * 3) - DensityUtils.dp2px(AppContext.get(), itemSpacing * 2);
        // Integer division gives each icon a quarter of the remaining width, 237px in the example
        // above.
        itemSize = screenWidth / 4;
        packageName = AppContext.get().getPackageName();
        //默认选中第一个
        previousPosition = selectedPosition = 0;
        selectListener = listener;
    }

    /**
     * Replaces only the list reference; the selection indices keep their current values.
     */
    public void setGifts(List<GiftPropBean> gifts) {
        this.gifts = gifts;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public List<GiftPropBean> getGifts() {
        return gifts;
    }

    /**
     * Returns null when nothing is selected (-1) or the index lies outside the current list.
     */
    public GiftPropBean getSelectedGift() {
        if (gifts != null && selectedPosition >= 0 && selectedPosition < gifts.size()) {
            return gifts.get(selectedPosition);
        }
        return null;
    }

    /**
     * Clears the selected bean's flag and resets both indices to -1.
     */
    public void clearSelection() {
        if (selectedPosition >= 0 && gifts != null && selectedPosition < gifts.size()) {
            GiftPropBean lastBean = gifts.get(selectedPosition);
            lastBean.isSelected = false;
            RecyclerView.ViewHolder holder =
                    recyclerView.findViewHolderForAdapterPosition(selectedPosition);
            if (holder != null) {
                ((GiftBagViewHolder) holder).setSelectedState(false);
            }
        }
        previousPosition = selectedPosition = -1;
    }

    @Override
    protected GiftBagViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View rootView = inflater.inflate(R.layout.live_rv_bag_item, parent, false);
        return new GiftBagViewHolder(rootView);
    }

    @Override
    protected void onBindViewHolder(GiftBagViewHolder holder, GiftPropBean bean) {
        ImageLoader.load(holder.icon, bean.icon);
        holder.propsId = bean.props_id;
        holder.type = bean.type;
        // indexOf uses equals, so this stores the first matching entry's index, or -1 when the
        // bean is no longer in the list.
        holder.position = gifts.indexOf(bean);
        holder.setSelectedState(bean.isSelected);

        holder.nameView.setText(bean.name);
        String num = "x" + bean.number;
        holder.countView.setText(num);
        // Only types 1 and 4 show enabled text; all other types show the disabled look.
        boolean enabled = bean.type == 1 || bean.type == 4;
        holder.nameView.setEnabled(enabled);
        holder.countView.setEnabled(enabled);
    }

    class GiftBagViewHolder extends RecyclerView.ViewHolder {
        private SimpleDraweeView icon;
        private TextView nameView;
        private TextView countView;
        /**
         * Index into gifts, not the adapter position, and it is read back by onItemClick.
         */
        private int position;
        private int type;
        private String propsId;

        GiftBagViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_gift);
            nameView = itemView.findViewById(R.id.tv_name);
            countView = itemView.findViewById(R.id.tv_num);
            // Assumes the icon's parent is a RelativeLayout and makes the icon a square of
            // itemSize.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) icon.getLayoutParams();
            params.width = itemSize;
            params.height = itemSize;
            itemView.setOnClickListener(view -> {
                onItemClick(view);
            });
        }

        /**
         * With 0 selected, tapping 2 flags bean 2, clears bean 0 and leaves both indices at 2;
         * tapping 2 again unflags it and resets both indices to -1.
         */
        private void onItemClick(View view) {
            GiftPropBean bean = gifts.get(position);
            bean.isSelected = !bean.isSelected;
            setSelectedState(bean.isSelected);
            if (bean.isSelected) {
                selectedPosition = position;
                // No bean is cleared when nothing was selected before or the same item was
                // re-selected.
                if (previousPosition >= 0 && previousPosition != selectedPosition) {
                    //上个位置取消选中状态
                    GiftPropBean lastBean = gifts.get(previousPosition);
                    lastBean.isSelected = false;
                    RecyclerView.ViewHolder holder =
                            recyclerView.findViewHolderForAdapterPosition(previousPosition);
                    if (holder != null) {
                        ((GiftBagViewHolder) holder).setSelectedState(false);
                    }
                }
                previousPosition = selectedPosition;

                if (selectListener != null) {
                    // Reports the item's type, not its position.
                    selectListener.onSelect(type);
                }
            } else {
                // Indices are always set equal on selection, so this resets them whenever the
                // selected item is turned off.
                if (selectedPosition == previousPosition) {
                    selectedPosition = previousPosition = -1;
                }
            }
            if (recyclerView.getAdapter() != null) {
                // Rebinds every row from its bean flag, which also redraws rows whose holders were
                // not reachable above.
                recyclerView.getAdapter().notifyDataSetChanged();
            }
            // Each tap sends a "backpack_item" click stat with the item's props_id.
            StatDispatcher.dispatch("backpack_item",
                    new StatEntity("click", "native",
                            String.valueOf(bean.props_id)));
        }

        void setSelectedState(boolean selected) {
            // Selection is shown only through the icon's selected state.
            icon.setSelected(selected);
        }
    }
}
