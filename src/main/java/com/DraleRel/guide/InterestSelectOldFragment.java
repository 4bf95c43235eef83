/*
 * Shows all interest topics in a three-column grid through InterestAdapter and lets the user
 * toggle any number of them. Each tap flips the topic's selected flag, keeps a list of selected
 * topic ids in step, rebinds that one card and restyles the done button. getSelectedValue returns
 * the ids sorted and comma-joined, or shows a toast and returns an empty string when nothing is
 * chosen.
 */
package com.DraleRel.guide;

import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.DraleRel.R;
import com.DraleRel.guide.data.InterestRemoteData;
import com.peldavo.gids.baselibs.utils.AppContext;
import com.peldavo.gids.baselibs.utils.DensityUtils;
import com.peldavo.gids.baselibs.utils.ScreenUtils;
import com.peldavo.gids.baselibs.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class InterestSelectOldFragment extends InterestQuestionFragment implements InterestAdapter.OnTopicClickListener {

    private InterestAdapter adapter;

    /**
     * Holds the selected topic ids without duplicates, kept in step with each topic's selected
     * flag.
     */
    private List<String> selectedTopicIds;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_interest_select_old;
    }

    @Override
    protected void bindContent(View contentView, InterestRemoteData.InterestInfo interestInfo) {
        RecyclerView recyclerView = (RecyclerView) contentView.findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int pos = parent.getChildAdapterPosition(view);
                // First-row cards at positions 0 to 2 get no top gap, later rows get 7dp, and
                // every card gets 4dp on both sides.
                outRect.top = DensityUtils.dp2px(AppContext.getContext(), pos / 3 == 0 ? 0 : 7);
                outRect.left = outRect.right = DensityUtils.dp2px(AppContext.getContext(), 4);
            }
        });

        // Uses the same sizing as the other topic grid: a third of the screen width minus 60dp,
        // with the height at 110% of the width.
        int itemWidth = (ScreenUtils.getScreenWidth(AppContext.getContext()) - DensityUtils.dp2px(AppContext.getContext(), 60)) / 3;
        int itemHeight = itemWidth * 110 / 100;

        adapter = new InterestAdapter(interestInfo.interest, itemWidth, itemHeight);
        recyclerView.setAdapter(adapter);
        adapter.setOnTopicClickListener(this);

        selectedTopicIds = new ArrayList<>();

    }

    @Override
    public void onTopicClick(InterestRemoteData.TopicInfo topicInfo, int pos) {
        topicInfo.selected = !topicInfo.selected;
        // The contains check keeps an id from being added twice when a topic's flag and this list
        // were already both set.
        if (topicInfo.selected && !selectedTopicIds.contains(topicInfo.topic_id)) {
            selectedTopicIds.add(topicInfo.topic_id);
        } else if (!topicInfo.selected) {
            selectedTopicIds.remove(topicInfo.topic_id);
        }
        // Rebinds only the tapped card, so its selected background and add marker update.
        adapter.notifyItemChanged(pos);

        // The done button's look follows whether any topic is chosen, and its clickable state is
        // not changed here.
        if (selectedTopicIds.isEmpty()) {
            doneView.setBackground(getResources().getDrawable(R.drawable.next_step_bg_1));
            doneView.setTextColor(Color.parseColor("#ffffff"));
        } else {
            doneView.setBackground(getResources().getDrawable(R.drawable.next_step_bg_2));
            doneView.setTextColor(Color.parseColor("#333333"));
        }
    }

    @Override
    protected String getSelectedValue() {

        if (selectedTopicIds == null) {
            return "";
        }

        if (selectedTopicIds.isEmpty()) {
            ToastUtils.show(getContext(), getString(R.string.choose_interest));
            return "";
        }

        // Sorts in place as strings, so ids "10" and "9" come out as "10,9".
        Collections.sort(selectedTopicIds);

        StringBuilder sb = new StringBuilder();

        for (int i = 0, size = selectedTopicIds.size(); i < size; i++) {

            sb.append(selectedTopicIds.get(i));
            if (i < size - 1) {
                sb.append(",");
            }
        }

        return sb.toString();
    }
}
