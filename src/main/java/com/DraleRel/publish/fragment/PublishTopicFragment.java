/*
 * Lets a post be attached to a single circle. The circle picker opens from the select button or
 * the hint text, and its result, or a preset passed to setTopic, stores one id in topicId and
 * shows the name in the hint view, then refocuses the editor 200 ms later. On publish only the
 * stored id is written into the parameters; editor label callbacks are ignored except text
 * updates, which refresh the submit state.
 */
package com.DraleRel.publish.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.DraleRel.R;
import com.DraleRel.navigation.Navigator;
import com.DraleRel.publish.bean.PublishParam;
import com.DraleRel.publish.bean.TopicRemoteData;
import com.DraleRel.publish.view.LabelEditText;
import com.peldavo.gids.baselibs.stat.StatDispatcher;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.utils.AndroidUtilsCompat;
import com.peldavo.gids.baselibs.utils.ToastUtils;
import com.peldavo.gids.baselibs.utils.permission.annotation.PermissionDenied;
import com.peldavo.gids.baselibs.utils.permission.annotation.PermissionFail;
import com.peldavo.gids.baselibs.utils.permission.annotation.PermissionSuccess;

import java.util.ArrayList;

/**
 *
 * 圈子选择
 */

public class PublishTopicFragment extends BasePublishFragment implements LabelEditText.LabelListener{

    private TextView hintView;
    /**
     * Id of the chosen circle; null until a picker result or setTopic supplies one, then sent as
     * topic_id and returned by getTopicName.
     */
    private String topicId;
    /**
     * Matched in onActivityResult; it is distinct from the 300 used by the hashtag fragment.
     */
    private final int selectCircleRequestCode = 299;

    @Override
    protected void initViews(View contentView) {
        super.initViews(contentView);
        // Hides the topic and hot icons that the hashtag fragment makes visible; this screen has
        // no hashtag entry.
        contentView.findViewById(R.id.iv_talk).setVisibility(View.GONE);
        contentView.findViewById(R.id.iv_hot).setVisibility(View.GONE);
        contentView.findViewById(R.id.select_circle_tv).setOnClickListener(this);
        hintView = contentView.findViewById(R.id.tv_hint);
        hintView.setOnClickListener(this);
        contentEdit.setLabelCallback(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.select_circle_tv || v.getId() == R.id.tv_hint) {
            // Opens the picker with a count of 1, passing this fragment's key topic where the
            // hashtag screen passes talking.
            Navigator.openSelectCircleForResult(this, selectCircleRequestCode, 1, getTopicId(), "publish_click");
            StatDispatcher.dispatch("publish_select_topic_click", new StatEntity(getTopicId()));
        } else {
            super.onClick(v);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not checked; null data leaves the current circle unchanged.
        if (requestCode == selectCircleRequestCode) {
            handleTopicResult(data);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onHashTyped() {

    }

    @Override
    public void onAtTyped() {

    }

    @Override
    void bindPublishParam(PublishParam param) {
        param.topic_id = topicId;
    }


    @Override
    String getTopicName() {
        // Returns the circle id, not its name.
        return topicId;
    }

    @Override
    void setTopic(String topicId, String topicName) {
        setTopic2(topicId, topicName);
    }

    private void setTopic2(String topicId, String topicName) {
        // Sets the id and hint text immediately and refocuses the editor 200 ms later; hintView
        // must already be set, so initViews has to run before this.
        contentEdit.postDelayed(this::getPublishTypeName, 200);
        this.topicId = topicId;
        hintView.setText(topicName);
    }

    @Override
    public void onLabelRemoved(String s) {
        //do not handle
    }

    @Override
    public void onTextUpdated() {
        // Each editor change re-evaluates whether publishing is allowed.
        refreshSubmitState();
    }

    @Override
    int getLayoutId() {
        return R.layout.fragment_publish_topic;
    }

    @Override
    String getTopicId() {
        return "topic";
    }

    private void getPublishTypeName() {
        focusContentEdit();
    }

    private void handleTopicResult(Intent data) {
        if (data != null && data.getSerializableExtra("SELECTED_TOPIC") != null) {
            ArrayList<TopicRemoteData.Topic> selectedTopic = (ArrayList<TopicRemoteData.Topic>) data.getSerializableExtra("SELECTED_TOPIC");

            // An empty list keeps the previous circle, and only the first entry is used; whenever
            // the extra is present the editor is refocused after 200 ms.
            if (!selectedTopic.isEmpty()) {
                TopicRemoteData.Topic topic = selectedTopic.get(0);
                if (topic != null) {
                    topicId = topic.themeId;
                    hintView.setText(topic.themeName);
                }
            }
            contentEdit.postDelayed(this::onTopicsLoaded, 200);
        }
    }

    private void onTopicsLoaded() {
        focusContentEdit();
    }

    /**
     * Shows a toast for request code 100 failure or denial unless the context is gone; success
     * starts media picking in the base class.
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
        pickMedia();
    }
}
