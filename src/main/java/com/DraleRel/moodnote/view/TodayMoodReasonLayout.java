/*
 * A multi-select picker of mood reasons, built as a RelativeLayout that holds reason tiles and a
 * guide text. After inflation, onFinishInflate creates the tile list and hooks up the guide text.
 * bindReasonViews then ties each tile it finds to a MoodReasonType, preselects the character
 * reason and reports it. Each later check change reports all checked reasons to the ReasonListener
 * as comma-joined mood ids. setListener must come before bindReasonViews, or the initial report is
 * lost.
 */
package com.DraleRel.moodnote.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.DraleRel.R;
import com.DraleRel.moodnote.bean.MoodReasonType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TodayMoodReasonLayout extends RelativeLayout implements View.OnClickListener, MoodAttriView.OnCheckChangeListener {

    private ReasonListener listener;
    /**
     * Filled only by bindReasonViews. It is null until onFinishInflate has run, so binding before
     * inflation fails on the add call.
     */
    public List<MoodAttriView> moodViews;

    public TodayMoodReasonLayout(Context context) {
        super(context);
    }

    public TodayMoodReasonLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TodayMoodReasonLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setListener(ReasonListener listener) {
        this.listener = listener;
    }

    public void bindReasonViews() {
        // ArrayMap keeps its keys sorted by hash, and an Integer hashes to its own value. So the
        // tiles are visited, and later joined, in resource id order rather than the order of the
        // put calls.
        Map<Integer, MoodReasonType> match = new ArrayMap<>();
        match.put(R.id.mood_character, MoodReasonType.MOOD_REASON_CHARACTER);
        match.put(R.id.mood_sex, MoodReasonType.MOOD_REASON_SEX);
        match.put(R.id.mood_sound, MoodReasonType.MOODR_REASON_SOUND);
        match.put(R.id.mood_family, MoodReasonType.MOOD_REASON_FAMILY);
        match.put(R.id.mood_style, MoodReasonType.MOOD_REASON_STYLE);
        match.put(R.id.mood_other, MoodReasonType.MOOD_REASON_OTHER);


        for (int id: match.keySet()) {
            MoodAttriView view = findViewById(id);
            // Ids missing from the inflated layout are skipped, so a layout may hold any subset of
            // the six tiles.
            if (view == null) {
                continue;
            }
            // Every found tile gets its reason, the same display settings and this layout as its
            // check listener, so all its changes come to onCheckChanged.
            view.bindReason(match.get(id))
                        .setBackgrounds(R.drawable.radius_4_stork_ffdf34, 0)
                        .setAlphas(1.0f, 0.4f)
                        .setSelectOnly(false)
                        .setCheckListener(this);
            moodViews.add(view);
            // Only the character tile starts checked; every other tile is explicitly cleared.
            if (id == R.id.mood_character) {
                view.setChecked(true);
            } else {
                view.setChecked(false);
            }
        }
        //存储情绪起因
        if (listener != null) {
            // The listener receives only the character index, since that is the one tile checked
            // just above.
            String characterIndex = String.valueOf(MoodReasonType.MOOD_REASON_CHARACTER.mindex);
            listener.onReasonsChanged(characterIndex);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The list is created here, which is why bindReasonViews must run after inflation.
        moodViews = new ArrayList<>();

        TextView tagView = findViewById(R.id.mood_tag);
        if (tagView != null) {
            tagView.setOnClickListener(this);
        }
    }

    // 多选
    @Override
    public void onCheckChanged(MoodAttriView self, boolean checked) {
        // The tile that fired receives its new state first; then every checked tile's mood id is
        // appended with a trailing comma. For example, tiles with ids 2 and 5 checked give "2,5,"
        // and then "2,5".
        StringBuffer result = new StringBuffer();
        for (MoodAttriView moodView : moodViews) {
            if (self == moodView) {
                moodView.setChecked(checked);
            }
            if (moodView.getChecked()) {
                result.append(moodView.getMoodId());
                result.append(",");
            }
        }
        String resultString = result.toString();
        // Only a non-empty buffer ends in a comma, so only then is the last character cut. If
        // nothing is checked, the listener gets "".
        if (TextUtils.isEmpty(resultString)) {
            resultString = "";
        } else {
            resultString = resultString.substring(0, resultString.length() - 1);
        }
        if (listener != null) {
            listener.onReasonsChanged(resultString);
        }
    }

    public void setReasonGuide(String text) {
        // The view is looked up on each call, and the text is set only if the layout has a
        // mood_tag view.
        TextView tagView = findViewById(R.id.mood_tag);
        if (tagView != null) {
            tagView.setText(text);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == null) {return;}

        int id = v.getId();
        // Only clicks on the mood_tag view are forwarded; onFinishInflate registers no other view
        // with this click listener.
        if (id == R.id.mood_tag) {
            if (listener != null) {
                listener.onTagClicked();
            }
        }
    }

    public interface ReasonListener {
        /**
         * Receives the checked mood ids joined by commas with no spaces, or an empty string.
         */
        void onReasonsChanged(String ids);
        void onTagClicked();
    }
}
