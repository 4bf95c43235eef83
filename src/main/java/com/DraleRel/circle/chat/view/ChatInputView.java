/*
 * Chat input bar that switches between typing and hold-to-talk recording, shows a row of extension
 * action icons, and sizes a panel below them to the soft keyboard height. Inflation finds the
 * views and builds the voice recorder touch listener, so the listener setters and setActionList
 * must run after it. Keyboard heights reported through setKeyboardShowing, action taps and the
 * close paths all end in animateActionLayout, which resizes actionPresentLayout.
 * extendedActionShown is shared by action clicks, focus changes and keyboard reports, and decides
 * whether a closing keyboard also collapses the panel. Sends go to msgEventListener as plain text
 * or as a reply, using the prefix and target stored by startReply.
 */
package com.DraleRel.circle.chat.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.DraleRel.R;
import com.DraleRel.circle.chat.CircleChatCallbacks;
import com.DraleRel.circle.chat.action.ChatAction;
import com.DraleRel.circle.chat.action.VoiceRecordTouchListener;
import com.DraleRel.circle.chat.holder.MessageItem;
import com.DraleRel.login.LoginHelper;
import com.DraleRel.login.model.LoginFrom;
import com.DraleRel.utils.PermissionUtils;
import com.peldavo.gids.baselibs.utils.DensityUtils;
import com.peldavo.gids.baselibs.utils.ScreenUtils;

import java.util.List;

/**
 * des:聊天输入View
 */
