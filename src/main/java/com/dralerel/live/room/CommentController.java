/*
 * Wires a RecyclerView and an EditText into the comment feature. The constructor attaches the list
 * adapter and the send-key handler, and bind must supply the listener and MessageView before a
 * typed comment can reach the channel. openInput or showInput reveals the panel and keyboard, and
 * the send key runs send, which composes, checks and hands the message's JSON to the listener
 * before closing the panel through dismiss. Incoming comments enter through addMessage into a
 * capped list, while showDanmu floats one over a given layer as a self-removing animated TextView.
 * danmuMode and roomId are state that send reads when composing and checking.
 */
package com.dralerel.live.room;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dralerel.live.contract.MessageView;
import com.dralerel.live.data.bean.MessageBean;
import com.dralerel.live.data.bean.NobleInfo;
import com.dralerel.live.message.MessageComposer;

import java.util.ArrayList;
import java.util.List;

/**
 * The room's comment area: the scrolling comment list, the text input (opened from the bottom
 * bar, sent with the keyboard's send key) and the danmu (bullet) comments flying over the room.
 * A typed comment goes out to the channel through the listener and is shown locally at once.
 */
public class CommentController {
    /** Oldest comments are dropped beyond this many. */
    private static final int MAX_COMMENTS = 200;

    /** Sends what the user typed and shows it locally. */
    public interface CommentListener {
        /**
         * Returns false when the message did not go out; send then keeps the text and the open
         * panel so the comment can be sent again.
         */
        boolean sendChannelMessage(String text);

        boolean sendPeerMessage(String uid, String text);

        /**
         * Called only after sendChannelMessage returned true, with the same MessageBean whose JSON
         * was sent.
         */
        void onLocalMessage(MessageBean messageBean);
    }

    private final RecyclerView commentList;
    private final EditText input;
    private final View inputPanel;
    private final CommentAdapter adapter = new CommentAdapter();
    private CommentListener listener;
    private MessageView messageView;
    private TextView hintView;
    private String roomId;
    private boolean anchorMode;
    /**
     * Read by send for the next composed message and reset to false after a successful send, so it
     * covers a single comment.
     */
    private boolean danmuMode;
    /**
     * Last value given to handleEvent, including 0.
     */
    private int lastErrorCode;

    public CommentController(RecyclerView commentList, EditText input, View inputPanel) {
        this.commentList = commentList;
        this.input = input;
        this.inputPanel = inputPanel;
        // Any of the three views may be null; each step checks its own view. Stacking from the end
        // keeps a short list against the bottom edge, where the newest comment sits.
        if (commentList != null) {
            LinearLayoutManager lm = new LinearLayoutManager(commentList.getContext());
            lm.setStackFromEnd(true);
            commentList.setLayoutManager(lm);
            commentList.setAdapter(adapter);
        }
        if (input != null) {
            input.setImeOptions(EditorInfo.IME_ACTION_SEND);
            input.setSingleLine(true);
            // Fires on the keyboard's send action or on a hardware Enter key-down; either consumes
            // the event, and anything else (such as the Enter key-up) passes on with false.
            input.setOnEditorActionListener((v, actionId, event) -> {
                boolean enter = event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                        && event.getAction() == KeyEvent.ACTION_DOWN;
                if (actionId == EditorInfo.IME_ACTION_SEND || enter) {
                    send();
                    return true;
                }
                return false;
            });
        }
    }

    public void bind(CommentListener listener, MessageView messageView) {
        this.listener = listener;
        this.messageView = messageView;
    }

    public void setAnchorMode(boolean anchorMode) {
        this.anchorMode = anchorMode;
    }

    public void setHintView(TextView hintView) {
        this.hintView = hintView;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    /** The next comment is sent as danmu (shown flying over the room). */
    public void setDanmuMode(boolean danmuMode) {
        this.danmuMode = danmuMode;
    }

    /** A room error code from the view model; non-zero closes the input. */
    public void handleEvent(int code) {
        lastErrorCode = code;
        if (code != 0) {
            dismiss();
        }
    }

    public int getLastErrorCode() {
        return lastErrorCode;
    }

    public void showInput() {
        if (inputPanel != null) {
            inputPanel.setVisibility(View.VISIBLE);
        }
        if (input != null) {
            input.setVisibility(View.VISIBLE);
            // Focus comes before showSoftInput because the keyboard is shown for the focused view.
            input.requestFocus();
            InputMethodManager imm = (InputMethodManager) input.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
            }
        }
    }

