/*
 * Binds one interaction notice row (like, comment or share) and routes taps on it. provideView
 * fills each sub-view only if the layout contains it, and reports a show stat with the interaction
 * type on every bind. A tap on the avatar opens the author's page unless the message is anonymous.
 * onItemAttached opens the message's schema if there is one, or else the related feed item, and
 * reports a click stat only in that second case. Both click paths read the item the base class
 * holds for the current bind.
 */
package com.DraleRel.message.system.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.DraleRel.R;
import com.DraleRel.author.view.AuthorInfo;
import com.DraleRel.home.bean.HomeItemType;
import com.DraleRel.message.system.bean.InteractiveMsg;
import com.DraleRel.navigation.Navigator;
import com.DraleRel.navigation.SchemeRouter;
import com.DraleRel.supplier.ListItem;
import com.DraleRel.view.imageview.DgImageView;
import com.peldavo.gids.baselibs.UI.recyclerview.BaseItemViewHolder;
import com.peldavo.gids.baselibs.image.ImageLoader;
import com.peldavo.gids.baselibs.stat.StatDispatcher;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.facebook.drawee.view.SimpleDraweeView;

public class InteractiveViewHolder extends BaseItemViewHolder {

    public InteractiveViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public View provideView(View view, ListItem item) {
        // Any other item type is returned untouched and none of the lookups below run.
        if (!(item instanceof InteractiveMsg)) {
            return view;
        }

        InteractiveMsg itemData = (InteractiveMsg) item;
        SimpleDraweeView avatar = view.findViewById(R.id.avatar);
        // Each view lookup is null-checked, so this binding works with layouts that leave some
        // views out.
        if (avatar != null) {
            avatar.setOnClickListener(this);

            if (!TextUtils.isEmpty(itemData.avatar)) {
                // Anonymous avatars are loaded through DgImageView's loader instead of
                // ImageLoader. When the avatar URL is empty, no load is started.
                if (itemData.isAnonymous()) {
                    DgImageView.loadImage(avatar, itemData.avatar);
                } else {
                    ImageLoader.loadImage(avatar, itemData.avatar);
                }
            }
        }

        SimpleDraweeView feedImage = view.findViewById(R.id.feed_img);
        if (feedImage != null) {
            if (!TextUtils.isEmpty(itemData.feed_pic)) {
                feedImage.setVisibility(View.VISIBLE);
                ImageLoader.loadImage(feedImage, itemData.feed_pic);
            } else {
                feedImage.setVisibility(View.GONE);
            }
        }

        TextView name = view.findViewById(R.id.name);
        if (name != null) {
            // A null or empty name is shown as an empty string.
            name.setText(TextUtils.isEmpty(itemData.name) ? "" : itemData.name);
        }

        SimpleDraweeView symbol = view.findViewById(R.id.symbol);
        if (symbol != null) {
            // Only the first symbol in the list is shown. A null or empty list hides the view.
            if (itemData.symbol_list != null && itemData.symbol_list.size() > 0) {
                ImageLoader.loadImage(symbol, itemData.symbol_list.get(0));
                symbol.setVisibility(View.VISIBLE);
            } else {
                symbol.setVisibility(View.GONE);
            }
        }

        TextView content = view.findViewById(R.id.content);
        if (content != null) {
            content.setText(itemData.getContentString(view.getContext()));
        }

        TextView optTime = view.findViewById(R.id.opt_time);
        if (optTime != null) {
            optTime.setText(itemData.getActionTime(view.getContext()));
        }

        ImageView play = view.findViewById(R.id.play);
        if (play != null) {
            play.setVisibility(itemData.isShowPlayIcon() ? View.VISIBLE : View.GONE);
        }

        // Sent on every bind, so binding the same row again reports it again.
        reportEvent("noti_comment_show", itemData.type);

        return view;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.avatar) {
            if (item instanceof InteractiveMsg) {
                InteractiveMsg msg = (InteractiveMsg) item;
                // An anonymous sender has no author page to open, so the tap is consumed with no
                // action.
                if (msg.isAnonymous()) {
                    return;
                }
                // AuthorInfo is built from the message's own name, avatar and uid, and passed with
                // "user_msg_item" as the source tag.
                AuthorInfo author = new AuthorInfo();
                author.setName(msg.name);
                author.setIcon(msg.avatar);
                author.setUid(msg.uid);
                Navigator.openAuthorInfo(itemView.getContext(), author, "user_msg_item");
            }
        } else {
            super.onClick(view);
        }
    }

    @Override
    public void onItemAttached(View view) {
        InteractiveMsg msg = (InteractiveMsg) item;

        // A schema takes precedence over feed navigation. The feed path needs both feed_id and
        // content_type to be non-empty; otherwise nothing happens. Example: with an empty schema,
        // feed_id "42" and content_type "video", a click stat is sent and the item opens.
        if (!TextUtils.isEmpty(msg.schema)) {
            SchemeRouter.openScheme(view.getContext(), msg.schema);
        } else if (!TextUtils.isEmpty(msg.feed_id) && !TextUtils.isEmpty(msg.content_type)) {
            reportEvent("noti_comment_click", msg.type);

            HomeItemType type = HomeItemType.fromString(msg.content_type);
            // The last argument is true only for comment messages.
            Navigator.openHomeItem(view.getContext(), msg.feed_id, type, TextUtils.equals(msg.type, InteractiveMsg.TYPE_COMMENT));
        }
    }

    /**
     * Builds a stat entity with an empty first field and the interaction type as the second.
     */
    private void reportEvent(String scname, String type) {
        StatDispatcher.dispatch(scname, new StatEntity("", type));
    }
}
