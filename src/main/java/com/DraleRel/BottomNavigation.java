/*
 * Bottom tab bar whose radio buttons and centre placeholder are looked up after inflation, tagged
 * with a position index and wired back to this view as click and check listener. Checking a tab
 * passes its position to the OnTabSelectListener and dispatches a statistics event, while clicking
 * the already checked tab becomes a reselect. A BottomNaviReceiver, held while the view is
 * attached, pushes red-dot and message-count updates that are routed through the radioButtons map
 * keyed by position. Tab visibility comes from a capability list read once in onFinishInflate.
 */
package com.DraleRel;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.DraleRel.config.capablity.CapablityConfig;
import com.DraleRel.navigation.AppHelper;
import com.DraleRel.navigation.RemoteConfigManager;
import com.DraleRel.view.RedDotRadioButton;
import com.peldavo.gids.baselibs.stat.StatDispatcher;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.dralerel.reciver.BottomNaviReceiver;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BottomNavigation extends RelativeLayout implements
        View.OnClickListener,
        CompoundButton.OnCheckedChangeListener,
        BottomNaviReceiver.BottomNaviListener {

    private OnTabSelectListener listener;
    /**
     * Shared by onClick and onCheckedChanged. A radio button toggles before its click listener
     * runs, so a check stamps this field first. The click that selects a tab then sees a diff near
     * zero and is not reported as a reselect.
     */
    public long lastClickTime;
    public BottomNaviReceiver receiver;
    /**
     * Position to radio button, filled by bindTab for positions 0, 1, 3 and 4. The placeholder at
     * position 2 is never stored, so red-dot updates for 2 are ignored and setCurrentItem(2) falls
     * back to position 0.
     */
    public Map<Integer, RadioButton> radioButtons = new HashMap<>();

    public BottomNavigation(Context context) {
        super(context);
    }

    public BottomNavigation(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BottomNavigation(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        if (v instanceof RadioButton) {
            // A click on the already checked tab is reported as a reselect; clicks within 2 s are ignored
            RadioButton radioButton = (RadioButton) v;
            if (radioButton.isChecked()) {
                if (listener != null) {
                    final long current = System.currentTimeMillis();
                    final long diff = current - lastClickTime;
                    // Example: a reselect at t=5000 with the last stamp at t=3500 gives a diff of
                    // 1500 and is dropped. The stamp still moves to 5000, so taps under 2 s apart
                    // keep being dropped.
                    lastClickTime = System.currentTimeMillis();
                    if (diff < 2000L) {
                        return;
                    }
                    int position = 0;
                    // Position defaults to 0 when the tag is absent or not an Integer.
                    Object tag = v.getTag(R.id.view_postion);
                    if (tag != null && tag instanceof Integer) {
                        position = (int) tag;
                    }
                    listener.onTabReselected(position);
                }
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        String nameStat = "";
        // The untagged getTag value, if it is a String, names the statistics event. Without it
        // only the stat is skipped, whereas a missing position tag ends the handler before the
        // listener runs.
        Object tag = buttonView.getTag();
        if (tag != null && tag instanceof String) {
            nameStat = (String) tag;
        }
        tag = buttonView.getTag(R.id.view_postion);
        if (!(tag instanceof Integer)) {
            return;
        }
        int position = (int) tag;

        // Calls with isChecked false neither notify the listener, report a stat nor stamp the
        // click time.
        if (isChecked && listener != null) {
            listener.onTabSelected(position);
        }
        if (isChecked) {
            // 上报统计
            if (!TextUtils.isEmpty(nameStat)) {
                // Example: a tag of "home" dispatches the event "home_click".
                StatDispatcher.dispatch(nameStat + "_click", new StatEntity());
            }
        }
        if (isChecked) {
            lastClickTime = System.currentTimeMillis();
        }
    }

    @Override
    public void onRedDotChanged(int position, boolean isShowRed) {
        // Called by BottomNaviReceiver. Positions with no stored button are ignored, and only a
        // RedDotRadioButton can show the dot.
        if(radioButtons == null || radioButtons.isEmpty()){
            return;
        }
        RadioButton button = radioButtons.get(position);
        if (button == null) {
            return;
        }
        if (button instanceof RedDotRadioButton) {
            ((RedDotRadioButton) button).setShowRed(isShowRed);
        }
    }

    @Override
    public void onMsgNumChanged(int position, int msgNum) {
        if(radioButtons == null || radioButtons.isEmpty()){
            return;
        }
        RadioButton button = radioButtons.get(position);
        if (button == null) {
            return;
        }
        if (button instanceof RedDotRadioButton) {
            ((RedDotRadioButton) button).setShowRed(msgNum > 0);
            ((RedDotRadioButton) button).setMsgNum(msgNum);
        }
    }

    /**
     * Looks up the radio button, tags it with its position, routes both check and click events
     * here and stores it by position. An id missing from the layout leaves that position unbound.
     * The dot starts hidden.
     */
    private void bindTab(int resId, int position, List<Integer> list) {
        RadioButton radioButton = findViewById(resId);
        if (radioButton != null) {
            radioButton.setTag(R.id.view_postion, position);
            radioButton.setOnCheckedChangeListener(this);
            radioButton.setOnClickListener(this);
            radioButtons.put(position, radioButton);
            if (radioButton instanceof RedDotRadioButton) {
                ((RedDotRadioButton) radioButton).setShowRed(false);
            }
            applyVisibility(radioButton, position, list);
        }
    }

    /**
     * Wires a plain view by position: it gets click events only, with no check listener, and is
     * not stored in radioButtons. onClick acts on it only if it happens to be a RadioButton.
     */
    private View bindView(int viewId, int position, List<Integer> list) {
        View button = findViewById(viewId);
        if (button != null) {
            button.setTag(R.id.view_postion, position);
            button.setOnClickListener(this);
            button.setOnClickListener(this);
            applyVisibility(button, position, list);
        }
        return button;
    }

    private void applyVisibility(View view, int position, List<Integer> list) {
        // With no list, or a position outside it, the view keeps its layout visibility.
        if (view == null || list == null || list.isEmpty() || position < 0 || position >= list.size()) {
            return;
        }
        int value = list.get(position);
        // Example: the list [1,1,0,1,1] hides position 2 and shows the rest. Any value other than
        // 1 hides the view.
        view.setVisibility(value == 1 ? VISIBLE : GONE);
    }

    // 初始化
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The capability config may be null. The list then stays null and every tab keeps its
        // inflated visibility.
        CapablityConfig config = AppHelper.getInstance().getCapablity();
        List<Integer> list = null;
        if (config != null) {
            list = config.BottomNaviShow();
        }

        // Tab ids map to positions 0, 1, 3 and 4 and the centre placeholder takes 2, so each
        // position is also the tab's index in the visibility list.
        bindTab(R.id.tab1, 0, list);
        bindTab(R.id.tab2, 1, list);
        bindTab(R.id.tab4, 3, list);
        bindTab(R.id.tab5, 4, list);
        bindView(R.id.tab3_placeholder, 2, list);


        // 找到页面下面的按钮
        if (RemoteConfigManager.isLiveHidden()) {
            // Runs after bindTab, so the tag and listeners set there stay on the relabelled second
            // tab.
            RadioButton radioButton = (RadioButton) findViewById(R.id.tab2);
            if (radioButton != null) {
                final Drawable drawable = getResources().getDrawable(R.drawable.main_bottom_navi_find_back);
                radioButton.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
                radioButton.setText(R.string.home_navi_find);
            }
        }

        // Registered here and again on each re-attach. onDetachedFromWindow unregisters it and clears the field.
        if (receiver == null) {
            receiver = new BottomNaviReceiver();
            receiver.register(getContext(), this);
        }
    }

    public void setListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Checking a button fires onCheckedChanged, so the listener and the stat run as for a user
     * tap. If the button is already checked, no callback fires. An unknown position falls back to
     * 0, and nothing happens if 0 is unbound too.
     */
    public void setCurrentItem(int position) {
        Integer key = position;
        if (radioButtons == null) {
            return;
        }
        if (radioButtons.containsKey(key)) {
            RadioButton button = radioButtons.get(key);
            if (button != null) {
                button.setChecked(true);
            }
        } else {
            RadioButton button = radioButtons.get(Integer.valueOf(0));
            if (button != null) {
                button.setChecked(true);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Skips registration when onFinishInflate has already registered before the first attach.
        if (receiver == null) {
            receiver = new BottomNaviReceiver();
            receiver.register(getContext(), this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregisters before the superclass detach and nulls the field, so the next attach
        // registers a fresh receiver.
        if (receiver != null) {
            receiver.unregister(getContext());
            receiver = null;
        }
        super.onDetachedFromWindow();
    }

    /**
     * The int passed to both methods is the position tag, 0 to 4, not a view id. This class
     * ignores the returned booleans.
     */
    public interface OnTabSelectListener {
        boolean onTabSelected(int viewId);

        boolean onTabReselected(int viewId);
    }
}
