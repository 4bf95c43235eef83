/*
 * Renders each chat message as one styled string in a TextView. The base text is "name: message",
 * with separate colors for the name part and the message part. The row background depends on the
 * message kind, and message types 5 and 2 add a like icon or a gift icon. Badges are then inserted
 * at the front one after another, medal first, then level, then fans name after the level, so the
 * final order reads level, fans, medal, name. Tapping the text reports the sender, which the
 * holder copies from the message on every bind.
 */
package com.dralerel.live.ui.adapter;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.peldavo.gids.baselibs.utils.AppContext;
import com.peldavo.gids.baselibs.utils.DensityUtils;
import com.dralerel.live.R;
import com.dralerel.live.data.bean.AudienceBean;
import com.dralerel.live.data.bean.GiftMessageBean;
import com.dralerel.live.data.bean.LevelInfo;
import com.dralerel.live.data.bean.MessageBean;
import com.dralerel.live.room.LiveController;
import com.dralerel.live.ui.view.RoundBadgeSpan;
import com.dralerel.live.ui.view.WideBadgeSpan;

import me.drakeet.multitype.ItemViewBinder;

public class CommentViewBinder extends ItemViewBinder<MessageBean, CommentViewBinder.CommentViewHolder> {

    private CommentClickListener clickListener;
    /**
     * Set to 20dp in onCreateViewHolder and used as the square size of gift icons.
     */
    private int iconSize;
    int nicknameColor = Color.parseColor("#CC6EDECC");
    int messageColor = Color.parseColor("#FFFFFF");

    public CommentViewBinder(CommentClickListener listener) {
        clickListener = listener;
    }

