/*
 * Shows the author row of a feed item: the avatar (or a live "story" ring), the name, VIP styling
 * and pendant, level and task badges, a tag, and a follow button. The constructor reads a style
 * attribute to choose one of two layouts and caches the child views; only avatar, name and follow
 * are used without a null check, so the rest may be absent. setFeedData fills the views and stores
 * the item that onClick later routes from. The report label is copied into the follow button
 * during setFeedData, so setReportLable must be called first. updateFollow syncs follow state
 * pushed from other views, and onAttachedToWindow may play a follow ripple.
 */
package com.DraleRel.home.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.DraleRel.R;
import com.DraleRel.author.view.AuthorInfo;
import com.DraleRel.banner.view.StoryView;
import com.DraleRel.home.bean.feeditem.NewsFeedItem;
import com.DraleRel.login.user.User;
import com.DraleRel.navigation.Navigator;
import com.DraleRel.navigation.RemoteConfigManager;
import com.DraleRel.navigation.SchemeRouter;
import com.DraleRel.view.LemonFollowButton;
import com.peldavo.gids.baselibs.image.ImageLoader;
import com.peldavo.gids.baselibs.stat.StatDispatcher;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.facebook.drawee.view.SimpleDraweeView;

public class FeedAuthorHeaderView extends ConstraintLayout implements View.OnClickListener {

    private SimpleDraweeView avatarView;
    private TextView nameView;
    private LemonFollowButton followButton;
    private SimpleDraweeView pendantView;
    private ImageView vipView;
    private int nameColorNormal;
    private int nameColorVip;
    private NewsFeedItem feedItem;

    private SimpleDraweeView levelSymbolView;
    private SimpleDraweeView taskSymbolView;
    private TextView tagView;
    private int avatarWidth;
    private int pendantWidth;
    private StoryView storyView;
    /**
     * Holds the first attribute of the FeedAuthorHeaderView styleable; when it is absent it equals
     * the feed_author_header integer resource, which selects the feed layout.
     */
    private int styleType;
    /**
     * Read by setFollow and by the VIP and level click stats; it reaches the follow button only at
     * the next setFeedData.
     */
    private String reportLabel;

    public FeedAuthorHeaderView(Context context) {
        this(context, null);
    }

