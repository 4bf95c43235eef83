/*
 * Lays out up to nine interest topics as cards in three stacked rows. Tapping a card that has
 * related topics opens a shared panel of related-topic chips directly under that card's row. Chip
 * choices from every opened topic build up in one list, which drives the follow-all label, the
 * card's selected look, the done button state and the comma-joined value from getSelectedValue.
 * The rows, the panel, its chips and their layout params are created once and then re-anchored and
 * refilled on each tap, so bindContent has to run before any click handler. selectedIndex ties the
 * open panel to its topic card.
 */
package com.DraleRel.guide;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.DraleRel.R;
import com.DraleRel.guide.data.InterestRemoteData;
import com.DraleRel.search.recommend.view.FlowLayout;
import com.peldavo.gids.baselibs.image.ImageLoader;
import com.peldavo.gids.baselibs.utils.AppContext;
import com.peldavo.gids.baselibs.utils.DensityUtils;
import com.peldavo.gids.baselibs.utils.ScreenUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class InterestSelectNewFragment extends InterestQuestionFragment {

    private RelativeLayout topicContent;
    /**
     * Row k holds the cards whose index mod 3 equals k, so topic 4 goes in the second row and
     * topic 8 in the third.
     */
    private LinearLayout topicLine1, topicLine2, topicLine3;
    private int itemWidth, itemHeight;
    private RelativeLayout relatedLayout;
    private ScrollView scrollView;
    private TextView followButton;
    private ImageView triangleView;
    private FlowLayout flowLayout;
    /**
     * These are kept so showRelatedTopics can rewrite the BELOW anchors of rows two and three, and
     * of the panel, whenever the panel moves.
     */
    private RelativeLayout.LayoutParams topicLine2Params,
            topicLine3Params,
            relatedParams;

    /**
     * Holds the related topics chosen under any topic, in selection order, and every add is
     * guarded by a contains check so no entry appears twice.
     */
    private ArrayList<InterestRemoteData.TopicRelatedExt> selectedRelatedExts;
    /**
     * Wraps at most the first nine topics, and each wrapper stores its index and its card view.
     */
    private ArrayList<InterestRemoteData.TopicInfoExt> topicExts;
    /**
     * Index into topicExts of the topic whose panel was last opened, where -1 means none has been
     * opened yet.
     */
    private int selectedIndex = -1;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_interest_select_new;
    }

    @Override
    protected void bindContent(View contentView, InterestRemoteData.InterestInfo interestInfo) {
        // The three cards share the screen width minus 60dp. For a 1080px screen where 60dp is
        // 180px, each card is (1080 - 180) / 3 = 300px wide and 300 * 110 / 100 = 330px tall.
        itemWidth = (ScreenUtils.getScreenWidth(getContext()) - DensityUtils.dp2px(AppContext.getContext(), 60)) / 3;
        itemHeight = itemWidth * 110 / 100;

        scrollView = (ScrollView) contentView.findViewById(R.id.scroll_view);

        topicContent = (RelativeLayout) contentView.findViewById(R.id.topic_content);

        // Row one sits at the top, and rows two and three each anchor below the previous row with
        // a 7dp gap. Those anchors are rewritten later to fit the panel between rows.
        topicLine1 = new LinearLayout(getContext());
        topicLine1.setId(R.id.topic_line_1);
        topicLine1.setOrientation(LinearLayout.HORIZONTAL);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        topicContent.addView(topicLine1, params);

        topicLine2 = new LinearLayout(getContext());
        topicLine2.setId(R.id.topic_line_2);
        topicLine2.setOrientation(LinearLayout.HORIZONTAL);
        topicLine2Params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        topicLine2Params.addRule(RelativeLayout.BELOW, R.id.topic_line_1);
        topicLine2Params.topMargin = DensityUtils.dp2px(AppContext.getContext(), 7);
        topicContent.addView(topicLine2, topicLine2Params);

        topicLine3 = new LinearLayout(getContext());
        topicLine3.setId(R.id.topic_line_3);
        topicLine3.setOrientation(LinearLayout.HORIZONTAL);
        topicLine3Params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        topicLine3Params.addRule(RelativeLayout.BELOW, R.id.topic_line_2);
        topicLine3Params.topMargin = DensityUtils.dp2px(AppContext.getContext(), 7);
        topicContent.addView(topicLine3, topicLine3Params);

        // The panel is inflated unattached and is only added to topicContent when a topic is
        // opened.
        View subView = LayoutInflater.from(getContext()).inflate(R.layout.interest_related_item_layout, null);
        relatedLayout = (RelativeLayout) subView.findViewById(R.id.related_layout);
        triangleView = (ImageView) subView.findViewById(R.id.triangle);
        followButton = (TextView) subView.findViewById(R.id.tv_follow);
        followButton.setOnClickListener(this);
        flowLayout = (FlowLayout) relatedLayout.findViewById(R.id.flow_layout);
        relatedParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        // The list must exist before onDoneClicked runs at the end of this method, because
        // onDoneClicked reads its size.
        selectedRelatedExts = new ArrayList<>();

        // Only the first nine topics are shown: four topics give a minSize of 4, and twelve topics
        // leave it at 9.
        int minSize = 9;
        if (interestInfo.interest.size() <= 9) {
            minSize = interestInfo.interest.size();
        }

        topicExts = new ArrayList<>(minSize);

        for (int i = 0; i < minSize; i++) {
            // TopicInfoExt is an inner class, so creating one needs an enclosing
            // InterestRemoteData instance.
            InterestRemoteData.TopicInfoExt topicInfoExt = new InterestRemoteData().new TopicInfoExt(interestInfo.interest.get(i));

            topicExts.add(topicInfoExt);
        }

        loadInterestInfo();
        // With nothing selected yet, this call sets the done button's starting text, style and
        // clickable state.
        onDoneClicked();
    }

    @Override
    protected String getSelectedValue() {

        // The list is null until bindContent has run.
        if (selectedRelatedExts == null) {
            return "";
        }

        // Joins the topic ids in selection order, so ids 12 and 7 give "12,7", and an empty list
        // gives an empty string.
        StringBuilder sb = new StringBuilder();

        for (int i = 0, size = selectedRelatedExts.size(); i < size; i++) {
            InterestRemoteData.TopicRelatedExt relatedExt = selectedRelatedExts.get(i);

            sb.append(relatedExt.topic_id);
            if (i < size - 1) {
                sb.append(",");
            }
        }

        return sb.toString();
    }

    private void loadInterestInfo() {

        if (topicExts == null || topicExts.isEmpty()) {
            return;
        }

        int size = topicExts.size();

        for (int i = 0; i < size; i++) {
            InterestRemoteData.TopicInfoExt infoExt = topicExts.get(i);
            // The index serves as the row number through index % 3, and as the key that is
            // compared with selectedIndex.
            infoExt.index = i;

            int j = i % 3;
            final View itemView = createTopicView(infoExt);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemWidth, itemHeight);

            // The card is stored so that updateFollowButton and onClick can restyle it later
            // through setItemSelected.
            infoExt.view = itemView;

            switch (j) {
                case 0:
                    params.rightMargin = DensityUtils.dp2px(AppContext.getContext(), i == 2 ? 0 : 7);
                    topicLine1.addView(itemView, params);
                    break;
                case 1:
                    params.rightMargin = DensityUtils.dp2px(AppContext.getContext(), i == 5 ? 0 : 7);
                    topicLine2.addView(itemView, params);
                    break;
                case 2:
                    params.rightMargin = DensityUtils.dp2px(AppContext.getContext(), i == 8 ? 0 : 7);
                    topicLine3.addView(itemView, params);
                    break;
            }
        }
    }

    private View createTopicView(InterestRemoteData.TopicInfoExt topicInfo) {
        final View itemView = LayoutInflater.from(getContext()).inflate(R.layout.interest_item_layout, null);

        TextView topicAdd = (TextView) itemView.findViewById(R.id.topic_add);
        SimpleDraweeView topicCover = (SimpleDraweeView) itemView.findViewById(R.id.topic_cover);
        TextView topicName = (TextView) itemView.findViewById(R.id.topic_name);

        // Every card starts unselected, with the add marker showing.
        itemView.setBackgroundResource(R.drawable.interest_unselect_bg);
        topicAdd.setVisibility(View.VISIBLE);

        ImageLoader.load(topicCover, topicInfo.icon);
        topicName.setText(topicInfo.title);

        // The lambda captures this topic's wrapper and card, so each card reports its own topic.
        itemView.setOnClickListener(v -> onTopicClicked(topicInfo, itemView, v));

        return itemView;
    }

    /**
     * Tapping the open topic again only shows or hides its panel. Tapping another topic that has
     * related topics marks it selected and moves the panel under its row; the previously tapped card
     * keeps its selected look.
     */
    private void onTopicClicked(InterestRemoteData.TopicInfoExt topicInfo, View itemView, View v) {
        // Topics without related topics ignore taps, so they never become selected and never move
        // the panel.
        if (topicInfo.relatedExts == null || topicInfo.relatedExts.isEmpty()) {
            return;
        }
        if (selectedIndex == topicInfo.index) {
            relatedLayout.setVisibility(relatedLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        } else {
            topicInfo.selected = true;
            setItemSelected(itemView, true);
            showRelatedTopics(topicInfo, itemView, topicInfo.index % 3);
            // selectedIndex must be set before updateFollowButton runs, because it finds the card
            // through topicExts.get(selectedIndex).
            selectedIndex = topicInfo.index;
            updateFollowButton(topicInfo.relatedExts);
        }

        // A zero delay still runs the scroll in a later UI-thread message, after the panel changes
        // above have been applied.
        scrollView.postDelayed(this::scrollToSelected, 0);
    }

    private void scrollToSelected() {
        // A panel under the first row is brought into view by scrolling to the top, and a panel
        // under rows two or three by scrolling to the bottom.
        if (selectedIndex % 3 == 0) {
            scrollView.fullScroll(ScrollView.FOCUS_UP);
        } else {
            scrollView.fullScroll(ScrollView.FOCUS_DOWN);
        }
    }

    private void setItemSelected(View itemView, boolean selected) {
        if (itemView == null) {
            return;
        }

        // A selected card swaps the plus text for the selected icon with empty text, and an
        // unselected card gets the plus back.
        if (selected) {
            itemView.setBackgroundResource(R.drawable.gender_select_bg);
            TextView textView = itemView.findViewById(R.id.topic_add);
            if (textView != null) {
                textView.setBackgroundResource(R.drawable.interest_selected_icon);
                textView.setText("");
            }
        } else {
            itemView.setBackgroundResource(R.drawable.interest_unselect_bg);
            TextView textView = itemView.findViewById(R.id.topic_add);
            if (textView != null) {
                textView.setBackgroundResource(R.drawable.interest_select_icon);
                textView.setText("+");
            }
        }
    }

    private void showRelatedTopics(InterestRemoteData.TopicInfoExt topicInfo, View itemView, int index) {

        List<InterestRemoteData.TopicRelatedExt> relatedExts = topicInfo.relatedExts;

        if (relatedExts == null || relatedExts.isEmpty()) {
            return;
        }
        // Restores the plain three-row anchors and detaches the panel, so placement starts from
        // the same stack on every opening.
        topicLine2Params.addRule(RelativeLayout.BELOW, R.id.topic_line_1);
        topicLine3Params.addRule(RelativeLayout.BELOW, R.id.topic_line_2);
        topicContent.removeView(relatedLayout);

        RelativeLayout.LayoutParams triangleViewParms = (RelativeLayout.LayoutParams) triangleView.getLayoutParams();
        // Puts the triangle half a card past the card's left edge within its row, less 7dp. With
        // left 321px, width 300px and 7dp = 21px, the margin is 321 + 150 - 21 = 450px.
        triangleViewParms.leftMargin = itemView.getLeft() + itemWidth / 2 - DensityUtils.dp2px(AppContext.getContext(), 7);

        // Put the related panel right below the line of the clicked topic
        switch (index) {
            case 0:
                relatedParams.addRule(RelativeLayout.BELOW, R.id.topic_line_1);
                // The row after the panel's row now anchors to the panel, which pushes it down.
                // addRule with the same verb replaces the earlier anchor.
                topicLine2Params.addRule(RelativeLayout.BELOW, R.id.related_layout);
                topicLine3Params.addRule(RelativeLayout.BELOW, R.id.topic_line_2);
                break;
            case 1:
                topicLine2Params.addRule(RelativeLayout.BELOW, R.id.topic_line_1);
                relatedParams.addRule(RelativeLayout.BELOW, R.id.topic_line_2);
                topicLine3Params.addRule(RelativeLayout.BELOW, R.id.related_layout);
                break;
            case 2:
                topicLine2Params.addRule(RelativeLayout.BELOW, R.id.topic_line_1);
                topicLine3Params.addRule(RelativeLayout.BELOW, R.id.topic_line_2);
                // Under the last row there is nothing that needs to move below the panel.
                relatedParams.addRule(RelativeLayout.BELOW, R.id.topic_line_3);
                break;
        }

        // Cached chips may still be children of the flow layout from the previous opening.
        // Removing them first means no chip is added while it still has a parent.
        flowLayout.removeAllViews();

        for (int i = 0, size = relatedExts.size(); i < size; i++) {
            final InterestRemoteData.TopicRelatedExt relatedExt = relatedExts.get(i);

            // The first related topic is selected on every opening, even if it was deselected
            // before, and the done button is refreshed straight away.
            if (i == 0) {
                relatedExt.selected = true;
                if (!selectedRelatedExts.contains(relatedExt)) {
                    selectedRelatedExts.add(relatedExt);
                }
                onDoneClicked();
            }

            final TextView relatedTextView;
            // Each related topic keeps one chip view and one click listener across openings, and
            // only its selected style is applied again.
            if (relatedExt.itemView != null) {
                relatedTextView = relatedExt.itemView;
            } else {
                relatedTextView = createRelatedView(relatedExt.title);
                relatedExt.itemView = relatedTextView;
                relatedTextView.setOnClickListener(v -> onRelatedClicked(relatedExt, relatedTextView, relatedExts, v));
            }

            flowLayout.addView(relatedTextView);
            setRelatedSelected(relatedTextView, relatedExt.selected);
        }

        // relatedParams carries the one BELOW anchor chosen in the switch above.
        topicContent.addView(relatedLayout, relatedParams);

        relatedLayout.setVisibility(View.VISIBLE);

    }

    private void onRelatedClicked(InterestRemoteData.TopicRelatedExt relatedExt,
                                  TextView relatedTextView,
                                  List<InterestRemoteData.TopicRelatedExt> relatedExts,
                                  View v) {
        // Toggles one chip, then recounts the open topic's whole list so the follow button, the
        // card look and the shared selection stay in step.
        relatedExt.selected = !relatedExt.selected;
        setRelatedSelected(relatedTextView, relatedExt.selected);
        updateFollowButton(relatedExts);
    }

    private TextView createRelatedView(String topicName) {
        // Builds a single-line bold chip, cut off with an ellipsis, in the unselected style.
        // setRelatedSelected restyles it later.
        TextView relatedTextView = new TextView(getContext());
        relatedTextView.setMaxLines(1);
        relatedTextView.setEllipsize(TextUtils.TruncateAt.END);
        relatedTextView.setTypeface(Typeface.DEFAULT_BOLD);
        relatedTextView.setBackgroundResource(R.drawable.related_item_unselect_bg);
        relatedTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.related_item_unselect_icon, 0, 0, 0);
        relatedTextView.setCompoundDrawablePadding(DensityUtils.dp2px(AppContext.getContext(), 4));
        relatedTextView.setTextSize(15);
        relatedTextView.setTextColor(Color.parseColor("#333333"));
        relatedTextView.setPadding(DensityUtils.dp2px(AppContext.getContext(), 7),
                DensityUtils.dp2px(AppContext.getContext(), 2),
                DensityUtils.dp2px(AppContext.getContext(), 7),
                DensityUtils.dp2px(AppContext.getContext(), 2));
        relatedTextView.setText(topicName);
        return relatedTextView;
    }

    private void setRelatedSelected(TextView textView, boolean selected) {
        if (textView == null) {
            return;
        }

        if (selected) {
            textView.setBackgroundResource(R.drawable.related_item_selected_bg);
            textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.related_item_selected_icon, 0, 0, 0);
            textView.setTextColor(Color.parseColor("#FFDF34"));
        } else {
            textView.setBackgroundResource(R.drawable.related_item_unselect_bg);
            textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.related_item_unselect_icon, 0, 0, 0);
            textView.setTextColor(Color.parseColor("#333333"));
        }
    }

    private void updateFollowButton(List<InterestRemoteData.TopicRelatedExt> relatedExts) {
        int size = relatedExts.size();
        int selectedSize = 0;
        // Brings the shared selection in line with each flag in this list: selected entries are
        // added once and unselected ones are removed.
        for (InterestRemoteData.TopicRelatedExt relatedExt : relatedExts) {
            if (relatedExt.selected) {
                selectedSize++;
                if (!selectedRelatedExts.contains(relatedExt)) {
                    selectedRelatedExts.add(relatedExt);
                }
            } else {
                selectedRelatedExts.remove(relatedExt);
            }
        }

        // With four related topics, none chosen shows follow-all and unselects the card. Two
        // chosen shows follow-all but keeps the card selected, and all four shows following.
        if (selectedSize == 0) {
            followButton.setText(getString(R.string.topic_follow_all));
            // selectedIndex has to name a valid topic here. onTopicClicked sets it before calling,
            // and a chip only exists inside an opened panel.
            setItemSelected(topicExts.get(selectedIndex).view, false);
        } else if (selectedSize < size) {
            followButton.setText(getString(R.string.topic_follow_all));
            setItemSelected(topicExts.get(selectedIndex).view, true);
        } else if (selectedSize == size) {
            followButton.setText(getString(R.string.topic_following));
            setItemSelected(topicExts.get(selectedIndex).view, true);
        }

        onDoneClicked();
    }

    @Override
    public void onClick(View v) {
        if (v == followButton) {
            // This returns early when nothing has been opened yet, or when onDestroyView has
            // emptied topicExts.
            if (selectedIndex < 0 || selectedIndex >= topicExts.size()) {
                return;
            }

            List<InterestRemoteData.TopicRelatedExt> relatedExts = topicExts.get(selectedIndex).relatedExts;
            if (relatedExts == null || relatedExts.isEmpty()) {
                return;
            }

            boolean checkedAll = false;

            // The button's current label serves as its state: follow-all selects every chip, and
            // any other label clears them all.
            if (TextUtils.equals(followButton.getText(), getString(R.string.topic_follow_all))) {
                checkedAll = true;
            }

            for (InterestRemoteData.TopicRelatedExt relatedExt : relatedExts) {
                relatedExt.selected = checkedAll;
                setRelatedSelected(relatedExt.itemView, checkedAll);
                if (relatedExt.selected && !selectedRelatedExts.contains(relatedExt)) {
                    selectedRelatedExts.add(relatedExt);
                } else if (!relatedExt.selected) {
                    selectedRelatedExts.remove(relatedExt);
                }
            }

            if (checkedAll) {
                followButton.setText(getString(R.string.topic_following));
                setItemSelected(topicExts.get(selectedIndex).view, true);
            } else {
                followButton.setText(getString(R.string.topic_follow_all));
                setItemSelected(topicExts.get(selectedIndex).view, false);
            }

            onDoneClicked();

        } else {
            // Clicks on any other view go to the base class handler.
            super.onClick(v);
        }

    }

    private void onDoneClicked() {
        int selectedSize = selectedRelatedExts.size();

        // openCategory is inherited and sets the required count. With 0 the user can continue with
        // nothing chosen, with 1 at least one chip is needed, and a larger value needs that many
        // chips.
        switch (openCategory) {
            case 0:
                doneView.setText(getString(R.string.editor_next));
                // With no chips chosen only the style changes, and the button stays clickable.
                if (selectedSize == 0) {
                    doneView.setBackground(getResources().getDrawable(R.drawable.next_step_bg_1));
                    doneView.setTextColor(Color.parseColor("#ffffff"));
                } else {
                    doneView.setBackground(getResources().getDrawable(R.drawable.next_step_bg_2));
                    doneView.setTextColor(Color.parseColor("#333333"));
                }
                doneView.setClickable(true);
                break;

            case 1:
                if (selectedSize >= 1) {
                    doneView.setText(getString(R.string.editor_next));
                    doneView.setBackground(getResources().getDrawable(R.drawable.next_step_bg_2));
                    doneView.setTextColor(Color.parseColor("#333333"));
                    doneView.setClickable(true);
                } else {
                    doneView.setBackground(getResources().getDrawable(R.drawable.next_step_bg_1));
                    doneView.setTextColor(Color.parseColor("#ffffff"));
                    doneView.setText(String.format(getString(R.string.topic_choose_tip_1), openCategory));
                    doneView.setClickable(false);
                }
                break;

            default:
                if (selectedSize >= openCategory) {
                    doneView.setText(getString(R.string.editor_next));
                    doneView.setBackground(getResources().getDrawable(R.drawable.next_step_bg_2));
                    doneView.setTextColor(Color.parseColor("#333333"));
                    doneView.setClickable(true);
                } else {
                    if (selectedSize > 0) {
                        doneView.setBackground(getResources().getDrawable(R.drawable.next_step_bg_1));
                        doneView.setTextColor(Color.parseColor("#ffffff"));
                        // The tip shows how many chips remain, so openCategory 3 with one chosen
                        // gives 2.
                        doneView.setText(String.format(getString(R.string.topic_choose_tip_2), openCategory - selectedSize));
                        doneView.setClickable(false);
                    } else {
                        doneView.setBackground(getResources().getDrawable(R.drawable.next_step_bg_1));
                        doneView.setTextColor(Color.parseColor("#ffffff"));
                        // With nothing chosen, the tip shows the full required count.
                        doneView.setText(String.format(getString(R.string.topic_choose_tip_1), openCategory));
                        doneView.setClickable(false);
                    }

                }
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the shared selection and the topic wrappers and resets selectedIndex, so a
        // recreated view starts with nothing open or chosen until bindContent rebuilds the lists.
        if (selectedRelatedExts != null) {
            selectedRelatedExts.clear();
        }
        if (topicExts != null) {
            topicExts.clear();
        }
        selectedIndex = -1;
    }

}
