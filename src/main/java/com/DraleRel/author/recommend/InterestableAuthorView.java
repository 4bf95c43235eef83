/*
 * Shows one cell of the recommendation grid. onFinishInflate finds the avatar, sex icon, follow
 * button and name. bindUser fills them from a HomeChatUser, and updateFollowState refreshes the
 * follow button after a batch follow. RecommendFragment calls both through its forEachItem.
 */
package com.DraleRel.author.recommend;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.DraleRel.R;
import com.DraleRel.home.bean.chat.HomeChatUser;
import com.DraleRel.view.LemonFollowButton;
import com.peldavo.gids.baselibs.image.ImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 作者推介列表中的元素 UI
 *
 */
public class InterestableAuthorView extends RelativeLayout {

    private SimpleDraweeView avatar;
    private ImageView sexIcon;
    private LemonFollowButton followButton;
    private TextView nameView;

    public InterestableAuthorView(Context context) {
        super(context);
    }

    public InterestableAuthorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InterestableAuthorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        avatar = findViewById(R.id.user_avatar);
        sexIcon = findViewById(R.id.user_sex);
        followButton = findViewById(R.id.auth_follow);
        nameView = findViewById(R.id.user_name);

    }

    // 绑定数据
    public void bindUser(HomeChatUser user) {
        // A null user leaves whatever was bound before.
        if (user == null) {
            return;
        }

        if (avatar != null) {
            ImageLoader.loadImage(avatar, user.avatar);
        }
        if (nameView != null) {
            nameView.setText(user.name);
        }
        if (sexIcon != null) {
            // 0 未知，1 男，2 女
            int resId = 0;
            if (user.sex == 2) {
                resId = R.drawable.icon_sex_female;
            } else if (user.sex == 1) {
                resId = R.drawable.icon_sex_male;
            }
            if (resId != 0) {
                sexIcon.setImageResource(resId);
                sexIcon.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE keeps the icon's space. A known sex makes it visible again when the
                // view is rebound.
                sexIcon.setVisibility(View.INVISIBLE);
            }
        }
        // 关注按钮
        followButton.setReportLable("sign_user_recommend");
        // Uses mode 0 with the uid as a string; updateFollowState uses mode 1 for the same uid.
        followButton.requestFollow(0, String.valueOf(user.uid), null);
    }

    public void updateFollowState(HomeChatUser user) {
        // The user must be non-null, because uid is read directly.
        followButton.requestFollow(1, String.valueOf(user.uid), null);
    }

}
