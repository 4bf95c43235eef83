/*
 * Base view for one topic item in the header lists. bind shows the topic's image and name and
 * keeps the bean, and the whole view is its own click target that opens the topic's circle detail.
 * Both showing and clicking emit a huati_header_item stat whose value comes from getLable, which
 * subclasses override to tell their section apart.
 */
package com.DraleRel.home.view.hashtag;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.DraleRel.R;
import com.DraleRel.home.bean.topics.HashTagTopicBean;
import com.DraleRel.navigation.Navigator;
import com.peldavo.gids.baselibs.image.ImageLoader;
import com.peldavo.gids.baselibs.stat.StatDispatcher;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.facebook.drawee.view.SimpleDraweeView;

public class HashTagHotLayout extends RelativeLayout implements View.OnClickListener {
    /**
     * Set by bind and read by onClick to build the detail id.
     */
    private HashTagTopicBean topic;

    public HashTagHotLayout(Context context) {
        super(context);
    }

    public HashTagHotLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HashTagHotLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void bind(HashTagTopicBean bean) {
        if (bean == null) {
            return;
        }
        topic = bean;
        SimpleDraweeView sdv = (SimpleDraweeView) findViewById(R.id.topic_img);
        if (sdv != null) {
            ImageLoader.loadImage(sdv, bean.getImage());
        }
        TextView tvname = (TextView) findViewById(R.id.topic_name);
        if (tvname != null) {
            tvname.setText(bean.getNamme());
        }
        // Fires on every bind, so rebinding the same view counts another show.
        trackEvent("show");
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Registered after inflation so a tap anywhere on the item reaches onClick.
        setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view == null) {
            return;
        }
        if (view == this) {
            // The topic's numeric id is passed as a string, together with an empty extra argument.
            Navigator.openCircleDetail(view.getContext(), String.valueOf(topic.getId()), "");
            trackEvent("click");
        }
    }

    public void trackEvent(String key) {
        StatDispatcher.dispatch("huati_header_item",
                new StatEntity(key, getLable()));
    }

    protected String getLable() {
        // Empty in the base class; subclasses return their section key.
        return "";
    }
}
