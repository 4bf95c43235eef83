/*
 * Shows a header row and up to five topic rows, loaded once when the view is built. The view
 * starts at zero size and stays hidden until a valid response arrives. After that it measures its
 * new content and animates its height from zero to that value. Each row shows the topic title and
 * a badge chosen by the numeric type, reports a show event when added, and opens the topic detail
 * on click. The header's "more" label opens a web page.
 */
package com.DraleRel.find.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.DraleRel.R;
import com.DraleRel.find.bean.TalkRemoteData;
import com.DraleRel.find.feed.FindDataLoader;
import com.DraleRel.navigation.Navigator;
import com.DraleRel.webview.LemonWebViewActivity;
import com.peldavo.gids.baselibs.listener.LoadListenerAdapter;
import com.peldavo.gids.baselibs.listener.RequestTracker;
import com.peldavo.gids.baselibs.stat.StatDispatcher;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.utils.DensityUtils;
import com.peldavo.gids.baselibs.utils.ScreenUtils;

import java.util.List;

/***
 * 话题相关
 */
public class FindTalkView extends LinearLayout {
    private LinearLayout.LayoutParams layoutParams;
    private int maxTitleWidth;

    public FindTalkView(Context context) {
        this(context, null);
    }

    public FindTalkView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FindTalkView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
        loadTopics();
    }

    private void initView() {
        // Zero width and height keep the view hidden until topics arrive; showTopics later sets
        // the real width and animates the height.
        layoutParams = new LinearLayout.LayoutParams(0, 0);
        setPadding(DensityUtils.dip2px(getContext(), 5f), 0, 0, 0);
        setLayoutParams(layoutParams);
        setOrientation(VERTICAL);
        // Leaves 66dp for the badge and padding; if 66dp converts to 198 px, a 1080 px screen
        // gives 882 px for titles.
        this.maxTitleWidth = ScreenUtils.getScreenWidth(getContext()) - DensityUtils.dip2px(getContext(), 66);
    }

    private void loadTopics() {
        new FindDataLoader().loadTalkList(new LoadListenerAdapter<TalkRemoteData>() {
            @Override
            public void onSuccess(TalkRemoteData data, RequestTracker tracker) {
                if (!data.dataIsValid() || getContext() == null) {
                    return;
                }
                // Builds the rows on the view's message queue rather than inside the loader
                // callback.
                post(() -> onDataLoaded(data));
            }

            private void onDataLoaded(TalkRemoteData data) {
                showTopics(data.data.topic_list);
            }
        });
    }

    private void showTopics(List<TalkRemoteData.TalkInfo> talks) {
        // The header is added once per successful load, and loadTopics runs only from the
        // constructor.
        addHeader();
        // Caps the list at five rows: 8 topics give 5 rows, 3 topics give 3.
        int count = talks.size() > 5 ? 5 : talks.size();
        for (int i = 0; i < count; i++) {
            final TalkRemoteData.TalkInfo info = talks.get(i);
            // Inflated with no parent, so the row's layout params come from the addView call
            // below.
            View talkView = LayoutInflater.from(getContext()).inflate(R.layout.talk_item_view, null);
            TextView title = (TextView) talkView.findViewById(R.id.talk_title);
            title.setText(info.title);
            title.setMaxWidth(maxTitleWidth);
            View juicy = talkView.findViewById(R.id.iv_juicy);
            View iconView = talkView.findViewById(R.id.iv_icon);
            talkView.setOnClickListener(v -> openTopic(info, v));
            // Types 1 to 3 show a badge icon and type 4 shows the juicy view; any other value
            // changes neither view.
            switch (info.type) {
                case 1:
                    iconView.setBackgroundResource(R.drawable.talk_hot);
                    iconView.setVisibility(VISIBLE);
                    break;
                case 2:
                    iconView.setBackgroundResource(R.drawable.talk_recommend);
                    iconView.setVisibility(VISIBLE);
                    break;
                case 3:
                    iconView.setBackgroundResource(R.drawable.talk_new);
                    iconView.setVisibility(VISIBLE);
                    break;
                case 4:
                    juicy.setVisibility(VISIBLE);
                default:
                    break;
            }
            addView(talkView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            // One show event is dispatched for each row actually added, so at most five per load.
            StatEntity statEntity = new StatEntity(info.title, "explore", "", info.topicId);
            StatDispatcher.dispatch("huati_show", statEntity);
        }

        // expand from zero to the measured content height
        measure(0, 0);
        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, getMeasuredHeight());
        valueAnimator.setDuration(250);
        valueAnimator.addUpdateListener(animation -> updateHeight(animation));
        // Margin and width are applied together with the first animated height in updateHeight.
        layoutParams.topMargin = DensityUtils.dip2px(getContext(), 20f);
        layoutParams.width = LayoutParams.MATCH_PARENT;
        valueAnimator.start();
    }

    /**
     * Uses the clicked view's context, which lets the method stay static.
     */
    private static void openTopic(TalkRemoteData.TalkInfo info, View v) {
        Navigator.openCircleDetail(v.getContext(), String.valueOf(info.topicId), "");
        StatEntity statEntity = new StatEntity(info.title, "explore", "", info.topicId);
        StatDispatcher.dispatch("huati_click", statEntity);
    }

    private void updateHeight(ValueAnimator animator) {
        int height = (int) animator.getAnimatedValue();
        layoutParams.height = height;
        setLayoutParams(layoutParams);
    }

    private void addHeader() {
        RelativeLayout container = new RelativeLayout(getContext());

        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT.
        LayoutParams lp = new LayoutParams(-1, -2);
        lp.bottomMargin = DensityUtils.dip2px(getContext(), 9);
        addView(container, lp);

        TextView title = new TextView(getContext());
        title.setText(getContext().getString(R.string.hot_hashtag));
        title.setTextColor(Color.parseColor("#666666"));
        title.setTextSize(13f);
        title.setCompoundDrawablesWithIntrinsicBounds(R.drawable.fire_small, 0, 0, 0);
        title.setCompoundDrawablePadding(DensityUtils.dip2px(getContext(), 6));
        container.addView(title);

        TextView more = new TextView(getContext());
        more.setText(getContext().getString(R.string.share_more));
        more.setTextSize(13f);
        more.setGravity(Gravity.CENTER_VERTICAL);
        more.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.search_more, 0);
        more.setCompoundDrawablePadding(DensityUtils.dip2px(getContext(), 3));
        more.setTextColor(Color.parseColor("#999999"));
        more.setOnClickListener(v -> onMoreClick(v));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-2, -2);
        // Pins the "more" label to the right edge of the header, opposite the title.
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.START_OF);
        container.addView(more, params);
    }

    private void onMoreClick(View v) {
        Navigator.openLemonWebView(getContext(), LemonWebViewActivity.HOT_TALK_URL, true);
    }
}