public class ChatInputView extends LinearLayout
        implements TextWatcher, View.OnClickListener, View.OnFocusChangeListener, ChatAction.PanelCallback {

    private ImageView sendButton;// 发送按钮
    private View voiceButton;// 录音按钮
    private View keyboardButton;//键盘按钮
    private View speakView;//按住说话
    private View releaseView;//释放
    private EditText inputEditText;// 输入框
    private CircleChatCallbacks.ChatInputCallback msgEventListener;// 聊天消息事件的监听器
    private CircleChatCallbacks.TouchCallback textChangeListener;
    private VoiceRecordTouchListener voiceRecorder;// 录音的触摸监听器

    private RelativeLayout actionPresentLayout;//绘制action面板的布局
    //扩展面板
    private LinearLayout extendedActionLayout;//集合一系列扩展功能按钮
    private List<ChatAction> actionList;

    private CircleChatCallbacks.PermissionCallback permissionListener;
    /**
     * Passed to the permission callback; handlePermissionResult matches a result against it to
     * retry the voice click.
     */
    private final int permissionRequestCode = 111;

    /**
     * Starts at 230dp and is replaced by each positive height from setKeyboardShowing, so an
     * action opens the panel at the last keyboard height seen.
     */
    private int keyboardHeight;// 软键盘高度
    private MessageItem replyTarget;
    private String replayPrefix;
    /**
     * Taken from the tapped action's keepsInputOpen; cleared when the panel collapses or the input
     * regains focus.
     */
    private boolean extendedActionShown; //标记来识面板状态
    /**
     * Kept so a later resize can cancel a collapse still running.
     */
    private ValueAnimator collapseAnimator;


    public ChatInputView(Context context) {
        this(context, null);
    }

    public ChatInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        initViews();
    }


    private void initViews() {
        voiceButton = findViewById(R.id.iv_voice);
        voiceButton.setOnClickListener(this);
        keyboardButton = findViewById(R.id.iv_keyboard);
        keyboardButton.setOnClickListener(this);
        sendButton = findViewById(R.id.iv_send);
        sendButton.setOnClickListener(this);

        speakView = findViewById(R.id.tv_speak);
        releaseView = findViewById(R.id.tv_release);

        inputEditText = findViewById(R.id.et_input);
        inputEditText.addTextChangedListener(this);
        inputEditText.setOnFocusChangeListener(this);
        // Created here, so setMsgEventListener and setRecordEventListener dereference it and must
        // be called after inflation.
        voiceRecorder = new VoiceRecordTouchListener(getContext(), speakView, releaseView);

        extendedActionLayout = findViewById(R.id.extended_action_layout);
        actionPresentLayout = findViewById(R.id.action_present_layout);
        // Default panel height until a keyboard height is reported.
        keyboardHeight = DensityUtils.dp2px(getContext(), 230.0F);
    }


    /**
     * 设置消息事件监听器
     */
    public void setMsgEventListener(CircleChatCallbacks.ChatInputCallback listener) {
        msgEventListener = listener;
        voiceRecorder.setRecordListener(listener);
    }

    /**
     * 设置录音视图监听器
     */
    public void setRecordEventListener(CircleChatCallbacks.ChatViewCallback callback) {
        voiceRecorder.setCallback(callback);
    }

    public void setOnTextChangeListener(CircleChatCallbacks.TouchCallback listener) {
        this.textChangeListener = listener;
    }


    public void setPermissionCheckListener(CircleChatCallbacks.PermissionCallback listener) {
        this.permissionListener = listener;
    }


    /**
     * 设置扩展按钮
     */
    public void setActionList(List<ChatAction> actions) {
        // Returns silently before inflation or for a null list, leaving actionList unset so the
        // panel never resizes.
        if (extendedActionLayout == null || actions == null) return;
        //计算间距
        int padding = ScreenUtils.getScreenWidth(getContext()) * 30 / 360;

        actionList = actions;
        int actionSize = actions.size();
        for (int i = 0; i < actionSize; i++) {
            final ChatAction action = actions.get(i);
            // Each action calls back through PanelCallback to reach the panel layout and root
            // view, and to type or delete via onInput.
            action.setPanelCallback(this);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);

            // The first icon gets no left margin, the rest get the gap; on a 1080px wide screen
            // that is 1080 * 30 / 360 = 90px, with integer division truncating.
            params.leftMargin = i == 0 ? 0 : padding;//第一个前面不需要间距
            ImageView iconView = new ImageView(getContext());
            iconView.setPadding(DensityUtils.dp2px(getContext(), 2.0F),
                    DensityUtils.dp2px(getContext(), 2.0F),
                    DensityUtils.dp2px(getContext(), 2.0F),
                    DensityUtils.dp2px(getContext(), 2.0F)); //设置icon内边距
            //action绑定图标
            action.bindIcon(iconView);
            extendedActionLayout.addView(iconView, params);

            // The lambda captures this loop's final action, so each icon triggers its own action.
            iconView.setOnClickListener(v -> onActionClicked(action, v));
        }

    }

    /**
     * 扩展按钮点击事件
     */
    private void onActionClicked(ChatAction action, View v) {
        if (!action.isAvailable()) return;//是否可用
        // Reuses the keyboard button branch of onClick to leave voice mode and show the text field
        // again.
        keyboardButton.performClick();
        //执行面板的显示和隐藏
        extendedActionShown = action.keepsInputOpen();
        hideKeyboard();//收起软键盘
        animateActionLayout(extendedActionShown ? keyboardHeight : 0);
        // Selected after animateActionLayout, because that call deselects every action.
        action.setSelected(true);
        // getHeight reflects the last layout pass, so right after the params change it can still
        // report the previous size.
        action.showPanel(actionPresentLayout.getHeight() > 0);

    }

    /**
     * 执行面板的显示和隐藏
     */
    private void animateActionLayout(int targetHeight) {
        // With no actions this does nothing at all, including collapsing.
        if (actionList == null || actionList.isEmpty()) return;


        if (targetHeight == 0) extendedActionShown = false;//收起面板

        // Deselects all; onActionClicked reselects the one tapped.
        for (ChatAction action : actionList) {
            action.setSelected(false);
        }

        //执行面板随键盘的隐藏布局
        if (collapseAnimator != null) collapseAnimator.cancel();
        // Any running collapse has just been cancelled, so only one animator writes params.height
        // at a time.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) actionPresentLayout.getLayoutParams();

        if (params.height != targetHeight) {
            // Only collapsing is animated: from 690 to 0 it runs 200ms linearly, writing each
            // value back; opening jumps at once.
            if (targetHeight == 0) {
                ValueAnimator va = ValueAnimator.ofInt(params.height, targetHeight);
                va.setDuration(200);
                va.setInterpolator(new LinearInterpolator());
                collapseAnimator = va;
                va.addUpdateListener(valueAnimator -> {
                    params.height = (int) valueAnimator.getAnimatedValue();
                    actionPresentLayout.setLayoutParams(params);
                });
                va.start();
            } else {
                params.height = targetHeight;
                actionPresentLayout.setLayoutParams(params);
            }
        }


        // Children are cleared on every call, so a panel view must be added by showPanel after
        // this runs, as onActionClicked does.
        if (actionPresentLayout.getChildCount() > 0) {
            //移除展开面板中的视图
            actionPresentLayout.removeAllViews();
        }
    }


    @Override
    public RelativeLayout getExtendLayout() {
        return actionPresentLayout;
    }

    @Override
    public View getRootLayout() {
        return this;
    }

    @Override
    public void onInput(boolean insert, String text) {
        Editable edit = inputEditText.getText();
        if (edit == null) return;
        // Inserting always appends at the end of the text, whatever the cursor position.
        if (insert) edit.insert(inputEditText.getText().length(), text);
        else {

            // Deleting sends a DEL key press, so the field handles it as a keyboard backspace.
            KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
            inputEditText.dispatchKeyEvent(keyEvent);
        }
    }


    /**
     * 返回键处理面板的收缩
     */
    public boolean collapseActionLayout() {
        // Returns true only when the panel had height, letting the caller treat the back press as
        // handled.
        if (actionPresentLayout.getHeight() > 0) {
            animateActionLayout(0);
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_voice://语音按钮

                // A true result aborts; with no permission listener set it is always true, so
                // voice mode never opens.
                if (checkPermissions(PermissionUtils.getStorageAndAudioPermissions()))
                    return;

                hideKeyboard();//点击语音时隐藏键盘
                inputEditText.setVisibility(GONE);
                releaseView.setVisibility(GONE);
                speakView.setVisibility(VISIBLE);
                voiceButton.setVisibility(GONE);
                keyboardButton.setVisibility(VISIBLE);


                // Entering voice mode collapses the action panel.
                animateActionLayout(0);//录音可以收起面板
                break;
            // Only swaps visibility; it does not open the soft keyboard.
            case R.id.iv_keyboard://键盘按钮
                keyboardButton.setVisibility(GONE);
                voiceButton.setVisibility(VISIBLE);
                speakView.setVisibility(GONE);
                releaseView.setVisibility(GONE);
                inputEditText.setVisibility(VISIBLE);
                break;
            case R.id.iv_send://发送按钮
                // Empty input returns before the prefix is cleared.
                if (TextUtils.isEmpty(inputEditText.getText())) return;
                if (msgEventListener != null) {
                    // Without a listener nothing is sent but the field is still cleared.
                    if (TextUtils.isEmpty(replayPrefix)) {
                        msgEventListener.sendText(inputEditText.getText().toString());
                    } else {
                        try {
                            // With label L and address "abc", the prefix is L + " abc:"; typed
                            // "hi" gives the body "hi" and "abc:" as the third argument. If the
                            // text is shorter than the prefix, substring throws, nothing is sent,
                            // and the text stays in the field.
                            msgEventListener.replyMessage(replyTarget,
                                    inputEditText.getText().toString().substring(replayPrefix.length()),
                                    replayPrefix.substring((getContext().getString(R.string.replay_msg) + " ").length()));
                        } catch (Exception e) {
                            e.printStackTrace();
                            return;
                        }
                    }
                }
                inputEditText.setText("");
                break;
        }
        // Every handled click clears the reply prefix; an empty or failed send returns first, so a
        // pending reply survives it.
        replayPrefix = "";
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    // 文本字符改变时的回调，
    @Override
    public void afterTextChanged(Editable s) {
        // Runs on every change, including setText from send and startReply, so any change returns
        // the bar to text mode.
        int length = s.length();
        // send按钮是否可用？
        sendButton.setImageResource(length > 0 ? R.drawable.icon_send_2 : R.drawable.icon_send_1);

        //隐藏其他按钮
        keyboardButton.setVisibility(GONE);
        voiceButton.setVisibility(VISIBLE);
        speakView.setVisibility(GONE);
        releaseView.setVisibility(GONE);
        inputEditText.setVisibility(VISIBLE);
        // The touch callback is notified on each text change.
        if (textChangeListener != null) {
            textChangeListener.onTouchEnd();
        }

    }

    // 隐藏软键盘
    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(getWindowToken(), 0);
        }
    }

    /**
     * 回复消息
     */
    public void startReply(MessageItem message, String address) {
        InputMethodManager imm = (InputMethodManager) getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Focus and keyboard are requested only when the input method service is available; the
        // reply prefix is set regardless.
        if (imm != null) {
            inputEditText.setFocusableInTouchMode(true);
            inputEditText.setFocusable(true);
            inputEditText.requestFocus();
            imm.showSoftInput(inputEditText, 0);
        }
        replayPrefix = getContext().getString(R.string.replay_msg) + " " + address + ":";
        inputEditText.setText(replayPrefix);
        // The cursor goes after the prefix so typed text follows it, which send relies on when it
        // cuts the prefix length off the front.
        inputEditText.setSelection(replayPrefix.length());

        replyTarget = message;
    }


    public void resetInput() {
        hideKeyboard();
        inputEditText.clearFocus();
        animateActionLayout(0);
    }


    /**
     * True means stop the caller; otherwise the listener's answer decides.
     */
    private boolean checkPermissions(String[] permissions) {
        if (permissionListener != null) {
            return permissionListener.onPermissionResult(permissions, permissionRequestCode);
        }
        return true;
    }

    public boolean handlePermissionResult(int requestCode) {
        if (requestCode == permissionRequestCode) {
            // Re-runs the voice branch, which checks permissions again before switching modes.
            voiceButton.performClick();
            return true;
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // On a press while not logged in, the bar intercepts the gesture so no child receives it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN
                && !LoginHelper.getInstance().checkLogin(getContext(), new LoginFrom("chat_input"))) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * After this the action list is empty, so animateActionLayout no longer resizes the panel.
     */
    public void release() {
        if (inputEditText != null) inputEditText.removeTextChangedListener(this);
        if (actionList != null) {
            for (ChatAction action : actionList) {
                action.release();
            }
            actionList.clear();
        }
    }

    public void setKeyboardShowing(int keyboardHeight) {
        // A positive height is remembered and the panel is opened to match it.
        if (keyboardHeight > 0) {
            this.keyboardHeight = keyboardHeight;
            animateActionLayout(keyboardHeight);
        } else {
            // A zero height clears focus and collapses the panel unless an action tap caused the
            // keyboard to close.
            inputEditText.clearFocus();
            if (!extendedActionShown) {//非action面板点击造成的清除焦点，则隐藏面板
                animateActionLayout(0);
            }
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Regaining focus means typing resumed, so the next keyboard close will collapse the
        // panel.
        if (hasFocus) extendedActionShown = false;//当有其他键盘收起且显示时
    }

}
