/*
 * Hosts a chat screen whose behaviour comes from a subclass's presenter and adapter. onCreateView
 * creates the presenter and registers it as a lifecycle observer before building the views,
 * because the input view is wired to the presenter as its message listener. Subclasses then call
 * initMessageList, which binds the presenter's list adapter and a spacer header. Keyboard height
 * changes resize that spacer after a short delay, so the newest messages, laid out from the
 * bottom, stay in view. Recording callbacks from the input view switch the volume and cancel
 * overlays, and permission results end in the input view or the presenter.
 */
package com.DraleRel.chat;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.DraleRel.R;
import com.DraleRel.chat.view.ChatRootView;
import com.DraleRel.circle.chat.audio.AudioPlayerManager;
import com.DraleRel.circle.chat.holder.MessageAdapter;
import com.DraleRel.circle.chat.holder.MessageCallbacks;
import com.DraleRel.circle.chat.holder.MessageItem;
import com.DraleRel.circle.chat.CircleChatCallbacks;
import com.DraleRel.circle.chat.view.ChatInputView;
import com.DraleRel.circle.chat.view.ChatVoiceCancelLayout;
import com.DraleRel.circle.chat.view.ChatVolumeView;
import com.DraleRel.utils.SoftKeyboardMonitor;
import com.peldavo.gids.baselibs.UI.recyclerview.BunRecycleView;
import com.peldavo.gids.baselibs.stat.StatDispatcher;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.utils.DensityUtils;
import com.peldavo.gids.baselibs.utils.ToastUtils;
import com.peldavo.gids.baselibs.utils.thread.DelayedExecutor;

import java.util.ArrayList;
import java.util.List;

