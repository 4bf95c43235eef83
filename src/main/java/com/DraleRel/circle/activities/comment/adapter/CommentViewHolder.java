/*
 * Binds one comment row and handles its clicks. provideView fills the avatar, name, text and like
 * widgets from the item, and keeps the item, its position and the like views in fields that the
 * click handlers read later. A tap on the avatar opens the author's page. A tap on the like icon
 * flips the item's like flag and count in place and tells the LikeListener the row position.
 * provideView must run before any click, because the handlers depend on those fields.
 */
package com.DraleRel.circle.activities.comment.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.DraleRel.R;
import com.DraleRel.author.view.AuthorInfo;
import com.DraleRel.circle.activities.comment.data.CircleActivityCommentItem;
import com.DraleRel.login.LoginHelper;
import com.DraleRel.login.user.User;
import com.DraleRel.navigation.Navigator;
import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.UI.recyclerview.BaseItemViewHolder;
import com.peldavo.gids.baselibs.image.ImageLoader;
import com.peldavo.gids.baselibs.utils.DensityUtils;
import com.facebook.drawee.view.SimpleDraweeView;

public class CommentViewHolder extends BaseItemViewHolder implements View.OnClickListener {

    private CircleActivityCommentItem commentItem;
    /**
     * Read from the row's tag on each bind, so a recycled holder reports the row it currently
     * shows.
     */
    private int boundPosition;
    private TextView likeCountView;
    private ImageView likeIcon;
    private LikeListener listener;

    /**
     * Called with the bound position when a logged-in user taps the like icon, before the holder
     * changes the item's count and flag.
     */
    public interface LikeListener {

        /**
         * 喜欢变化
         *
         * @param position 对应的position
         */
        void onLikeChanged(int position);
    }

    public void setListener(LikeListener listener) {
        this.listener = listener;
    }

    public CommentViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public View provideView(View provideView, ListItem listItem) {
        // The tag must hold an Integer; the cast unboxes it, so a row without this tag throws
        // before anything is bound.
        this.boundPosition = (int) provideView.getTag(R.id.video_list_item_postion);
        if (listItem instanceof CircleActivityCommentItem) {
            this.commentItem = (CircleActivityCommentItem) listItem;
            SimpleDraweeView avatar = (SimpleDraweeView) provideView.findViewById(R.id.avatar);
            avatar.setOnClickListener(this);
            ImageLoader.loadResizedImage(avatar, commentItem.user.avatar, DensityUtils.dp2px(itemView.getContext(), 40.0F), DensityUtils.dp2px(itemView.getContext(), 40.0F));
            TextView name = (TextView) provideView.findViewById(R.id.name);
            name.setText(commentItem.user.name);
            TextView desc = (TextView) provideView.findViewById(R.id.desc);
            desc.setText(commentItem.comment);
            this.likeCountView = (TextView) provideView.findViewById(R.id.like);
            this.likeIcon = (ImageView) provideView.findViewById(R.id.like_icon);
            likeIcon.setOnClickListener(this);
            // A zero or negative count shows as empty text.
            if (commentItem.zan_count > 0) {
                // The count is shown raw here, while later clicks go through formatCount. So 1500
                // shows as 1500 after binding, but a like that makes it 1501 shows it as 1K.
                likeCountView.setText(String.valueOf(commentItem.zan_count));
            } else {
                likeCountView.setText("");
            }
            updateLikeState();
        }
        return provideView;
    }

    @Override
    public void onItemAttached(View view) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.avatar:
                openAuthorProfile();
                break;
            case R.id.like_icon:
                toggleLike();
                break;
            default:
                super.onClick(view);
        }
    }

    /**
     * 点击喜欢
     */
    private void toggleLike() {
        CircleActivityCommentItem item = commentItem;
        if (item == null) {
            return;
        }
        //没登录或者取消登录了
        if (!LoginHelper.getInstance().checkLogin(itemView.getContext())) {
            return;
        }
        // The listener is called while commentItem still holds the pre-click flag and count.
        if (null != listener) {
            listener.onLikeChanged(this.boundPosition);
        }
        // updateLikeCount reads has_zan before it is flipped. Unliked with 9 likes becomes 10,
        // then has_zan turns true and the icon turns red; swapping these two lines would move the
        // count the wrong way.
        updateLikeCount();
        commentItem.has_zan = !commentItem.has_zan;
        updateLikeState();
    }

    /**
     * 更新喜欢状态
     */
    private void updateLikeState() {
        if (commentItem.has_zan) {
            likeCountView.setTextColor(Color.parseColor("#fff30000"));
            likeIcon.setImageResource(R.drawable.ic_hand_red);
        } else {
            likeCountView.setTextColor(Color.parseColor("#ff646464"));
            likeIcon.setImageResource(R.drawable.ic_hand);
        }
    }

    /**
     * 更新喜欢数字
     */
    private void updateLikeCount() {
        if (commentItem.has_zan) {
            commentItem.zan_count--;
        } else {
            commentItem.zan_count++;
        }
        likeCountView.setText(formatCount(commentItem.zan_count));
    }

    /**
     * 统一化数字, 1000以上K， 之后M
     *
     * @param count 原始数字
     * @return 格式化后的
     */
    private String formatCount(int count) {
        // Example: 999 gives 999, 1500 gives 1K and 2500000 gives 2M; integer division drops the
        // remainder, so 1999 still gives 1K.
        if (count <= 0) {
            return "";
        }
        if (count > 0 && count < 1000) {
            return String.valueOf(count);
        }
        if (count >= 1000 && count < 1000000) {
            return (count / 1000) + "K";
        }
        if (count >= 1000000) {
            return (count / 1000000) + "M";
        }
        return "";
    }

    /**
     * 打开作者的页面
     */
    private void openAuthorProfile() {
        // TextUtils.equals treats two nulls as equal, so nothing opens when both ids are null, nor
        // when the user taps their own avatar.
        if (TextUtils.equals(commentItem.user.id, User.getInstance().getId())) {
            return;
        }
        AuthorInfo info = new AuthorInfo();
        info.setUid(commentItem.user.id);
        info.setName(commentItem.user.name);
        info.setIcon(commentItem.user.avatar);
        Navigator.openAuthorInfo(itemView.getContext(), info, "CommentActivityHolder");
    }

}