    @Override
    protected CommentViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        // Recomputed on every holder creation, but the value is always the same.
        iconSize = DensityUtils.dpToPx(20.0F);
        View rootView = inflater.inflate(R.layout.layout_live_comment_item, parent, false);
        return new CommentViewHolder(rootView);
    }

    @Override
    protected void onBindViewHolder(CommentViewHolder holder, MessageBean msg) {
        // Null or empty parts become "", so the text is never shorter than ": ".
        String name = TextUtils.isEmpty(msg.getNickname()) ? "" : msg.getNickname();
        String message = TextUtils.isEmpty(msg.getMessage()) ? "" : msg.getMessage();
        SpannableStringBuilder comment = new SpannableStringBuilder(name + ": " + message);
        // For name "Ann" and message "hi" the text is "Ann: hi"; the name color covers 0..4
        // ("Ann:") and the message color covers 4..7 (" hi").
        comment.setSpan(new ForegroundColorSpan(nicknameColor), 0, name.length() + 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        comment.setSpan(new ForegroundColorSpan(messageColor), name.length() + 1, comment.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Background priority: notices get no background, then gift messages, then noble messages,
        // then the default.
        if (msg.isNotice()) {
            holder.rootView.setBackground(null);
        } else if (msg instanceof GiftMessageBean) {
            int pkLauncher = ((GiftMessageBean) msg).getPkLauncher();
            // A launcher value of 1 or 2 picks a PK background; any other value gets the plain
            // gift background.
            if (pkLauncher == 1) {
                holder.rootView.setBackgroundResource(R.drawable.live_msg_pk_launcher_bg);
            } else if (pkLauncher == 2) {
                holder.rootView.setBackgroundResource(R.drawable.live_msg_pk_receiver_bg);
            } else {
                holder.rootView.setBackgroundResource(R.drawable.live_msg_gift_bg);
            }
        } else if (msg.getNoble() > 0) {
            //金色或银色贵族背景
            holder.rootView.setBackgroundResource(
                    msg.getNoble() == 1 ? R.drawable.live_msg_noble_bg : R.drawable.live_msg_noble2_bg);
        } else {
            holder.rootView.setBackgroundResource(R.drawable.live_msg_bg);
        }
        // Only types 5 and 2 change the text; every other type keeps the plain comment.
        switch (msg.getType()) {
            case 5:
                // Appends seven characters, and the span covers only the last six, so the leading
                // space stays plain text.
                comment.append(" [icon]");
                Drawable like = AppContext.get().getResources().getDrawable(R.drawable.msg_like100);
                like.setBounds(0, 0, like.getIntrinsicWidth(), like.getIntrinsicHeight());
                comment.setSpan(new ImageSpan(like, DynamicDrawableSpan.ALIGN_BOTTOM), comment.length() - 6,
                        comment.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                break;
            case 2:
                //查找[icon]的起始坐标
                int index = comment.toString().indexOf("[icon]");
                // The text always starts with the name and ": ", so a placeholder from the message
                // lies past index 0; only the first "[icon]" is handled.
                if (index > 0 && msg instanceof GiftMessageBean) {
                    GiftMessageBean bean = (GiftMessageBean) msg;
                    //替换[icon]标识为礼物的icon
                    Drawable drawable = bean.getDrawable();
                    if (drawable != null) {
                        // Gift icons are forced to iconSize on both sides, while the like and
                        // medal icons keep their intrinsic sizes.
                        drawable.setBounds(0, 0, iconSize, iconSize);
                        comment.setSpan(
                                new ImageSpan(drawable, DynamicDrawableSpan.ALIGN_BOTTOM),
                                index,
                                index + 6, // 6==[icon]的占位长度
                                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    } else {
                        //礼物图标未加载时移除[icon]占位
                        comment.delete(index, index + 6);
                    }
                }
                break;
        }
        // Medals appear only on non-notice messages that have a name.
        if (!msg.isNotice() && !TextUtils.isEmpty(name) && msg.getMedalDrawable() != null) {
            comment.insert(0, "[icon] ");
            Drawable drawable = msg.getMedalDrawable();
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            ImageSpan imageSpan = new ImageSpan(drawable, DynamicDrawableSpan.ALIGN_BOTTOM);
            comment.setSpan(imageSpan, 0, 6, // 6==[icon]的占位长度
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        String level = "";
        // Level 3 inserts " Lv 3 " (6 chars); level 12 inserts " 12 " (4 chars), because the "Lv"
        // prefix appears only below 5.
        if (!msg.isNotice() && !TextUtils.isEmpty(name) && msg.getUserLevel() >= 0) {
            LevelInfo info = LiveController.getInstance().getLevelInfo(msg.getUserLevel());
            level = msg.getUserLevel() < 5 ? " Lv " + msg.getUserLevel() + " "
                    : " " + msg.getUserLevel() + " ";
            // Inserting at the front shifts every existing span right by the length of the level
            // text.
            comment.insert(0, level);
            // The badge draws over the whole inserted level text, using the level's color and
            // icon.
            RoundBadgeSpan levelSpan = new RoundBadgeSpan(info.mColor, Color.WHITE, info.mIcon);
            comment.setSpan(levelSpan, 0, level.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // The fans name goes right after the level text, or at 0 when no level was added; with "
        // Lv 3 " and "Club" it spans 6..10.
        if (msg.getFansInfo() != null && msg.getFansInfo().in_fans > 0) {
            if (!TextUtils.isEmpty(msg.getFansInfo().name)) {
                comment.insert(level.length(), msg.getFansInfo().name);
                int start = level.length();
                int end = start + msg.getFansInfo().name.length();
                WideBadgeSpan fansSpan = new WideBadgeSpan(
                        Color.parseColor("#BBFD74FC"), Color.WHITE, R.drawable.icon_fansteam);
                comment.setSpan(fansSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        // Refreshes the holder's reused AudienceBean from this message, so a tap reports the
        // sender of the row as it is now bound.
        holder.getUser().init(msg);
        holder.messageView.setText(comment);
    }

    public interface CommentClickListener {
        void onUserClick(AudienceBean user);
    }

    class CommentViewHolder extends RecyclerView.ViewHolder {
        private View rootView;
        private TextView messageView;
        private AudienceBean user;
        private int avatarSize = DensityUtils.dpToPx(30.0F);
        private int spacing = DensityUtils.dpToPx(15.0F);

        public CommentViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            messageView = itemView.findViewById(R.id.tv_comment);
            user = new AudienceBean();
            // Only the message text is clickable, not the whole row.
            messageView.setOnClickListener(view -> {
                onItemClick(view);
            });
        }

        private void onItemClick(View v) {
            // Both uid and name must be non-empty, so rows without a sender, such as notices, do
            // nothing when tapped.
            if (user != null && clickListener != null && !TextUtils.isEmpty(user.getUid())
                    && !TextUtils.isEmpty(user.getName())) {
                clickListener.onUserClick(user);
            }
        }

        /**
         * The constructor already creates the bean, so the null branch is only a fallback.
         */
        public AudienceBean getUser() {
            if (user == null) {
                user = new AudienceBean();
            }
            return user;
        }
    }
}