public abstract class ChatFragment extends Fragment
        implements ChatContract.ChatView,
        MessageCallbacks.ItemSelectListener,
        CircleChatCallbacks.ChatViewCallback,
        SoftKeyboardMonitor.OnKeyboardHeightListener {

    protected ChatRootView rootView;
    protected BunRecycleView messageList;
    protected ChatInputView inputView;
    private ChatVolumeView volumeView;
    private ChatVoiceCancelLayout cancelLayout;
    private TextView tipView;
    protected MessageAdapter sessionAdapter;
    private ChatContract.ChatPresenter presenter;

    /**
     * Empty header view; setLoading sets its height to push the newest messages above the
     * keyboard.
     */
    private View spaceView;
    /**
     * Last computed spacer height; setLoading starts from it when content height and extent are
     * equal, so it carries over between calls.
     */
    private int spaceHeight;
    /**
     * Last height reported by the keyboard monitor, 0 while the keyboard is hidden.
     */
    private int keyboardHeight;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = (ChatRootView) inflater.inflate(R.layout.fragment_lemon_chat, container, false);
        // Root touches come back to this fragment so that a tap outside the input can reset it.
        rootView.setOnViewTouchListener(this);
        // The presenter must exist before initViews, which hands it to the input view.
        initPresenter();
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The action list comes from the presenter and is set once the view exists.
        inputView.setActionList(presenter.getActions());
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The null check covers calls that arrive before onCreateView; leaving the page hides the
        // keyboard and scrolls the root back to its origin.
        if (inputView != null && !isVisibleToUser) {
            inputView.hideKeyboard();
            rootView.scrollTo(0, 0);
        }
        if (!isVisibleToUser) {
            // Playback stops whenever the page is hidden, even when there is no view.
            AudioPlayerManager.getInstance().stop();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        inputView.hideKeyboard();
        inputView.release();
        // Removes the keyboard listener that initViews registered.
        SoftKeyboardMonitor.getInstance().updateListener(this, rootView, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the addObserver call in initPresenter.
        getLifecycle().removeObserver(presenter);
    }

    protected void initViews(View rootView) {
        volumeView = rootView.findViewById(R.id.recording_layout);
        cancelLayout = rootView.findViewById(R.id.cancel_layout);
        messageList = rootView.findViewById(R.id.message_lv);
        // The presenter keeps the newest message first, so the list is laid out from the bottom.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(),
                LinearLayoutManager.VERTICAL, true);
        messageList.setLayoutManager(layoutManager);
        inputView = rootView.findViewById(R.id.input_layout);
        inputView.setRecordEventListener(this);
        inputView.setMsgEventListener(presenter);
        inputView.setPermissionCheckListener(this);
        tipView = rootView.findViewById(R.id.tip);
        // Registers for keyboard height changes; onDestroyView removes it.
        SoftKeyboardMonitor.getInstance().updateListener(this, rootView, true);
    }

    private void initPresenter() {
        this.presenter = createPresenter();
        presenter.setView(this);
        getLifecycle().addObserver(presenter);
    }

    protected void initMessageList() {
        // Arguments are required: restoreState reads them, and the nick_name and session_name
        // strings go to the adapter.
        presenter.restoreState(getArguments());
        // The adapter is made once and reused if this method runs again.
        if (sessionAdapter == null) {
            sessionAdapter = createAdapter();
            sessionAdapter.setItemSelectListener(this)
                    .setItemActionListener(presenter)
                    .setItemRetryListener(presenter)
                    .setExtras(getArguments().getString("nick_name"), getArguments().getString("session_name"));
        }
        messageList.bindData(presenter.getAdapter(), sessionAdapter);
        // The spacer starts at 0 px and is added as a list header only once.
        if (spaceView == null) {
            spaceView = new View(getContext());
            spaceView.setId(R.id.chat_space_conent);
            ViewGroup.LayoutParams spaceParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(getContext(), 0.0F));
            spaceView.setLayoutParams(spaceParams);
            messageList.addHeaderView(spaceView);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public BunRecycleView getRecyclerView() {
        return messageList;
    }

    @Override
    public void setKeyboardState(boolean scrollToBottom, long delayTime) {
        if (spaceView == null || getContext() == null) return;
        // setLoading runs after delayTime ms on DelayedExecutor and repeats the checks, because
        // the fragment may have lost its context by then.
        DelayedExecutor.getInstance().postDelayed(() -> {
            setLoading(scrollToBottom);
        }, delayTime);
    }

    // Resizes the spacer view so the latest messages stay visible above the keyboard
    private void setLoading(boolean scrollToBottom) {
        if (spaceView == null || getContext() == null) return;
        int contentHeight = messageList.getRecyclerView().getHeight();
        int viewHeight = messageList.getRecyclerView().computeVerticalScrollExtent();
        int offsetY = messageList.getRecyclerView().computeVerticalScrollOffset();
        ViewGroup.LayoutParams spaceParams = spaceView.getLayoutParams();
        // Example: a list height of 1600 px with an extent of 1200 and the keyboard open with a
        // padding of 40 gives 1600 - 1200 + 40 = 440. When height and extent are equal, the stored
        // height shrinks by the offset and the keyboard height, for example 440 - 100 - 0 = 340. A
        // height smaller than the extent leaves the stored value unchanged.
        if (contentHeight > viewHeight) {
            spaceHeight = contentHeight - viewHeight + (keyboardHeight > 0 ? getBottomPadding() : 0);
        } else if (contentHeight == viewHeight) {
            spaceHeight = spaceHeight - offsetY - keyboardHeight;
        }
        // A negative result is clamped to 0, and the spacer keeps only the bottom padding while
        // the keyboard is open.
        if (spaceHeight < 0) {
            spaceHeight = 0;
            spaceParams.height = keyboardHeight > 0 ? getBottomPadding() : 0;
        } else {
            spaceParams.height = spaceHeight;
        }
        spaceView.setLayoutParams(spaceParams);
        if (scrollToBottom) {
            // Position 0 is the newest end of the reversed list, at the bottom.
            messageList.getRecyclerView().scrollToPosition(0);
        }
    }

    @Override
    public void onCountdown(int unreadCount) {
        // The count is formatted into the recording_time_reminder text.
        tipView.setText(String.format(getString(R.string.recording_time_reminder), unreadCount));
    }

    @Override
    public void onAmplitudeChanged(int totalCount) {
        volumeView.setVolumeLevel(totalCount);
    }

    @Override
    public void onRecordBegin() {
        // Recording shows the volume meter with the cancel hint text and hides the cancel layout.
        tipView.setText(getString(R.string.tip_cancel_1));
        volumeView.setVisibility(View.VISIBLE);
        cancelLayout.setVisibility(View.GONE);
    }

    @Override
    public void onRecordEnd() {
        volumeView.setVisibility(View.GONE);
        cancelLayout.setVisibility(View.GONE);
    }

    @Override
    public void onCancelStateChanged(boolean scrolling) {
        // While the cancel gesture is active, the cancel tip replaces the volume meter and a stat
        // is sent with getStatPage; leaving the gesture restores the meter.
        if (scrolling) {
            volumeView.setVisibility(View.GONE);
            cancelLayout.showCancelTip(false);
            StatDispatcher.dispatch("chat_holdcancel",
                    new StatEntity(getStatPage()));
        } else {
            volumeView.setVisibility(View.VISIBLE);
            cancelLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRecordTooShort() {
        // The too-short tip stays for 1000 ms, then both overlays are hidden.
        cancelLayout.showCancelTip(true);
        DelayedExecutor.getInstance().postDelayed(() -> {
            resetRecordingViews();
        }, 1000L);
    }

    private void resetRecordingViews() {
        onRecordEnd();
    }

    @Override
    public void onItemSelect(MessageItem selectedItem, String selectedMessage) {
        inputView.startReply(selectedItem, selectedMessage);
    }

    @Override
    public void onKeyboardHeightChanged(int height) {
        // Ignored unless the fragment is visible and resumed; the spacer update waits 200 ms when
        // the keyboard hides and 100 ms when it shows, and both cases scroll to the newest
        // message.
        if (!isVisible() || !isResumed()) return;
        keyboardHeight = height;
        setKeyboardState(true, height == 0 ? 200L : 100L);
        inputView.setKeyboardShowing(height);
    }

    @Override
    public void onViewTouch(MotionEvent event) {
        // Only ACTION_DOWN counts, so each gesture resets the input at most once.
        if (event.getAction() != MotionEvent.ACTION_DOWN) return;
        handleOutsideTouch(event.getRawX(), event.getRawY());
    }

    private void handleOutsideTouch(float touchX, float touchY) {
        if (inputView != null) {
            int[] location = new int[2];
            inputView.getLocationOnScreen(location);
            int inputWidth = inputView.getWidth();
            int inputHeight = inputView.getHeight();
            // Raw screen coordinates are compared with the input view's screen bounds, and touches
            // on the edges count as outside.
            boolean isTouchInside = touchX > location[0] && touchX < (location[0] + inputWidth)
                    && touchY > location[1] && touchY < (location[1] + inputHeight);
            if (!isTouchInside) {
                inputView.resetInput();
            }
        }
    }

    @Override
    public boolean onPermissionResult(String[] permissions, int requestCode) {
        // Requests only the permissions not yet granted and returns true when a request was sent,
        // so the caller waits for onRequestPermissionsResult; false means all were already
        // granted.
        List<String> unGrantedList = new ArrayList<>();
        for (String permission : permissions) {
            if (androidx.core.content.ContextCompat.checkSelfPermission(getContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                unGrantedList.add(permission);
            }
        }
        if (!unGrantedList.isEmpty()) {
            requestPermissions(unGrantedList.toArray(new String[unGrantedList.size()]), requestCode);
            return true;
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty result array is ignored.
        if (grantResults.length > 0) {
            List<String> unGrantedList = new ArrayList<>();
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    unGrantedList.add(permissions[i]);
                }
            }
            // When every permission is granted, the input view handles the code first and the
            // presenter gets it only if the input view returns false; any denial shows an error
            // toast instead.
            if (unGrantedList.isEmpty()) {
                boolean allowed = inputView.handlePermissionResult(requestCode);
                if (!allowed) {
                    presenter.dispatchRequestCode(requestCode);
                }
            } else {
                ToastUtils.show(getContext(), getContext().getString(R.string.error_permission));
            }
        }
    }

    public boolean isInputFocused() {
        if (inputView != null) {
            // Collapses the input's action layout and returns its result; without an input view
            // the answer is false.
            return inputView.collapseActionLayout();
        }
        return false;
    }

    @Override
    public Fragment getFragment() {
        return this;
    }

    /**
     * Called once in onCreateView; the presenter is given this view and observes the lifecycle.
     */
    public abstract ChatContract.ChatPresenter createPresenter();

    /**
     * Called once by initMessageList to supply the message item adapter.
     */
    public abstract MessageAdapter createAdapter();

    /**
     * Page label for the record-cancel stat; empty by default.
     */
    protected String getStatPage() {
        return "";
    }

    /**
     * Extra spacer height kept while the keyboard is open; 0 by default.
     */
    protected int getBottomPadding() {
        return 0;
    }
}
