/*
 * Row of recommended topic chips for publishing, loaded from the network as soon as the view is
 * built. On success the topics are posted to the UI thread, each becomes a TextView mapped to a
 * SelectedTalkInfo, and the layout turns visible and reports onTopicsLoaded. Tapping a chip flips
 * its selected flag and style, tells the listener and logs a click stat; setTopicSelected lets the
 * host set the same state from outside.
 */
package com.DraleRel.publish.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.DraleRel.R;
import com.DraleRel.find.bean.TalkRemoteData;
import com.DraleRel.publish.bean.SelectedTalkInfo;
import com.DraleRel.publish.remote.TalkRequest;
import com.DraleRel.search.recommend.view.FlowLayout;
import com.peldavo.gids.baselibs.listener.RequestTracker;
import com.peldavo.gids.baselibs.listener.ResultListenerDelegate;
import com.peldavo.gids.baselibs.stat.StatDispatcher;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.utils.DensityUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 发表视频/图文时, 推荐的话题
 * 1. 请求话题列表
 * 2. 显示话题
 * 3. 处理选择及取消选择事件
 */
public class RecommendTalkLayout extends FlowLayout implements View.OnClickListener {

    private OnRecommendItemClickListener itemClickListener;

    /**
     * 创建话题列表, 主键为TextView
     */
    private HashMap<TextView, SelectedTalkInfo> talkViewMap;

    public RecommendTalkLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The request starts here, before a listener can be set through the setter.
        loadTopics();
    }

    public RecommendTalkLayout(Context context) {
        this(context, null);
    }


    /**
     * 加载话题
     */
    private void loadTopics() {
        new TalkRequest().loadTalks(new ResultListenerDelegate<TalkRemoteData>() {
            @Override
            public void onSuccess(TalkRemoteData talkRemoteData, RequestTracker tracker) {
                // A missing context or invalid data ends the callback without touching the views.
                if (getContext() == null)
                    return;
                if (talkRemoteData.dataIsValid()) {
                    // post queues the view work on the UI thread's message queue.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            displayTopics(talkRemoteData);
                        }
                    });
                }
            }

            private void displayTopics(TalkRemoteData remotedata) {
                showTopics(remotedata.data.topic_list);
            }
        });
    }

    public void setOnRecommendItemClickListener(OnRecommendItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * 在外部设置话题的选择状态
     */
    public void setTopicSelected(String topic, String topicId, boolean selected) {
        // Matches on both text and id and updates only the first matching chip; selected chips get
        // the selected background with #333333 text, others the unselected one with #999999.
        if (talkViewMap != null && !talkViewMap.isEmpty())
            for (Map.Entry<TextView, SelectedTalkInfo> entry: talkViewMap.entrySet()) {
                SelectedTalkInfo info = entry.getValue();
                if (info != null && TextUtils.equals(topic, info.text) && TextUtils.equals(topicId,
                        info.id)) {
                    info.selected = selected;
                    TextView itemView = entry.getKey();
                    if (info.selected) {
                        // 选中
                        itemView.setBackground(
                                getContext().getDrawable(R.drawable.publish_item_selected_bg));
                        itemView.setTextColor(Color.parseColor("#333333"));
                    } else {
                        // 取消选择
                        itemView.setBackground(
                                getContext().getDrawable(R.drawable.publish_item_unselected_bg));
                        itemView.setTextColor(Color.parseColor("#999999"));
                    }
                    break;
                }
            }
    }

    /**
     * 处理单击事件, 更新选择状态
     */
    @Override
    public void onClick(View v) {
        // Only chips created by showTopics are in the map, so other clicks are ignored.
        if (talkViewMap != null && talkViewMap.containsKey(v)) {
            TextView itemView = (TextView) v;
            SelectedTalkInfo itemInfo = talkViewMap.get(itemView);
            if (itemInfo == null)
                return;
            if (itemInfo.selected) {
                // 选中, 当前取消选择
                itemView.setBackground(
                        getContext().getDrawable(R.drawable.publish_item_unselected_bg));
                itemView.setTextColor(Color.parseColor("#999999"));
            } else {
                // 未选中, 当前为选择
                itemView.setBackground(
                        getContext().getDrawable(R.drawable.publish_item_selected_bg));
                itemView.setTextColor(Color.parseColor("#333333"));
            }
            // The flag flips after the restyle and before the listener call, so the listener sees
            // the new state.
            itemInfo.selected = !itemInfo.selected;
            if (itemClickListener != null) {
                // 通知话题选择事件回调
                itemClickListener.onTopicClicked(itemInfo);
            }

            // Logs the click with topic title and id, whether the chip was selected or deselected.
            StatDispatcher.dispatch("huati_click", new StatEntity(itemInfo.text, "publish", "", itemInfo.id));
        }
    }

    private void showTopics(List<TalkRemoteData.TalkInfo> topics) {
        // Each call builds a fresh map; a "huati_show" stat is dispatched once per topic.
        talkViewMap = new HashMap<>(topics.size());
        for (TalkRemoteData.TalkInfo info : topics) {
            SelectedTalkInfo topicInfo = new SelectedTalkInfo(info.topicId, info.title);
            TextView tagView = createTopicView(info.title);
            addView(tagView);
            talkViewMap.put(tagView, topicInfo);
            StatDispatcher.dispatch("huati_show", new StatEntity(info.title, "publish", "", info.topicId));
        }
        setVisibility(View.VISIBLE);
        if (itemClickListener != null) {
            // 通知话题加载完成事件回调
            itemClickListener.onTopicsLoaded();
        }
    }

    /**
     * Chips start unselected: single line ellipsized at the end, 11 sp text in #999999, padding of
     * dp2px(5) on every side and width capped at dp2px(220), with this layout handling their
     * clicks.
     */
    private TextView createTopicView(String topic) {
        TextView itemView = new TextView(getContext());
        itemView.setMaxLines(1);
        itemView.setEllipsize(TextUtils.TruncateAt.END);
        itemView.setBackground(getContext().getDrawable(R.drawable.publish_item_unselected_bg));
        itemView.setTextSize(11);
        itemView.setTextColor(Color.parseColor("#999999"));
        itemView.setPadding(DensityUtils.dp2px(getContext(), 5), DensityUtils.dp2px(getContext(), 5),
                DensityUtils.dp2px(getContext(), 5), DensityUtils.dp2px(getContext(), 5));
        itemView.setMaxWidth(DensityUtils.dp2px(getContext(), 220));
        itemView.setText(topic);
        itemView.setOnClickListener(this);
        return itemView;
    }

    /**
     * 话题加载事件回调
     */
    public interface OnRecommendItemClickListener {

        /**
         * 加载完成
         */
        void onTopicsLoaded();

        /**
         * 选中/取消选中
         */
        void onTopicClicked(SelectedTalkInfo info);

    }

}
