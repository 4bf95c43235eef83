/*
 * A single-select picker with three mood tiles (happy, unhappy, normal) and a tag text.
 * onFinishInflate creates the tile list and keeps the tag view. bindMoodViews ties each tile found
 * to its MoodType, preselects normal and reports MOOD_NORMAL. On any check change, the sending
 * tile becomes the only checked one and its MoodType goes to the TypeListener. Both the listener
 * and inflation must come before bindMoodViews.
 */
package com.DraleRel.moodnote.view;

import android.content.Context;
import android.util.ArrayMap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.DraleRel.R;
import com.DraleRel.moodnote.bean.MoodType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TodayMoodTypeLayout extends RelativeLayout implements View.OnClickListener, MoodAttriView.OnCheckChangeListener {

    private TextView tagView;
    private TypeListener listener;

    public List<MoodAttriView> moodViews;

    public TodayMoodTypeLayout(Context context) {
        super(context);
    }

    public TodayMoodTypeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TodayMoodTypeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        moodViews = new ArrayList<>();

        // Kept in a field so that onClick can match the clicked view by identity.
        tagView = findViewById(R.id.mood_tag);
        if (tagView != null) {
            tagView.setOnClickListener(this);
        }
    }

    public void setListener(TypeListener listener) {
        this.listener = listener;
    }

    public void bindMoodViews() {
        // The tiles join moodViews in ArrayMap key order, which is resource id order; selection
        // does not depend on that order.
        Map<Integer, MoodType> match = new ArrayMap<>();
        match.put(R.id.mood_happy, MoodType.MOOD_HAPPY);
        match.put(R.id.mood_unhappy, MoodType.MOOD_UNHAPPY);
        match.put(R.id.mood_normal, MoodType.MOOD_NORMAL);


        for (int id: match.keySet()) {
            MoodAttriView view = findViewById(id);
            if (view == null) {
                continue;
            }
            view.bindMood(match.get(id))
                    .setBackgrounds(R.drawable.radius_4_stork_ffdf34, 0)
                    .setAlphas(1.0f, 0.4f)
                    .setCheckListener(this);
            moodViews.add(view);
            // Normal is the default; the other two tiles are explicitly cleared.
            if (id == R.id.mood_normal) {
                view.setChecked(true);
            } else {
                view.setChecked(false);
            }
        }
        //存储情绪类型
        if (listener != null) {
            // This matches the normal tile checked above, so the listener starts from a known
            // state.
            listener.onMoodSelected(MoodType.MOOD_NORMAL);
        }
    }

    @Override
    public void onCheckChanged(MoodAttriView self, boolean checked) {
        // 只能单选
        for (MoodAttriView moodView : moodViews) {
            // The sender is forced to checked whatever the reported state is. Tapping the selected
            // tile keeps it selected, so once bound exactly one tile stays checked.
            if (self == moodView) {
                moodView.setChecked(true);
            } else {
                moodView.setChecked(false);
            }
        }
        if (listener != null) {
            // The tile's mood id is turned back into its MoodType; that is the value the listener
            // receives.
            MoodType moodType = MoodType.fromIndex(self.getMoodId());
            listener.onMoodSelected(moodType);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == null) {return;}

        // The click is compared with the stored tag view rather than an id. Clicks from any other
        // view are ignored.
        if (v == tagView) {
            if (listener != null) {
                listener.onTagClicked();
            }
        }
    }

    public interface TypeListener {
        void onMoodSelected(MoodType type);
        void onTagClicked();
    }
}
