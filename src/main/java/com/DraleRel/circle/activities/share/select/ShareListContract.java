/*
 * View holder for one team row in the share target list. `provideView` binds the row and caches
 * the item and select icon. It also copies the team's `t_id` into the item. `onItemAttached` uses
 * the cached pair to flip the item's selection and then asks the listener to refresh the send
 * state. Selecting is allowed only while `canSelectMore` returns true; deselecting is always
 * allowed.
 */
package com.DraleRel.circle.activities.share.select;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.DraleRel.R;
import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.UI.recyclerview.BaseItemViewHolder;
import com.peldavo.gids.baselibs.image.ImageLoader;
import com.peldavo.gids.baselibs.utils.DensityUtils;
import com.peldavo.gids.baselibs.utils.ToastUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.nimlib.sdk.team.model.Team;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareListContract extends BaseItemViewHolder {

    /**
     * `item` and `selectIcon` are set together in `provideView` and read in `onItemAttached`, so
     * binding must happen before toggling.
     */
    private TeamShareItem item;
    private ImageView selectIcon;
    private SelectionListener listener;

    public ShareListContract(View itemView, SelectionListener listener) {
        super(itemView);
        this.listener = listener;
    }

    @Override
    public View provideView(View view, ListItem listItem) {
        if (listItem instanceof TeamShareItem) {
            this.item = (TeamShareItem) listItem;
            selectIcon = view.findViewById(R.id.select_icon);
            // Restores the look for the stored flag: selected rows get the `white_bg` background
            // and `group_sel` icon, unselected rows get white and the unselect icon.
            if (item.isSelected()) {
                view.setBackgroundResource(R.color.white_bg);
                selectIcon.setImageResource(R.drawable.group_sel);
            } else {
                view.setBackgroundResource(R.color.white);
                selectIcon.setImageResource(R.drawable.share_activity_unselect_bg);
            }
            SimpleDraweeView avatar = view.findViewById(R.id.avatar);
            TextView count = view.findViewById(R.id.count);
            TextView name = view.findViewById(R.id.name);
            Team team = item.getTeam();
            try {
                // Copies "t_id" from the team's server extension JSON. optString gives "" when the
                // key or the whole extension is absent, and unparsable JSON leaves the item's
                // earlier tid unchanged.
                JSONObject jsonObject = new JSONObject(team.getExtServer() == null ? "{}" : team.getExtServer());
                item.setTid(jsonObject.optString("t_id"));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The avatar is requested at 50dp by 50dp, converted to pixels for the current
            // display.
            ImageLoader.loadImage(avatar, team.getIcon(),
                    DensityUtils.dp2px(itemView.getContext(), 50.0F),
                    DensityUtils.dp2px(itemView.getContext(), 50.0F));
            name.setText(team.getName());
            // Member count is shown in parentheses, e.g. 12 members gives "(12)".
            count.setText("(" + team.getMemberCount() + ")");
        }

        return view;
    }

    @Override
    public void onItemAttached(View itemView) {
        // Before any bind, or without a listener, a toggle does nothing.
        if (item == null) return;
        if (listener != null) {
            // Visuals are switched to the opposite state first; a selected row turns back to white
            // with the unselect icon.
            if (item.isSelected()) {
                itemView.setBackgroundResource(R.color.white);
                selectIcon.setImageResource(R.drawable.share_activity_unselect_bg);
            } else {
                // When the limit is reached a toast is shown and the method returns early. The
                // flag is then left unchanged and `updateSendState` is not called.
                if (listener.canSelectMore()) {
                    itemView.setBackgroundResource(R.color.white_bg);
                    selectIcon.setImageResource(R.drawable.group_sel);
                } else {
                    ToastUtils.show(itemView.getContext(),
                            itemView.getContext().getResources().getString(R.string.share_tip_2));
                    return;
                }

            }

            // The flag is flipped only after the visuals, so both end in the same state.
            item.setSelected(!item.isSelected());
            listener.updateSendState();
        }
    }

    /**
     * `canSelectMore` is consulted only when selecting; `updateSendState` follows every successful
     * toggle.
     */
    public interface SelectionListener {

        boolean canSelectMore();

        void updateSendState();
    }
}
