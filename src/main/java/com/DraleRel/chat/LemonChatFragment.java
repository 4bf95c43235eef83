/*
 * Serves as the base fragment for a chat screen. Subclasses supply the presenter and the message
 * adapter; this class wires them to the list, input bar, recording hint views and keyboard
 * tracking. The presenter is created and attached in onCreateView before initViews, because
 * initViews hands it to the input view as its message listener. loadMessages binds the presenter's
 * messages and adds a bottom spacer footer, whose height scrollToBottom and
 * onKeyboardHeightChanged recompute from the list height, content extent and keyboard height.
 * Touches outside the input collapse it, and missing permissions are requested with request code
 * 1.
 */
package com.DraleRel.chat;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.DraleRel.chat.view.ChatRootView;
import com.DraleRel.circle.chat.ChatCallbacks;
import com.DraleRel.circle.chat.adapter.ChatAdapterCallbacks;
import com.DraleRel.circle.chat.adapter.ChatHolder;
import com.DraleRel.circle.chat.adapter.ChatMessage;
import com.DraleRel.circle.chat.view.ChatInputView;
import com.DraleRel.circle.chat.view.ChatVolumeView;
import com.DraleRel.utils.SoftKeyboardMonitor;
import com.peldavo.gids.baselibs.UI.recyclerview.BunRecycleView;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.stat.StatReporter;
import com.peldavo.gids.baselibs.utils.DensityUtils;
import com.peldavo.gids.baselibs.utils.ToastUtils;
import com.peldavo.gids.baselibs.utils.thread.ThreadManager;
import com.dralerel.wegoo.funny.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The fragment implements every listener and view contract itself, so this single instance is
 * handed to the presenter, adapter, input view, root view and keyboard helper.
 */
