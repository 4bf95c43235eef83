/*
 * Shows up to six member avatars for a circle. onFinishInflate collects the six avatar views in
 * display order, plus a separate medal view. setUsers then fills them from a user list, giving the
 * first user a larger avatar and the medal.
 */
package com.DraleRel.circle.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.DraleRel.circle.data.CircleDetailBean;
import com.peldavo.gids.baselibs.imageloader.BitmapLoader;
import com.peldavo.gids.baselibs.utils.DensityUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.dralerel.wegoo.funny.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 圈子详情中 成员头像的自定义视图
 */
public class CircleGroupMemeberView extends LinearLayout {
    private SimpleDraweeView avatar0;

    private SimpleDraweeView medalView;

    private SimpleDraweeView avatar1;

    private SimpleDraweeView avatar2;

    private SimpleDraweeView avatar3;

    private SimpleDraweeView avatar4;

    private SimpleDraweeView avatar5;

    /**
     * Avatar views in slot order, with index 0 as the first user's larger slot; setUsers indexes
     * it by user position, so it can only be used after onFinishInflate has filled it.
     */
    private ArrayList<SimpleDraweeView> avatarViews;

    public CircleGroupMemeberView(Context context) {
        super(context);
    }

    public CircleGroupMemeberView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleGroupMemeberView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        avatar0 = (SimpleDraweeView) findViewById(R.id.cb);
        medalView = (SimpleDraweeView) findViewById(R.id.pm);
        avatar1 = (SimpleDraweeView) findViewById(R.id.c7);
        avatar2 = (SimpleDraweeView) findViewById(R.id.c8);
        avatar3 = (SimpleDraweeView) findViewById(R.id.c9);
        avatar4 = (SimpleDraweeView) findViewById(R.id.c_);
        avatar5 = (SimpleDraweeView) findViewById(R.id.ca);

        // Built in the same order the slots are filled, with avatar0 first so the first user gets
        // the 53dp slot; the medal view stays out of the list because it shows only the first
        // user's medal.
        avatarViews = new ArrayList<SimpleDraweeView>();
        avatarViews.add(avatar0);
        avatarViews.add(avatar1);
        avatarViews.add(avatar2);
        avatarViews.add(avatar3);
        avatarViews.add(avatar4);
        avatarViews.add(avatar5);
    }

    // 填充，最多显示6个成员，第一个成员带勋章
    public void setUsers(List<CircleDetailBean.Users> users) {
        // A null or empty list returns early and leaves whatever images the views already show;
        // with fewer than six users, the unused slots are also left untouched.
        if (users == null || users.isEmpty()) {
            return;
        }
        int size = users.size();
        for (int i = 0; i < size; ++i) {
            CircleDetailBean.Users user = users.get(i);
            SimpleDraweeView avatarView = avatarViews.get(i);
            if (i == 0) {
                BitmapLoader.loadImage(avatarView, user.avatar, DensityUtils.dp2px(getContext(), 53f), DensityUtils.dp2px(getContext(), 53f));
                BitmapLoader.loadUrl((View) medalView, user.medal);
            } else {
                BitmapLoader.loadImage(avatarView, user.avatar, DensityUtils.dp2px(getContext(), 40f), DensityUtils.dp2px(getContext(), 40f));
            }
            // The check comes after loading, so index 5 is still filled before stopping: with ten
            // users, slots 0 to 5 are loaded and get(6) is never reached.
            if (i >= 5) {
                break;
            }
        }
    }
}
