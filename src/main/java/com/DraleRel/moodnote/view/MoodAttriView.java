/*
 * A tappable tile that shows an icon and a label for either a mood or a mood reason, and keeps a
 * checked state that changes its text color, icon background and icon alpha. After inflation it
 * finds its child views and listens to its own clicks. A click never changes the state itself; it
 * only reports the requested state to the check listener, so the look changes only when setChecked
 * is called. Background and alpha values are just stored until the next setChecked call that
 * changes the state.
 */
package com.DraleRel.moodnote.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.DraleRel.R;
import com.DraleRel.moodnote.bean.MoodReasonType;
import com.DraleRel.moodnote.bean.MoodType;
import com.peldavo.gids.baselibs.image.ImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;

public class MoodAttriView extends LinearLayout implements View.OnClickListener {

    public interface OnCheckChangeListener {
        void onCheckChanged(MoodAttriView attriView, boolean checked);
    }

    public MoodAttriView(Context context) {
        super(context);
    }

    public MoodAttriView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MoodAttriView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SimpleDraweeView iconView;
    public TextView nameView;

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Both ids must exist in the inflated layout, because bindText calls nameView.setText
        // without a null check.
        iconView = (SimpleDraweeView) findViewById(R.id.local_icon);
        nameView = (TextView) findViewById(R.id.txtattri_name);
        setOnClickListener(this);
    }


    public int moodId;
    public int textResId;

    /**
     * textid goes to setText(int), so it must be a string resource id; the id stored in moodId is
     * what getMoodId returns later.
     */
    private MoodAttriView bindText(int id, int textid) {
        moodId = id;
        textResId = textid;

        nameView.setText(textResId);
        return this;
    }

    private MoodAttriView setIcon(int resid) {
        ImageLoader.loadResource(iconView, resid);
        return this;
    }

    public MoodAttriView bindMood(MoodType mood) {
        bindText(mood.mindex, mood.strid);
        return setIcon(mood.iconid);
    }

    public MoodAttriView bindReason(MoodReasonType reason) {
        bindText(reason.mindex, reason.strid);
        return setIcon(reason.iconid);
    }

    public int getMoodId() {
        return moodId;
    }

    public int selectedBgRes;
    public int normalBgRes;

    /**
     * Only stored here; nothing is redrawn until setChecked next flips the state.
     */
    public MoodAttriView setBackgrounds(int selectedRes, int normalRes) {
        selectedBgRes = selectedRes;
        normalBgRes = normalRes;

        return this;
    }


    /**
     * With both defaults at 1.0, checked and unchecked icons are equally opaque unless setAlphas
     * is called.
     */
    protected float selectedAlpha = 1.0f;
    protected float normalAlpha = 1.0f;

    public MoodAttriView setAlphas(float selectedAlpha, float normalAlpha) {
        this.selectedAlpha = selectedAlpha;
        this.normalAlpha = normalAlpha;

        return this;
    }

    protected boolean selectOnly = true;

    public MoodAttriView setSelectOnly(boolean select) {
        selectOnly = select;

        return this;
    }

    protected boolean checked;

    public void setChecked(boolean check) {
        // Returning on an unchanged state means styling is applied only on a real change: a new
        // view starts unchecked, so setChecked(false) does nothing and normalBgRes is not applied
        // until the view has been checked once.
        if (checked == check) {
            return;
        }

        if (nameView != null) {
            // Checked labels use color_333 and unchecked labels use color_d8.
            int btncolor = check ? R.color.color_333 : R.color.color_d8;
            nameView.setTextColor(getResources().getColor(btncolor));
        }

        if (iconView != null) {
            iconView.setBackgroundResource(check ? selectedBgRes : normalBgRes);
            iconView.setAlpha(check ? selectedAlpha : normalAlpha);
        }

        checked = check;
    }

    public boolean getChecked() {
        return checked;
    }

    private OnCheckChangeListener checkListener;

    public MoodAttriView setCheckListener(OnCheckChangeListener listener) {
        checkListener = listener;
        return this;
    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }

        if (v == this) {
            // in select-only mode a click can only check the view, never uncheck it
            if (selectOnly) {
                if (!checked && checkListener != null) {
                    checkListener.onCheckChanged(this, true);
                }
            } else {
                // Toggle mode reports the opposite of the current state, e.g. a checked view asks
                // for false.
                if (checkListener != null) {
                    checkListener.onCheckChanged(this, !checked);
                }
            }
        }
    }
}