    public FeedAuthorHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FeedAuthorHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attributes must be read before initViews, because the layout choice depends on
        // styleType.
        loadAttributes(attrs);
        initViews();
    }

    private void loadAttributes(AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.FeedAuthorHeaderView);
        if (typedArray != null) {
            // Index 0 is the first attribute declared in the styleable; the default falls back to
            // the feed layout.
            styleType = typedArray.getInteger(0, getResources().getInteger(R.integer.feed_author_header));
            typedArray.recycle();
        }
    }

    private void initViews() {
        // Any styleType other than the default value inflates the circle header layout.
        if (styleType == getResources().getInteger(R.integer.feed_author_header)) {
            inflate(getContext(), R.layout.layout_feed_author_header, this);
        } else {
            inflate(getContext(), R.layout.circle_news_item_header, this);
        }
        loadColors();

        avatarWidth = getContext().getResources().getDimensionPixelSize(R.dimen.home_feed_avatar_width);
        pendantWidth = getContext().getResources().getDimensionPixelSize(R.dimen.home_feed_pendant_width);
        // Avatar, name and follow are dereferenced without a null check, so both layouts must
        // contain these ids; every later view is optional.
        avatarView = findViewById(R.id.avatar);
        avatarView.setOnClickListener(this);
        nameView = findViewById(R.id.name);
        nameView.setOnClickListener(this);
        followButton = findViewById(R.id.follow);
        followButton.setOnClickListener(this);
        pendantView = findViewById(R.id.avatar_pendant);
        if (pendantView != null) {
            pendantView.setOnClickListener(this);
        }
        levelSymbolView = findViewById(R.id.level_symbol);
        if (levelSymbolView !=null){
            levelSymbolView.setOnClickListener(this);
        }
        taskSymbolView = findViewById(R.id.symbol);
        if (taskSymbolView !=null){
            taskSymbolView.setOnClickListener(this);
        }
        vipView = findViewById(R.id.symbol_vip);
        if (vipView != null) {
            vipView.setOnClickListener(this);
        }

        storyView = findViewById(R.id.story_view);
        if (storyView != null) {
            storyView.setOnClickListener(this);
        }
        tagView = findViewById(R.id.tv_tag);
        if (tagView != null) {
            tagView.setOnClickListener(this);
        }
    }

    private void loadColors() {
        nameColorNormal = getContext().getResources().getColor(R.color.color_333);
        nameColorVip = getContext().getResources().getColor(R.color.color_ff8734);
    }

    public void setFeedData(NewsFeedItem newsFeedItem) {
        // A null item or author leaves the views showing whatever the previous call set.
        if (newsFeedItem == null || newsFeedItem.author_info == null) {
            return;
        }
        this.feedItem = newsFeedItem;

        // A live scheme swaps the avatar for the story view. INVISIBLE rather than GONE keeps the
        // avatar's space, so views constrained to it do not move.
        if (!TextUtils.isEmpty(feedItem.getLiveScheme())) {
            setViewVisibility(storyView, View.VISIBLE);
            setViewVisibility(avatarView, View.INVISIBLE);
            setViewVisibility(levelSymbolView, View.GONE);
            setViewVisibility(taskSymbolView, View.GONE);

            if (storyView != null) {
                // The avatar image goes into the story view's own inner child, not into
                // avatarView.
                View storyAvatar = storyView.findViewById(R.id.story_avatar);
                ImageLoader.load(storyAvatar, feedItem.author_info.avatar, avatarWidth, avatarWidth);
            }

        } else {
            setViewVisibility(storyView, View.GONE);
            setViewVisibility(avatarView, View.VISIBLE);
            if (avatarView != null) {
                ImageLoader.load(avatarView, feedItem.author_info.avatar, avatarWidth, avatarWidth);
            }
            if (levelSymbolView !=null){
                String iconUrl = feedItem.getLevelSymbolIcon();
                // A badge shows only when its icon URL is non-empty; otherwise it is set to GONE,
                // so a badge from an earlier item does not stay visible.
                if (!TextUtils.isEmpty(iconUrl)){
                    ImageLoader.load(levelSymbolView, iconUrl);
                    levelSymbolView.setVisibility(View.VISIBLE);
                }else {
                    levelSymbolView.setVisibility(View.GONE);
                }
            }


            if (taskSymbolView !=null){
                String iconUrl = feedItem.getTaskSymbolIcon();
                if (!TextUtils.isEmpty(iconUrl)){
                    ImageLoader.load(taskSymbolView, iconUrl);
                    taskSymbolView.setVisibility(View.VISIBLE);
                }else {
                    taskSymbolView.setVisibility(View.GONE);
                }
            }
        }
        if (nameView != null) {
            nameView.setText(newsFeedItem.author_info.name);
        }

        // Each branch sets the pendant, name colour and VIP icon, so none of the VIP styling
        // carries over when the view is given a non-VIP item.
        if (newsFeedItem.author_info.is_vip > 0) {
            if (pendantView != null) {
                //如果是LIVE则不显示挂件
                if (!TextUtils.isEmpty(newsFeedItem.author_info.pd_src) && TextUtils.isEmpty(feedItem.getLiveScheme())) {
                    ImageLoader.load(pendantView, newsFeedItem.author_info.pd_src, pendantWidth, pendantWidth);
                    pendantView.setVisibility(VISIBLE);
                } else {
                    pendantView.setVisibility(GONE);
                }
            }
            if (nameView != null) {
                nameView.setTextColor(nameColorVip);
            }

            if (vipView != null) {
                vipView.setImageResource(R.drawable.vip_feed);
                vipView.setVisibility(View.VISIBLE);
                vipView.setOnClickListener(this);
            }

        } else {
            if (pendantView != null) {
                pendantView.setVisibility(GONE);
            }
            if (vipView != null) {
                vipView.setVisibility(View.GONE);
            }
            if (nameView != null) {
                nameView.setTextColor(nameColorNormal);
            }
        }

        setFollow(newsFeedItem);

        if (tagView != null) {
            // With no tag, any minimum width left on the name is cleared.
            if (TextUtils.isEmpty(newsFeedItem.author_info.tag)) {
                tagView.setVisibility(GONE);
                if (nameView != null) {
                    if (nameView.getMinWidth() != 0) {
                        nameView.setMinWidth(0);
                    }
                }
            } else {
                tagView.setVisibility(VISIBLE);
                tagView.setText(newsFeedItem.author_info.tag);
                if (nameView != null) {
                    // UNSPECIFIED measures the tag at its natural text width. For example, a tag
                    // measuring 120 px makes the name at least 120 px wide.
                    int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                    tagView.measure(spec, spec);
                    nameView.setMinWidth(tagView.getMeasuredWidth());
                }
            }
        }

    }

    /**
     * Must run before setFeedData for the follow button to receive the label.
     */
    public void setReportLable(String reportLabel) {
        this.reportLabel = reportLabel;
    }

    /**
     * Binds the follow button to the author's current is_follow state, then decides its
     * visibility.
     */
    private void setFollow(NewsFeedItem newsFeedItem) {
        if (followButton == null) {
            return;
        }
        followButton.setLoginReportFrom("feed_follow");

        final String uid = newsFeedItem.author_info.id;
        // The callback writes the new state back into this item through onFollowChanged.
        followButton.requestFollow(newsFeedItem.author_info.is_follow, newsFeedItem.author_info.id, (state, isFollowed) -> {
            onFollowChanged(newsFeedItem, state, isFollowed);
        });

        followButton.setReportLable(reportLabel);
        int visible = View.VISIBLE;
        if (User.getInstance().isLogin()) {
            String userId = User.getInstance().getId();
            // Hides the button on the viewer's own posts; ids compare ignoring case, so a viewer
            // id of "ab12" hides it for an author id of "AB12".
            if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(uid) && userId.equalsIgnoreCase(uid)) {
                visible = View.GONE;
            }
        }
        // follow_btn == 1 hides the button for any viewer, overriding the check above.
        if (newsFeedItem.author_info != null && newsFeedItem.author_info.follow_btn == 1) {
            followButton.setVisibility(View.GONE);
        } else {
            followButton.setVisibility(visible);
        }
    }

    /**
     * Static, so it updates the item captured when the button was bound, not whatever feedItem
     * holds later. The state argument is not used.
     */
    private static void onFollowChanged(NewsFeedItem newsFeedItem, int state, boolean isFollowed) {
        newsFeedItem.author_info.is_follow = isFollowed ? 1 : 0;
        newsFeedItem.SetClicked(true);
    }

    @Override
    public void onClick(View v) {
        // Clicks before any successful setFeedData do nothing, and they do not mark anything
        // clicked.
        if (feedItem == null || feedItem.author_info == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.avatar:
            case R.id.name:
                AuthorInfo authorInfo = AuthorInfo.fromFeedUserInfo(feedItem.author_info);
                Navigator.openAuthorInfo(v.getContext(), authorInfo, "feed_avatar_name");
                break;
            // The story view acts only while the item has a live scheme; the stat is sent after
            // navigation.
            case R.id.story_view:
                if (!TextUtils.isEmpty(feedItem.getLiveScheme())) {
                    SchemeRouter.openScheme(v.getContext(), feedItem.getLiveScheme());
                    String author_id = feedItem.author_info == null ? "" : feedItem.author_info.id;
                    StatDispatcher.dispatch("feed_avatar_click",
                            new StatEntity(feedItem.feed_id, "", author_id));
                }
                break;
            case R.id.tv_tag:
                if (!TextUtils.isEmpty(feedItem.author_info.tag_url)) {
                    SchemeRouter.openScheme(v.getContext(), feedItem.author_info.tag_url);
                    StatDispatcher.dispatch("feed_tag_click",
                            new StatEntity(feedItem.feed_id, feedItem.author_info.tag, feedItem.author_info.id));
                }
                break;

            // The vip_logo stat is sent even when no VIP scheme is configured.
            case R.id.symbol_vip:
                String schemeVip=RemoteConfigManager.getVipScheme();
                if (!TextUtils.isEmpty(schemeVip)){
                    SchemeRouter.openScheme(getContext(), schemeVip);
                }
                StatDispatcher.dispatch("vip_logo",new StatEntity("",reportLabel));
                break;
            // The level stat is sent only when a jump scheme exists, and before navigating.
            case R.id.level_symbol:
                String levelJumpScheme=feedItem.getLevelJumpSchme();
                if (!TextUtils.isEmpty(levelJumpScheme)){
                    String authorId = feedItem.author_info == null ? "" : feedItem.author_info.id;
                    StatDispatcher.dispatch("xunzhang_click",new StatEntity(authorId,reportLabel));
                    SchemeRouter.openScheme(v.getContext(), levelJumpScheme);
                }
                break;
            // Without a task jump URL, the task badge falls back to the author page with its own
            // source tag.
            case R.id.symbol:
                String taskSymbolJumpUrl = feedItem.getTaskSymbolJumpUrl();
                if (!TextUtils.isEmpty(taskSymbolJumpUrl)){
                    SchemeRouter.openScheme(v.getContext(), taskSymbolJumpUrl);
                }else {
                    AuthorInfo authorInfo1 = AuthorInfo.fromFeedUserInfo(feedItem.author_info);
                    Navigator.openAuthorInfo(v.getContext(), authorInfo1, "feed_avatar_symbol");
                }
                break;
            // Pendant clicks and any other id land here and only mark the item clicked.
            default:
                break;
        }
        // Every click that passes the guard marks the item clicked, even when no navigation
        // happened.
        feedItem.SetClicked(true);
    }

    /**
     * Applies a follow state that another view broadcast for uid; hashCode identifies the sending
     * button.
     */
    public void updateFollow(String uid, int hashCode, int isFollowed) {
        if (followButton == null) {
            return;
        }
        // 同一个对象刷新的动作不做处理（当前对象消息不需要进行同步）
        if (hashCode == followButton.hashCode()) {
            return;
        }
        followButton.toggleFollow(isFollowed, uid);
    }

    private void setViewVisibility(View v, int visibility) {
        if (v != null) {
            v.setVisibility(visibility);
        }
    }

    /**
     * If the item asks for it, the ripple plays on each attach, and hasPlayAnim is then set on the
     * author.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (feedItem !=null &&feedItem.showFollowAnim()&&followButton !=null){
            followButton.startRipple();
            feedItem.author_info.hasPlayAnim = true;
        }
    }
}
