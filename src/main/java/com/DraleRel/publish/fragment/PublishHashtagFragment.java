/*
 * Lets a post carry several topics by keeping one list of selected topics in step with the labels
 * in the content editor and the highlighted chips in the recommendation layout. Topics arrive from
 * a chip tap, from a typed hash character that opens the circle picker, or from the picker icon;
 * picker results come back through onActivityResult into addTalk. On publish the list is written
 * as JSON into the publish parameters, and getTopicName joins the ids with commas. A one-time
 * guide bubble is attached above the chips after topics load, and handleBack hides it on edits,
 * chip taps, clicks and picker results.
 */
package com.DraleRel.publish.fragment;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.DraleRel.R;
import com.DraleRel.navigation.Navigator;
import com.DraleRel.publish.bean.PublishParam;
import com.DraleRel.publish.bean.SelectedTalkInfo;
import com.DraleRel.publish.bean.TopicRemoteData;
import com.DraleRel.publish.view.LabelEditText;
import com.DraleRel.publish.view.RecommendTalkLayout;
import com.DraleRel.view.GuideTriangleView;
import com.peldavo.gids.baselibs.stat.StatDispatcher;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.utils.AndroidUtilsCompat;
import com.peldavo.gids.baselibs.utils.DensityUtils;
import com.peldavo.gids.baselibs.utils.SpUtils;
import com.peldavo.gids.baselibs.utils.ToastUtils;
import com.peldavo.gids.baselibs.utils.permission.annotation.PermissionDenied;
import com.peldavo.gids.baselibs.utils.permission.annotation.PermissionFail;
import com.peldavo.gids.baselibs.utils.permission.annotation.PermissionSuccess;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 话题选择
 */
public class PublishHashtagFragment extends BasePublishFragment implements LabelEditText.LabelListener, RecommendTalkLayout.OnRecommendItemClickListener {

    /**
     * Guide bubble built by getPublishTypeName; it stays null until that runs, so handleBack
     * checks it before use.
     */
    private View guideView;
    /**
     * Selected topics in the order they were added; it is created in initViews. Entries are
     * matched by text alone on label removal, and by both id and text in addTalk.
     */
    private List<SelectedTalkInfo> selectedTalks;
    private RecommendTalkLayout talkLayout;
    /**
     * Passed to the picker and matched in onActivityResult; the circle fragment uses 299, so the
     * two results do not collide.
     */
    private final int selectCircleRequestCode = 300;

    @Override
    protected void initViews(View contentView) {
        super.initViews(contentView);
        // Registers this fragment for hash, at, label-removal and text-update events from the
        // editor.
        contentEdit.setLabelCallback(this);
        contentView.findViewById(R.id.iv_talk).setOnClickListener(this);
        contentView.findViewById(R.id.iv_talk).setVisibility(View.VISIBLE);
        contentView.findViewById(R.id.iv_hot).setVisibility(View.VISIBLE);
        talkLayout = contentView.findViewById(R.id.flow_layout);
        talkLayout.setOnRecommendItemClickListener(this);
        selectedTalks = new ArrayList<>();
    }

    @Override
    public void onAtTyped() {

    }

    @Override
    public void onHashTyped() {
        // Opens the picker with a count of 1 and source publish_input; the source comes back as
        // JUMP_FROM, which makes handleTopicResult pass fromInput true to updateLabel.
        Navigator.openSelectCircleForResult(this, selectCircleRequestCode, 1, "talking", "publish_input");
        StatDispatcher.dispatch("publish_select_topic_click", new StatEntity());
    }

    @Override
    public void onLabelRemoved(String label) {
        // Only the first topic whose text equals the removed label is dropped, so with two topics
        // of the same name and different ids the second stays selected.
        SelectedTalkInfo removedTalk = null;
        for (SelectedTalkInfo talk : selectedTalks) {
            if (TextUtils.equals(talk.text, label)) {
                removedTalk = talk;
                break;
            }
        }
        if (removedTalk != null) {
            selectedTalks.remove(removedTalk);
            // Un-highlights the matching chip so the layout agrees with the list.
            talkLayout.setTopicSelected(removedTalk.text, removedTalk.id, false);
        }
    }

    @Override
    public void onTextUpdated() {
        refreshSubmitState();
        handleBack();
    }

    @Override
    public void onTopicClicked(SelectedTalkInfo talkInfo) {
        // The chip has already set talkInfo.selected before this call; the contains check stops a
        // second add of the same entry. Labels added here pass fromInput false.
        if (talkInfo.selected && !selectedTalks.contains(talkInfo)) {
            selectedTalks.add(talkInfo);
            contentEdit.updateLabel(talkInfo.text, true, false);
        } else if (!talkInfo.selected) {
            selectedTalks.remove(talkInfo);
            contentEdit.updateLabel(talkInfo.text, false, false);
        }

        handleBack();
    }

