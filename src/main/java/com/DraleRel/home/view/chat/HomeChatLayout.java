/*
 * Shows a card of up to three new chat users, with a change control that fetches a fresh set of
 * three. Tapping the loading bar or the change text calls the base loadFeed(3). pause and resume
 * are overridden so the loading bar spins while a request is pending and stops when it finishes.
 * Loaded data is drawn by onFeedLoaded, which reveals the header and fills chatLayout with
 * HomeChatItem tiles; show stats use the "new" refer.
 */
package com.DraleRel.home.view.chat;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.DraleRel.R;
import com.DraleRel.home.bean.chat.HomeChatFeed;
import com.DraleRel.home.bean.chat.HomeChatUser;
import com.DraleRel.supplier.impl.SimpleAnimatorListener;

public class HomeChatLayout extends FeedChatLayout implements View.OnClickListener {
    public LinearLayout chatLayout;
    private ObjectAnimator rotateAnimator;
    private ImageView loadingBar;

    @Override
    protected void onFeedLoaded(@Nullable HomeChatFeed feed) {
        super.onFeedLoaded(feed);
        // The header is revealed on every load. The row is filled from feed.users, which
        // fillLayout caps at three tiles.
        View header = findViewById(R.id.header_layout);
        if (header != null) {
            header.setVisibility(VISIBLE);
        }
        fillLayout(chatLayout, feed.users);
    }

    @Override
    protected View createItemView(HomeChatUser data) {
        HomeChatItem ret = HomeChatItem.inflateItem(getContext());
        ret.bind(data);
        return ret;
    }

    @Override
    protected String getReportRefer() {
        return "new";
    }

    public HomeChatLayout(Context context) {
        super(context);
    }

    public HomeChatLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeChatLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        chatLayout = findViewById(R.id.chat_layout);
        loadingBar = findViewById(R.id.chage_loading_bar);
        // The loading bar and the static text both act as the change button.
        loadingBar.setOnClickListener(this);
        findViewById(R.id.static_change_text).setOnClickListener(this);
        initAnimator();
    }

    @Override
    protected void pause() {
        super.pause();
        if (rotateAnimator != null) {
            // pause runs when a request starts, so the bar spins for the length of the load.
            rotateAnimator.start();
        }
    }

    @Override
    protected void resume() {
        super.resume();
        if (rotateAnimator != null) {
            // cancel also fires onAnimationEnd, whose listener resets the rotation to 0 so the bar
            // doesn't stop at an odd angle.
            rotateAnimator.cancel();
        }
    }

    private void initAnimator() {
        // One full turn every 300 ms. With 1000 extra repeats it spins about 300 s in total if
        // never cancelled.
        ObjectAnimator animator = ObjectAnimator.ofFloat(loadingBar, "rotation", 0f, 360f);
        animator.setDuration(300);
        animator.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                loadingBar.setRotation(0f);
            }
        });
        animator.setRepeatCount(1000);
        animator.setRepeatMode(ObjectAnimator.RESTART);
        rotateAnimator = animator;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.chage_loading_bar:
            case R.id.static_change_text:
                // Requests three users to match the three slots fillLayout fills; the call does
                // nothing while a load is pending.
                loadFeed(3);
                break;
        }
    }
}
