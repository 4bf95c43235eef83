/*
 * Drives the message list header: four entry buttons (follow, comment, like, share) with count
 * badges, a banner, and an assistant row that is inflated lazily. As a SystemMessageLoader
 * listener, notice counts update the badges and assistant data updates the assistant row, both
 * applied through post. A tap must pass the login check first; it then clears that button's badge,
 * opens the matching screen, reports a stat, and writes the combined badge state into UnreadState.
 * hideAll hides the badges and the assistant row and resets UnreadState.
 */
package com.DraleRel.message.system.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.DraleRel.R;
import com.DraleRel.banner.view.LemonBannerView;
import com.DraleRel.login.LoginHelper;
import com.DraleRel.login.model.LoginFrom;
import com.DraleRel.login.user.User;
import com.DraleRel.message.im.chat.UnreadState;
import com.DraleRel.message.system.SystemMessageLoader;
import com.DraleRel.message.system.bean.AssistantNewData;
import com.DraleRel.message.system.bean.NoticeRemoteData;
import com.DraleRel.navigation.Navigator;
import com.peldavo.gids.baselibs.stat.StatDispatcher;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.utils.AppContext;

public class MessageTopHolderView extends LinearLayout implements View.OnClickListener, SystemMessageLoader.SystemMessageListener {

    /**
     * The badge views are looked up in onFinishInflate, and their visibility is the state that
     * refreshRedDotState reads.
     */
    private TextView followRedDot;
    private TextView commentRedDot;
    private TextView likeRedDot;
    private TextView shareRedDot;
    /**
     * Set only when the assistant row is first inflated, so it is null until the first valid
     * assistant entry; hideAll checks for that.
     */
    private ViewStub assistantStub;
    private AssistantItemHolder assistantHolder;
    /**
     * msg_id of the entry last shown. It starts at 0, so an entry with msg_id 0 is skipped until
     * another id has been shown.
     */
    private int lastAssistantMsgId;

    private LemonBannerView bannerView;

    public MessageTopHolderView(Context context) {
        super(context);
    }

    public MessageTopHolderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MessageTopHolderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Runs once the XML children exist, so the lookups below succeed; every badge starts INVISIBLE
     * and the banner requests its content for the message slot at once.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findViewById(R.id.follow).setOnClickListener(this);
        findViewById(R.id.comment).setOnClickListener(this);
        findViewById(R.id.like).setOnClickListener(this);
        findViewById(R.id.share).setOnClickListener(this);

