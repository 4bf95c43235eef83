/*
 * Feeds a four-column gift grid. setBonuses stores the list and sizes each icon to a quarter of
 * the screen width less 60dp. Binding writes each item's position, id and coin count into tags on
 * its root view. A click on a holder reads the position tag back into selectedPosition and then
 * forwards the view to the listener set through setOnItemClickListener. Callers read the choice
 * back with getSelectedPosition and getBonus.
 */
package com.DraleRel.chat.p2p.bonus;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.DraleRel.R;
import com.DraleRel.view.DebouncedClickListener;
import com.peldavo.gids.baselibs.image.ImageLoader;
import com.peldavo.gids.baselibs.utils.AppContext;
import com.peldavo.gids.baselibs.utils.DensityUtils;
import com.peldavo.gids.baselibs.utils.ScreenUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class ChatBonusAdapter extends RecyclerView.Adapter {
    private List<ChatBonusBean> bonuses;
    private int selectedPosition;
    private View.OnClickListener clickListener;
    private int itemSize;

    public void setOnItemClickListener(View.OnClickListener listener) {
        this.clickListener = listener;
    }

    public void setBonuses(List<ChatBonusBean> list) {
        bonuses = list;
        // The width is computed before notifyDataSetChanged, but it is only read in the holder
        // constructor, so holders built earlier keep their old size. Example: a 1080px screen at
        // density 3 gives (1080 - 180) / 4 = 225px.
        itemSize = (ScreenUtils.getDisplayMetrics(AppContext.getContext()).widthPixels - DensityUtils.dp2px(60.0F)) / 4;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_chat_bonus_item, parent, false);
        return new ChatBonusViewHolder(root);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ChatBonusViewHolder viewHolder = (ChatBonusViewHolder) holder;
        ChatBonusBean item = bonuses.get(position);
        ImageLoader.loadImage(viewHolder.iconView, item.gift_img);
        viewHolder.nameView.setText(item.gift_name);
        viewHolder.costView.setText(String.valueOf(item.gift_coin));
        // The listener receives only the view, so these tags let it read position, id and coin
        // without reaching into the adapter.
        viewHolder.itemRoot.setTag(R.id.tag_position, position);
        viewHolder.itemRoot.setTag(R.id.tag_id, item.gift_id);
        viewHolder.itemRoot.setTag(R.id.tag_coin, item.gift_coin);
    }

    @Override
    public int getItemCount() {
        return bonuses != null ? bonuses.size() : 0;
    }

    public ChatBonusBean getBonus(int position) {
        // Returns null instead of throwing for a negative or past-the-end index, including when no
        // list has been set.
        return position >= 0 && position < getItemCount() ? bonuses.get(position) : null;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public class ChatBonusViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        View itemRoot;
        SimpleDraweeView iconView;
        TextView nameView;
        TextView costView;

        public ChatBonusViewHolder(View root) {
            super(root);
            itemRoot = root;
            iconView = root.findViewById(R.id.iv_bonus);
            nameView = root.findViewById(R.id.tv_bonus);
            costView = root.findViewById(R.id.tv_coin);
            // The cast requires the icon's parent to be a LinearLayout. itemSize is read as it
            // stands now, so setBonuses must run before holders are built for the size to apply.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) iconView.getLayoutParams();
            layoutParams.width = itemSize;
            layoutParams.height = itemSize;
            // Routes root's clicks to this holder's onClick, passing 1000 as the interval
            // argument.
            new DebouncedClickListener(root, 1000, this);
        }


        @Override
        public void onClick(View v) {
            // A view with no position tag is ignored. Otherwise the selection is stored before the
            // outside listener runs, so that listener can already read getSelectedPosition.
            if (v.getTag(R.id.tag_position) != null) {
                selectedPosition = (int) v.getTag(R.id.tag_position);
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
            }
        }
    }
}
