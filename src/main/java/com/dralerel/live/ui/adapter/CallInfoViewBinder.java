/*
 * Turns each UserInfoBean into a call-list card with a cover image, name, signature and status
 * badge. onBindViewHolder copies the user's id, avatar URL and name into the holder and fills the
 * views. The holder constructor looks up the views once, sizes the info block and wires only the
 * cover for clicks. A cover tap reads the holder's stored userId, asks LiveController to call that
 * user and sends a click stat tagged with source.
 */
package com.dralerel.live.ui.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.peldavo.gids.baselibs.image.ImageLoader;
import com.peldavo.gids.baselibs.stat.StatDispatcher;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.utils.DensityUtils;
import com.dralerel.live.R;
import com.dralerel.live.data.bean.UserInfoBean;
import com.dralerel.live.room.LiveController;
import com.dralerel.live.ui.view.ClickThrottle;

import me.drakeet.multitype.ItemViewBinder;

/**
 * Binds user cards for the call list. Tapping the cover starts a call with the fields captured at
 * bind time.
 */
public class CallInfoViewBinder extends ItemViewBinder<UserInfoBean, CallInfoViewBinder.CallInfoViewHolder> {
    /**
     * Passed as the second StatEntity argument on every cover click.
     */
    private String source = "";

    @Override
    protected CallInfoViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View rootView = inflater.inflate(R.layout.layout_call_info_item, parent, false);
        return new CallInfoViewHolder(rootView);
    }

    @Override
    protected void onBindViewHolder(CallInfoViewHolder holder, UserInfoBean user) {
        // These fields are overwritten on every bind, so a recycled holder always calls the user
        // from its latest bind rather than an earlier one.
        holder.userId = user.getId();
        holder.avatarUrl = user.getAvatar();
        holder.userName = user.getName();
        ImageLoader.load(holder.cover, user.getAvatar());
        String name = user.getName();
        // Empty or null text is replaced with "" so a recycled card never keeps the previous
        // user's name. The signature below follows the same rule.
        if (!TextUtils.isEmpty(name)) {
            holder.nameView.setText(name);
        } else {
            holder.nameView.setText("");
        }
        String signature = user.getSign();
        if (!TextUtils.isEmpty(signature)) {
            holder.signView.setText(signature);
        } else {
            holder.signView.setText("");
        }
        //状态（0在线；1通话中；其他不在线）
        if (user.getStatus() == 0) {
            // Status 0 sets both the background and the text, so a recycled badge carries nothing
            // over from the last user.
            holder.onlineView.setBackgroundResource(R.drawable.shape_call_online);
            holder.onlineView.setText(R.string.call_online);
        } else if (user.getStatus() == 1) {
            holder.onlineView.setBackgroundResource(R.drawable.shape_call_busy);
            holder.onlineView.setText(R.string.call_busy);
        } else {
            // Every status other than 0 and 1, such as 2 or -1, ends here and shows as offline.
            holder.onlineView.setBackgroundResource(R.drawable.shape_call_offline);
            holder.onlineView.setText(R.string.call_offline);
        }
    }

    class CallInfoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final ImageView cover;
        private String userId;
        private final TextView onlineView;
        private final TextView signView;
        private final TextView nameView;
        private String userName;
        private String avatarUrl;

        /**
         * Views are looked up once per holder and reused on every later bind.
         */
        CallInfoViewHolder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.iv_cover);
            nameView = itemView.findViewById(R.id.tv_name);
            signView = itemView.findViewById(R.id.tv_sign);
            onlineView = itemView.findViewById(R.id.tv_online);
            // Only the cover takes clicks. The rest of the card does not.
            cover.setOnClickListener(this);
            // Info block height is half the screen width minus one horizontal margin and one
            // divider. For example, 1080px wide with a 30px margin and a 6px divider gives 540 -
            // 30 - 6 = 504px.
            itemView.findViewById(R.id.info_layout).getLayoutParams().height =
                    DensityUtils.getDisplayMetrics().widthPixels / 2 -
                            itemView.getResources().getDimensionPixelSize(R.dimen.live_rv_margin_hor) -
                            itemView.getResources().getDimensionPixelSize(R.dimen.live_rv_divider);
        }

        @Override
        public void onClick(View v) {
            // Returns without calling or logging when ClickThrottle reports a fast click within a
            // 2000 ms window.
            if (ClickThrottle.isThrottled(2000L)) {
                return;
            }
            // Uses the cover's context and the userId captured at the most recent bind, not a
            // fresh read of the bean.
            LiveController.getInstance().callUser(cover.getContext(), userId);
            StatDispatcher.dispatch("call_list",
                    new StatEntity("click", source));
        }
    }
}