    /** Opens the input from the bottom bar; not while the gift panel is up. */
    public void openInput(Activity activity, NobleInfo noble, boolean giftPanelShown) {
        if (giftPanelShown || activity == null || activity.isFinishing()) {
            return;
        }
        // The input's hint mirrors whatever text the hint view shows at the moment the input
        // opens.
        if (hintView != null && input != null) {
            input.setHint(hintView.getText());
        }
        showInput();
    }

    public boolean isInputShown() {
        // Only the panel's visibility counts, so with no panel the input never reports as shown
        // and onBackPressed does not consume Back.
        return inputPanel != null && inputPanel.getVisibility() == View.VISIBLE;
    }

    public void dismiss() {
        if (input != null) {
            // Hides the keyboard through the input's window token, then drops focus and hides the
            // panel; the typed text stays in the input.
            InputMethodManager imm = (InputMethodManager) input.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
            }
            input.clearFocus();
        }
        if (inputPanel != null) {
            inputPanel.setVisibility(View.GONE);
        }
    }

    /** Back closes an open input first. */
    public boolean onBackPressed() {
        if (isInputShown()) {
            dismiss();
            return true;
        }
        return false;
    }

    private void send() {
        if (input == null) {
            return;
        }
        // Checks run in order: empty text after trimming, a null composed message, the
        // MessageView's canSend for the room, then the channel send; any failing step returns with
        // the text and panel untouched.
        String text = input.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        MessageBean message = MessageComposer.createCommentMessage(null, text, danmuMode);
        if (message == null) {
            return;
        }
        if (messageView != null && !messageView.canSend(text, roomId)) {
            return;
        }
        // Without a bound listener nothing is sent, yet the input is still cleared and closed.
        if (listener != null) {
            if (!listener.sendChannelMessage(MessageComposer.toJson(message))) {
                return;
            }
            listener.onLocalMessage(message);
        }
        input.setText("");
        danmuMode = false;
        dismiss();
    }

    public void addMessage(MessageBean message) {
        if (message == null) {
            return;
        }
        adapter.add(message);
        if (commentList != null) {
            // Scrolls to the last index; once the cap is reached the count stays at 200, so this
            // is then always index 199.
            commentList.scrollToPosition(adapter.getItemCount() - 1);
        }
    }

    /** A comment flying from right to left across the given layer. */
    public void showDanmu(MessageBean message, ViewGroup layer) {
        // Messages with empty text are not shown.
        if (message == null || layer == null || TextUtils.isEmpty(message.getMessage())) {
            return;
        }
        final TextView tv = new TextView(layer.getContext());
        tv.setText(describe(message));
        tv.setTextColor(Color.WHITE);
        tv.setShadowLayer(2f, 1f, 1f, Color.BLACK);
        tv.setSingleLine(true);
        ViewGroup.LayoutParams lp = layer instanceof RelativeLayout
                ? new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                : new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layer.addView(tv, lp);
        // A layer not yet laid out reports width 0, so 1080 px is used as the travel distance
        // instead.
        int width = layer.getWidth() > 0 ? layer.getWidth() : 1080;
        // Vertical offset is random within the top third of the layer; for a 900 px layer it falls
        // in [0, 300). The max keeps the range at least 1 when height / 3 is 0.
        tv.setTranslationY((float) (Math.random() * Math.max(1, layer.getHeight() / 3)));
        tv.setTranslationX(width);
        // Starts at +width and ends at -width, so a 1080 px layer makes it travel 2160 px in 6
        // seconds; the end action removes the view so finished danmu do not pile up in the layer.
        tv.animate().translationX(-width).setDuration(6000).withEndAction(() -> layer.removeView(tv)).start();
    }

    private static String describe(MessageBean m) {
        String name = m.getNickname();
        // With nickname "nick" and text "hi" this gives "nick: hi"; with no nickname only "hi".
        return TextUtils.isEmpty(name) ? m.getMessage() : name + ": " + m.getMessage();
    }

    private static class CommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final List<MessageBean> items = new ArrayList<>();

        /**
         * Adding the 201st item removes index 0 first and notifies that removal, then notifies the
         * insert at index 199, the new last item.
         */
        void add(MessageBean message) {
            items.add(message);
            if (items.size() > MAX_COMMENTS) {
                items.remove(0);
                notifyItemRemoved(0);
            }
            notifyItemInserted(items.size() - 1);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            TextView tv = new TextView(parent.getContext());
            tv.setTextColor(Color.WHITE);
            tv.setPadding(12, 4, 12, 4);
            tv.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // ViewHolder is abstract, so an empty anonymous subclass wraps the TextView;
            // onBindViewHolder relies on itemView being this TextView.
            return new RecyclerView.ViewHolder(tv) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText(describe(items.get(position)));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}
