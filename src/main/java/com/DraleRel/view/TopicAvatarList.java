/*
 * Horizontal row of overlapping avatars for a followed topic, followed by a count bubble when more
 * people follow than are shown. The constructor reads the avatar size, count text size and overlap
 * from XML attributes. setAvatars rebuilds all children from scratch on each call, using those
 * values.
 */
package com.DraleRel.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.DraleRel.R;
import com.DraleRel.utils.ContextUtils;
import com.peldavo.gids.baselibs.image.ImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * ：关注话题显示的头像*/
public class TopicAvatarList extends LinearLayout {

    /**
     * Width and height of each avatar and of the count bubble; 0 when the view is created without
     * attributes.
     */
    private int avatarSize;
    private int countTextSize;
    private int avatarOverlap;

    public TopicAvatarList(Context context) {
        this(context, null);
    }

    public TopicAvatarList(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TopicAvatarList(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TopicAvatarList);
            // Styleable indices are used directly; the defaults are 0 for the size, 9 px for the
            // text size and 3 px for the overlap.
            avatarSize = ta.getDimensionPixelSize(2, 0);
            countTextSize = ta.getDimensionPixelSize(0, 9);
            avatarOverlap = ta.getDimensionPixelOffset(1, 3);
            ta.recycle();
        }
    }

    /**
     * @param maxCount 最多显示的个数
     * @param count    当前关注的人数
     */
    public void setAvatars(List<String> avatars, int maxCount, int count) {
        removeAllViews();
        // Because the children were cleared first, an empty list or a count of zero leaves the row
        // empty.
        if (count == 0 || avatars == null || avatars.isEmpty()) {
            return;
        }
        // Shows at most maxCount avatars, even when more URLs are given.
        int displaySize = avatars.size() <= maxCount ? avatars.size() : maxCount;

        for (int i = 0; i < displaySize; i++) {
            SimpleDraweeView headerView = (SimpleDraweeView) ((LayoutInflater) getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.home_news_topic_small_avatar, null);
            ImageLoader.load(headerView, avatars.get(i));
            LayoutParams lp = new LayoutParams(avatarSize, avatarSize);
            if (i != 0) {
                // Each avatar after the first gets a negative margin, so it overlaps the previous
                // one by avatarOverlap pixels.
                lp.leftMargin = -avatarOverlap;
            }
            headerView.setLayoutParams(lp);
            addView(headerView);
        }
        // The bubble depends on count, not on the list size. With 5 URLs and maxCount 3, a count
        // of 42 shows three avatars and a 42 bubble, while a count of 3 shows three avatars and no
        // bubble.
        if (count <= maxCount) {
            return;
        }
        TextView textView = new TextView(getContext());
        LayoutParams lp = new LayoutParams(avatarSize, avatarSize);
        // Overlaps the last avatar in the same way the avatars overlap each other.
        lp.leftMargin = -avatarOverlap;
        textView.setLayoutParams(lp);
        ContextUtils.setBackgroundResource(textView, getResources(), R.drawable.circle_number);
        String countString = String.valueOf(count);
        // Above 99 the count is capped with a "+", so 150 shows as "99+".
        textView.setText(count > 99 ? "99+" : countString);
        textView.setTextColor(ContextUtils.getColor(getResources(), R.color.white));
        // Set in raw pixels because countTextSize was read from a dimension attribute already
        // converted to pixels.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, countTextSize);
        textView.setGravity(Gravity.CENTER);
        textView.setIncludeFontPadding(false);
        addView(textView);
    }

}