        followRedDot = findViewById(R.id.follow_red);
        followRedDot.setVisibility(View.INVISIBLE);
        commentRedDot = findViewById(R.id.comment_red);
        commentRedDot.setVisibility(View.INVISIBLE);
        likeRedDot = findViewById(R.id.like_red);
        likeRedDot.setVisibility(View.INVISIBLE);
        shareRedDot = findViewById(R.id.share_red);
        shareRedDot.setVisibility(View.INVISIBLE);
        bannerView = (LemonBannerView) findViewById(R.id.banner_layout);
        bannerView.setRoundCorner(5.0F);
        bannerView.requestBanners("message", "");
        bannerView.setStatParams("message_banner", "");
    }

    @Override
    public void onClick(View v) {
        // If the login helper returns false, the tap stops here: no badge changes and no stat is
        // sent.
        if (!LoginHelper.getInstance().requireLoginWithReport(getContext(), new LoginFrom("noti"),
                AppContext.getInstance().getString(R.string.login_title_message))) {
            return;
        }
        switch (v.getId()) {
            case R.id.follow:
                followRedDot.setVisibility(View.INVISIBLE);
                Navigator.openFollowerList(v.getContext(), User.getInstance().getId());
                StatDispatcher.dispatch("noti_click_noti", new StatEntity("", "follow"));
                break;
            case R.id.comment:
                commentRedDot.setVisibility(View.INVISIBLE);
                Navigator.openInteractiveMessage(v.getContext(), getContext().getString(R.string.msg_comment_title), "comment");
                StatDispatcher.dispatch("noti_click_noti", new StatEntity("", "comment"));
                break;
            case R.id.like:
                likeRedDot.setVisibility(View.INVISIBLE);
                Navigator.openInteractiveMessage(v.getContext(), getContext().getString(R.string.msg_like_title), "like");
                StatDispatcher.dispatch("noti_click_noti", new StatEntity("", "like"));
                break;
            case R.id.share:
                shareRedDot.setVisibility(View.INVISIBLE);
                Navigator.openInteractiveMessage(v.getContext(), getContext().getString(R.string.msg_share_title), "share");
                StatDispatcher.dispatch("noti_click_noti", new StatEntity("", "share"));
                break;
        }
        // Runs after every tap that passes the login check, so UnreadState matches the badges now
        // showing.
        refreshRedDotState();
    }

    private void updateRedDots(NoticeRemoteData.NoticeData data) {
        // Skips the update when the view isn't hosted by an Activity or its Activity is finishing.
        if (!(getContext() instanceof Activity) || ((Activity) getContext()).isFinishing()) {
            return;
        }
        // counts above 99 are shown as an ellipsis
        followRedDot.setVisibility(data.follow > 0 ? View.VISIBLE : View.INVISIBLE);
        followRedDot.setText(data.follow > 99 ? "\u22EF" : String.valueOf(data.follow));
        commentRedDot.setVisibility(data.comment > 0 ? View.VISIBLE : View.INVISIBLE);
        commentRedDot.setText(data.comment > 99 ? "\u22EF" : String.valueOf(data.comment));
        likeRedDot.setVisibility(data.like > 0 ? View.VISIBLE : View.INVISIBLE);
        likeRedDot.setText(data.like > 99 ? "\u22EF" : String.valueOf(data.like));
        shareRedDot.setVisibility(data.share > 0 ? View.VISIBLE : View.INVISIBLE);
        shareRedDot.setText(data.share > 99 ? "\u22EF" : String.valueOf(data.share));

    }

    private void refreshRedDotState() {
        // True when at least one of the four badges is VISIBLE; GONE and INVISIBLE both count as
        // cleared.
        UnreadState.getInstance().setAssistantUnread(followRedDot.getVisibility() == VISIBLE
                || commentRedDot.getVisibility() == VISIBLE
                || likeRedDot.getVisibility() == VISIBLE
                || shareRedDot.getVisibility() == VISIBLE);
    }

    private void showAssistant(AssistantNewData.AssistantNewBean data) {
        if (getContext() == null) {
            return;
        }
        // Delivering the same entry again returns here, so the row is not rebound.
        if (data.msg.msg_id == lastAssistantMsgId) {
            return;
        }

        // A ViewStub can be inflated only once, so inflation and view lookup happen on the first
        // call and later calls reuse the holder.
        if (assistantHolder == null) {
            assistantHolder = new AssistantItemHolder();
            assistantStub = (ViewStub) findViewById(R.id.vs_assistant);
            assistantHolder.bindView(assistantStub.inflate());
        }

        lastAssistantMsgId = data.msg.msg_id;
        assistantHolder.bindItem(data);
        // After inflation, ViewStub passes setVisibility on to the inflated row, which is how this
        // method and hideAll toggle it.
        assistantStub.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAssistantNew(final AssistantNewData data) {
        // Invalid data is dropped before anything is posted.
        if (!data.dataIsValid()) {
            return;
        }
        // post queues the work on the view's UI thread message queue, so the views are touched
        // only from there.
        post(new Runnable() {
            @Override
            public void run() {
                showAssistant(data.data);
            }
        });
    }


    @Override
    public void onNoticeNew(final NoticeRemoteData data) {
        post(new Runnable() {
            @Override
            public void run() {
                updateRedDots(data.data);
            }
        });
    }

    /**
     * Badges get GONE here, unlike the INVISIBLE used elsewhere. lastAssistantMsgId is kept, so
     * the same entry arriving again stays hidden until a new msg_id comes.
     */
    public void hideAll() {
        if (assistantStub != null) {
            assistantStub.setVisibility(GONE);
        }
        followRedDot.setVisibility(GONE);
        commentRedDot.setVisibility(GONE);
        likeRedDot.setVisibility(GONE);
        shareRedDot.setVisibility(GONE);
        UnreadState.getInstance().reset();
    }
}