    @Override
    public void onTopicsLoaded() {
        // The guide is only considered while no topic is selected; it is posted to run 100 ms
        // later on this thread's handler instead of being added inside the load callback.
        if (selectedTalks != null && selectedTalks.size() == 0) {
            new Handler().postDelayed(() -> {
                getPublishTypeName();
            }, 100);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not checked, so a cancelled picker that returns null data reaches
        // handleTopicResult and changes nothing.
        if (requestCode == selectCircleRequestCode) {
            handleTopicResult(data);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }

        handleBack();
    }

    /**
     * 添加话题
     */
    private void handleTopicResult(Intent data) {
        // Returns without doing anything when data is null or the SELECTED_TOPIC extra is missing.
        if (data != null && data.getSerializableExtra("SELECTED_TOPIC") != null) {
            boolean jumpFromInput = TextUtils.equals(data.getStringExtra("JUMP_FROM"), "publish_input");
            ArrayList<TopicRemoteData.Topic> selectedTopic = (ArrayList<TopicRemoteData.Topic>) data.getSerializableExtra("SELECTED_TOPIC");
            // Only the first entry is used, in line with the count of 1 given to the picker; an
            // empty list just refocuses the editor after 200 ms.
            if (!selectedTopic.isEmpty()) {
                TopicRemoteData.Topic topic = selectedTopic.get(0);
                if (topic != null) {
                    addTalk(topic.themeId, topic.themeName, jumpFromInput);
                }
            } else {
                contentEdit.postDelayed(this::refreshAfterAdd, 200);
            }
        }
    }

    private void refreshAfterAdd() {
        focusContentEdit();
    }

    /**
     * 手动添加话题
     */
    private void addTalk(String talkId, String talkName, boolean fromInput) {
        // The refocus is scheduled before the duplicate check, so it still happens 200 ms later
        // when the method returns early.
        contentEdit.postDelayed(this::refreshAfterSelect, 200
        );
        for (SelectedTalkInfo talk : selectedTalks) {
            // A topic counts as a duplicate only when both id and name match; then the trailing
            // prefix in the editor is deleted and no second label is added.
            if (TextUtils.equals(talkId, talk.id) && TextUtils.equals(talkName, talk.text)) {
                contentEdit.deleteTrailingPrefix();
                return;
            }
        }
        SelectedTalkInfo talkInfo = new SelectedTalkInfo(talkId, talkName);
        selectedTalks.add(talkInfo);
        talkLayout.setTopicSelected(talkName, talkId, true);
        // fromInput comes from the picker's JUMP_FROM value and is true only when it was
        // publish_input.
        contentEdit.updateLabel(talkInfo.text, true, fromInput);
        refreshSubmitState();
    }

    private void refreshAfterSelect() {
        focusContentEdit();
    }

    @Override
    public void onClick(View view) {
        // The guide bubble is hidden on every click, including clicks passed on to the base class.
        handleBack();
        if (view.getId() == R.id.iv_talk) {
            Navigator.openSelectCircleForResult(this, selectCircleRequestCode, 1, "talking", "publish_click");
            StatDispatcher.dispatch("publish_select_topic_click", new StatEntity(getTopicId()));
        } else {
            super.onClick(view);
        }
    }

    @Override
    void bindPublishParam(PublishParam param) {
        // Serializes the whole selected list with Gson; an empty list gives an empty JSON array.
        param.talkinfo = new Gson().toJson(selectedTalks);
    }

    @Override
    String getTopicName() {
        // Returns the ids, not the names, joined with commas and no trailing separator: ids a and
        // b give a,b, and an empty list gives an empty string.
        String topicIds = "";
        if (!selectedTalks.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            int size = selectedTalks.size();
            for (int i = 0; i < size; i++) {
                sb.append(selectedTalks.get(i).id);
                if (i != size - 1) {
                    sb.append(",");
                }
            }
            topicIds = sb.toString();
        }
        return topicIds;
    }

    @Override
    void setTopic(String topicId, String topicName) {
        // A preset topic goes through the same path as a picker result, with fromInput false.
        addTalk(topicId, topicName, false);
    }

    @Override
    int getLayoutId() {
        return R.layout.fragment_publish_hashtag;
    }

    @Override
    String getTopicId() {
        return "hashtag";
    }

    /**
     * Runs for request code 100 on failure or denial; the toast is skipped once the context is
     * destroyed.
     */
    @PermissionFail(requestCode = 100)
    @PermissionDenied(requestCode = 100)
    protected void onBasicPermissionFailed() {
        if (!AndroidUtilsCompat.isContextDestroyed(getContext())) {
            ToastUtils.show(getContext(), getString(R.string.error_permission));
        }
    }

    @PermissionSuccess(requestCode = 100)
    public void onBasicPermissionSuccess() {
        // On success the base class starts media picking.
        pickMedia();
    }

    private void getPublishTypeName() {

        // The preference flag marks the guide as shown. It is written before the bubble is added,
        // so once the context check passes the guide never runs again, even when talkLayout is
        // null.
        boolean isFirst = SpUtils.getInstance("spUtils")
                .getBoolean("publish_tag_guide", false);
        if (isFirst || AndroidUtilsCompat.isContextDestroyed(getActivity())) {
            return;
        }
        SpUtils.getInstance("spUtils")
                .putBoolean("publish_tag_guide", true);

        if (talkLayout != null) {
            GuideTriangleView triangleView = new GuideTriangleView(getActivity());
            guideView = triangleView;
            // The bubble is 235 dp wide, centred between the parent's edges, placed directly above
            // the chip layout with a 30 dp left margin; these params only take effect because it
            // is added to the chip layout's parent as a ConstraintLayout.
            ConstraintLayout.LayoutParams triangleLp = new ConstraintLayout.LayoutParams(DensityUtils.dp2px(235f), ConstraintLayout.LayoutParams.WRAP_CONTENT);
            triangleLp.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
            triangleLp.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
            triangleLp.bottomToTop = R.id.flow_layout;
            triangleLp.leftMargin = DensityUtils.dp2px(30);
            triangleView.setText(R.string.hash_tag_guide);
            triangleView.setTriangleAlignment(3, DensityUtils.dp2px(70));
            ((ViewGroup) talkLayout.getParent()).addView(triangleView, triangleLp);
        }
    }

    private void handleBack() {
        // Hides the bubble rather than removing it; nothing here makes it visible again.
        if (guideView != null && guideView.getVisibility() == View.VISIBLE) {
            guideView.setVisibility(View.GONE);
        }
    }
}
