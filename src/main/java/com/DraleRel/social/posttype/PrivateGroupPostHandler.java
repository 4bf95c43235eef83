/*
 * Handles the private-group post type. It adds a prices layout to the form, relabels the shared
 * name, intro, location and image fields with private-topic texts, copies the coins from the
 * prices layout into the bean, and submits through createPrivateTopic. The prices layout is
 * created in addInputView and read in fillBean, so addInputView has to run before fillBean.
 * Statistics use the category "simi", and buildStat adds a user or guest tag.
 */
package com.DraleRel.social.posttype;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.DraleRel.R;
import com.DraleRel.login.user.User;
import com.DraleRel.social.bean.PostLocationTopicBean;
import com.DraleRel.social.topicapi.TopicRequests;
import com.DraleRel.social.view.PrivatePricesLayout;
import com.peldavo.gids.baselibs.listener.ResultListener;
import com.peldavo.gids.baselibs.stat.StatEntity;

public class PrivateGroupPostHandler extends PostTypeHandler {
    /**
     * Set by addInputView; fillBean reads it without a null check.
     */
    PrivatePricesLayout pricesLayout;


    /**
     * Nothing to prepare here; the listener is not kept, so this type never reports a selection.
     */
    @Override
    public void setup(Context context, OnTypeSelectedListener listener) {

    }

    @Override
    public void addInputView(LinearLayout parent, int location) {
        Context context = parent.getContext();
        pricesLayout = (PrivatePricesLayout) View.inflate(context, R.layout.layout_private_group_prices_group, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int margins = context.getResources().getDimensionPixelSize(R.dimen.dimen_10dp);
        params.topMargin = margins;
        params.bottomMargin = margins;
        parent.addView(pricesLayout, location, params);
    }

    /**
     * Each view lookup is null-checked, so a parent layout that lacks one of these ids simply
     * skips that change; the trailing line_end view is hidden.
     */
    @Override
    public void bindView(View parentView) {
        if (parentView == null)
            return;

        TextView tv_name = (TextView) parentView.findViewById(R.id.lable_name);
        if (tv_name != null)
            tv_name.setText(R.string.social_create_private_topic_name);

        EditText et_name = (EditText) parentView.findViewById(R.id.edtor_name);
        if (et_name != null)
            et_name.setHint(R.string.social_create_private_topic_name_hint);

        TextView tv_intro = (TextView) parentView.findViewById(R.id.lable_intro);
        if (tv_intro != null)
            tv_intro.setText(R.string.social_create_private_topic_intro);

        EditText et_intro = (EditText) parentView.findViewById(R.id.edtor_intro);
        if (et_intro != null)
            et_intro.setHint(R.string.social_create_private_topic_intro_hint);

        TextView tv_location = (TextView) parentView.findViewById(R.id.lable_location);
        if (tv_location != null)
            tv_location.setText(R.string.social_create_private_topic_location);

        TextView tv_cover = (TextView) parentView.findViewById(R.id.lable_image);
        if (tv_cover != null)
            tv_cover.setText(R.string.social_create_private_topic_image);

        View mLineEnd = parentView.findViewById(R.id.line_end);
        if (mLineEnd != null)
            mLineEnd.setVisibility(View.GONE);
    }

    @Override
    public StatEntity buildStat(String eventType) {
        String mainTag = User.getInstance().isLogin() ? "user" : "guest";
        return new StatEntity(eventType, "simi", mainTag);
    }

    @Override
    public StatEntity buildBasicStat(String eventType) {
        return new StatEntity(eventType, "simi");
    }

    @Override
    public PostLocationTopicBean fillBean(PostLocationTopicBean bean) {
        PostLocationTopicBean newBean = bean;
        // Writes into the passed bean itself and returns it.
        newBean.gold_coin = pricesLayout.getConins();
        return newBean;
    }

    @Override
    public boolean submit(PostLocationTopicBean bean, ResultListener listener) {
        return new TopicRequests().createPrivateTopic(bean, listener);
    }
}