public abstract class LemonChatFragment extends Fragment implements
        ILemonChatContract.ILemonChatView, ChatAdapterCallbacks.ChatListListener,
        ChatAdapterCallbacks.ChatActionListener, ChatCallbacks.RecordListener,
        ChatCallbacks.GiftSendView, KeyboardHeightHelper.KeyboardHeightListener {

    /**
     * Created lazily in loadMessages. Because it is a fragment field, it outlives onDestroyView
     * and is reused when the view is recreated.
     */
    private ChatHolder adapter;
    private ILemonChatContract.ILemonChatPresenter presenter;

    protected BunRecycleView chatList;
    private ChatRootView rootView;
    protected ChatInputView inputView;
    private ChatVolumeView volumeView;
    private View holdTipView;
    private TextView hintText;

    /**
     * Cleared in onDestroyView so that the next loadMessages adds a new footer to the new list.
     */
    private View spacerView;
    /**
     * Full bottom padding with no keyboard shown. The keyboard height is subtracted from it while
     * the keyboard is open.
     */
    private int spacerHeight;
    /**
     * Last height reported while visible, with 0 meaning hidden. scrollToBottom reads it.
     */
    private int keyboardHeight;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        rootView = (ChatRootView) inflater.inflate(R.layout.ee, container,
                false);
        rootView.setOnViewTouchListener(this);
        // Must run before initViews, which passes the presenter to inputView.setMsgEventListener.
        bindPresenter();
        initViews(rootView);
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // When the page becomes hidden, the input is reset and the keyboard offset on the root is
        // undone. The null check covers calls made before onCreateView.
        if (inputView != null && !isVisibleToUser) {
            inputView.reset();
            rootView.scrollTo(0, 0);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        inputView.reset();
        // Passing false undoes the watch started with true in initViews.
        KeyboardHeightHelper.getInstance().watch(this, rootView, false);
        spacerView = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getLifecycle().b(presenter);
    }

    protected void initViews(View view) {
        volumeView = view.findViewById(R.id.t2);
        holdTipView = view.findViewById(R.id.dv);

        chatList = view.findViewById(R.id.pk);
        LinearLayoutManager layoutManager = new LinearLayoutManager(
                getContext(), LinearLayoutManager.VERTICAL, false);
        chatList.setLayoutManager(layoutManager);

        inputView = view.findViewById(R.id.mo);
        inputView.setRecordEventListener(this);
        inputView.setMsgEventListener(presenter);
        inputView.setPermissionCheckListener(this);

        hintText = view.findViewById(R.id.zi);

        // Watching stops in onDestroyView.
        KeyboardHeightHelper.getInstance().watch(this, view, true);
    }

    private void bindPresenter() {
        presenter = createPresenter();
        presenter.attachView(this);
        getLifecycle().a(presenter);
    }

    protected void loadMessages() {
        // loadMessages must follow onCreateView, since it uses chatList. The presenter is
        // initialised with the fragment arguments before its messages are read.
        presenter.init(getArguments());
        // The adapter is created only once and the spacer once per view, so calling loadMessages
        // again rebinds the data without adding a second footer.
        if (adapter == null) {
            adapter = createAdapter();
            adapter.setChatListListener((ChatAdapterCallbacks.ChatListListener) this);
            adapter.setChatActionListener((ChatAdapterCallbacks.ChatActionListener) this);
        }
        chatList.bindData(presenter.getMessages(), adapter);
        if (spacerView == null) {

            spacerView = new View(getContext());
            // -1 is MATCH_PARENT width. The footer starts 1 dp tall until scrollToBottom sizes it.
            spacerView.setLayoutParams(new RelativeLayout.LayoutParams(-1,
                    DensityUtils.dp2px(getContext(), 1.0F)));
            chatList.addFooterView(spacerView);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK, so cancelled or failed results never reach the presenter.
        if (resultCode != -1) {
            return;
        }
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public BunRecycleView getChatList() {
        return chatList;
    }

    @Override
    public void scrollToBottom(final boolean jump) {
        if (spacerView == null || this.getContext() == null) {
            return;
        }
        // The work runs 250 ms later, so the view state is checked again inside the runnable; the
        // view may have been destroyed in the meantime.
        ThreadManager.getInstance().postDelayed(new Runnable() {
            public void run() {
                if (spacerView != null && getContext() != null) {
                    int listHeight = chatList.getRecyclerView().getHeight();
                    int scrollViewHeight = chatList.getRecyclerView()
                            .computeVerticalScrollExtent();
                    // Pad the list bottom when the content is shorter than the list
                    if (listHeight > 0 && scrollViewHeight > 0 && listHeight > scrollViewHeight) {
                        // For example, a 1600 px list showing 1000 px of content at density 3
                        // gives 1600 - 1000 + 156 = 756. With a 700 px keyboard this becomes 56,
                        // and with a 900 px keyboard max(-144, 0) = 0.
                        spacerHeight = listHeight - scrollViewHeight + DensityUtils.dp2px(getContext(), 52.0F);
                        spacerView.getLayoutParams().height = keyboardHeight > 0 ? Math.max(spacerHeight - keyboardHeight, 0) : spacerHeight;
                    } else {
                        spacerView.getLayoutParams().height = DensityUtils.dp2px(getContext(), 0F);
                        spacerHeight = 0;
                    }
                    if (jump) {
                        chatList.getRecyclerView().b(0);
                    }
                }
            }
        }, 250L);

    }

    @Override
    public void setHintCount(int count) {
        // The resource string is a format pattern that receives the count.
        hintText.setText(String.format(getString(R.string.nw), count));
    }

    @Override
    public void setVolume(int volume) {
        volumeView.setVolume(volume);
    }

    @Override
    public void showRecordingHint() {
        hintText.setText(getString(R.string.pq));
        volumeView.setVisibility(View.VISIBLE);
        holdTipView.setVisibility(View.GONE);
    }

    @Override
    public void hideRecordingViews() {
        volumeView.setVisibility(View.GONE);
        holdTipView.setVisibility(View.GONE);
    }

    @Override
    public void onHoldChanged(boolean hold) {
        // Holding shows the cancel tip in place of the volume meter and reports the hold with the
        // subclass's stat key.
        if (hold) {
            volumeView.setVisibility(View.GONE);
            holdTipView.setVisibility(View.VISIBLE);
            StatReporter.report("chat_holdcancel", new StatEntity(getStatKey()));
        } else {
            volumeView.setVisibility(View.VISIBLE);
            holdTipView.setVisibility(View.GONE);
        }
    }

    /**
     * Subclasses override this to tag their stat events. The base class returns an empty key.
     */
    protected String getStatKey() {
        return "";
    }

    @Override
    public void sendMessage(ChatMessage chatMessage, String text) {
        inputView.bindMessage(chatMessage, text);
    }

    @Override
    public void onMessageReady(ChatMessage message) {
        // Ready messages from the input or recording flow are handed to the presenter.
        presenter.handleMessage(message);
    }

    public abstract ILemonChatContract.ILemonChatPresenter createPresenter();

    public abstract ChatHolder createAdapter();

    @Override
    public void onKeyboardHeightChanged(int height) {
        // Ignored while the fragment is not user-visible, so a hidden page does not shift its
        // layout. The stored height feeds later scrollToBottom runs.
        if (getUserVisibleHint()) {
            keyboardHeight = height;
            inputView.setKeyboardShowing(height > 0);
            // The whole root scrolls up by the keyboard height so the input stays above the
            // keyboard.
            rootView.scrollTo(0, height);
            chatList.moveToPosition(0);
            if (spacerView != null) {
                // Uses the same formula as scrollToBottom: padding shrinks by the keyboard height
                // but not below 0, and is fully restored when height is 0.
                spacerView.getLayoutParams().height = height > 0 ? Math.max(
                        spacerHeight - height, 0) : spacerHeight;
            }
        }
    }

    @Override
    public void onViewTouch(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Only the first touch of a gesture is checked, not moves or releases.
            handleOutsideTouch(event.getRawX(), event.getRawY());
        }
    }

    private void handleOutsideTouch(float x, float y) {
        // Raw screen coordinates are compared with the input's on-screen bounds using strict
        // inequalities. For example, an input at y = 1800 with height 150 counts as inside only
        // for 1800 < y < 1950, so a touch exactly on an edge collapses it.
        if (inputView != null) {
            int[] location = new int[2];
            inputView.getLocationOnScreen(location);
            int width = inputView.getWidth();
            int height = inputView.getHeight();
            boolean inXRegion = x > location[0] && x < location[0] + width;
            boolean inYRegion = y > location[1] && y < location[1] + height;
            if (!(inXRegion && inYRegion)) {
                inputView.collapse();
            }
        }
    }

    @Override
    public boolean checkPermissions(String[] permissions) {
        List<String> requires = new ArrayList<>();
        for (String permission : permissions) {
            if (android.support.v4.content.c.b(getContext(), permission)
                    != PackageManager.PERMISSION_GRANTED) {
                requires.add(permission);
            }
        }
        if (!requires.isEmpty()) {
            requestPermissions(requires.toArray(new String[requires.size()]),
                    1);
            return true;
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // Request code 1 matches checkPermissions. An empty result array, as happens when the
        // request is interrupted, shows nothing.
        if (requestCode == 1 && grantResults.length > 0) {
            List<String> denied = new ArrayList<>();
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    denied.add(permissions[i]);
                }
            }
            if (!denied.isEmpty()) {
                ToastUtils.show(getContext(),
                        getContext().getString(R.string.gl));
            }
        }
    }

    @Override
    public Fragment getFragment() {
        // Lets collaborators that only hold the interface reach this instance as a Fragment.
        return this;
    }
}
