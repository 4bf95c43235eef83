package com.DraleRel.author.mine.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.DraleRel.Base.FeedItemViewHolder;
import com.DraleRel.R;
import com.DraleRel.author.view.AuthorInfo;
import com.DraleRel.navigation.Navigator;
import com.DraleRel.supplier.ListItem;
import com.DraleRel.view.FollowButton;
import com.peldavo.gids.baselibs.image.ImageLoader;

/**
 * Row of a user list (following, followers, search users): avatar, name, sign and a follow
 * button. A click opens the user's page.
 */
public abstract class FollowItemHolder extends FeedItemViewHolder {

    protected AuthorInfo authorInfo;

    public FollowItemHolder(View itemView) {
        super(itemView);
    }

    /**
     * The user shown by the bound item, or null when the item is of another kind.
     */
    protected abstract AuthorInfo toAuthorInfo(ListItem item);

    /**
     * 1 when the follow relation is set for the bound item.
     */
    protected abstract boolean isFollowing(ListItem item);

    @Override
    public View provideView(View view, ListItem item) {
        super.provideView(view, item);
        authorInfo = toAuthorInfo(item);
        if (authorInfo == null) {
            return view;
        }
        View avatar = view.findViewById(R.id.avatar);
        if (avatar != null) {
            ImageLoader.displayImage(avatar, authorInfo.getIcon() == null ? "" : authorInfo.getIcon());
        }
        TextView name = (TextView) view.findViewById(R.id.name);
        if (name != null) {
            name.setText(authorInfo.getName() == null ? "" : authorInfo.getName());
        }
        TextView sign = (TextView) view.findViewById(R.id.sign);
        if (sign != null) {
            sign.setText(authorInfo.getSign() == null ? "" : authorInfo.getSign());
            sign.setVisibility(TextUtils.isEmpty(authorInfo.getSign()) ? View.GONE : View.VISIBLE);
        }
        View follow = view.findViewById(R.id.follow_btn);
        if (follow instanceof FollowButton) {
            FollowButton button = (FollowButton) follow;
            button.setAuthorid(authorInfo.getUid());
            button.setLoginReportFrom(getReportPage());
            button.applyFollowState(isFollowing(item));
        }
        return view;
    }

    @Override
    public void onItemAttached(View itemView) {
        super.onItemAttached(itemView);
        if (authorInfo != null && !TextUtils.isEmpty(authorInfo.getUid())) {
            Navigator.openAuthorInfo(itemView.getContext(), authorInfo, TextUtils.isEmpty(getReportPage()) ? "follow_list" : getReportPage());
        }
    }
}
