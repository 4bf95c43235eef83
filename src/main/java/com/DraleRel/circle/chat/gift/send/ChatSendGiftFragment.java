/*
 * Runs the screen for sending a gift in a chat. Two number fields, a gift count and a price, are
 * checked on every keystroke against fixed limits and against the balance the presenter reports,
 * and the send button is enabled only when both pass. bindViews wires the fields and, for
 * peer-to-peer chats, hides three views and fixes chatMode at 1. onViewCreated then creates the
 * presenter, attaches this view and hands it the arguments. Clicking send passes chatMode,
 * giftCount and the message to the presenter.
 */
package com.DraleRel.circle.chat.gift.send;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.peldavo.gids.baselibs.utils.ToastUtils;
import com.dralerel.wegoo.funny.R;

public class ChatSendGiftFragment extends Fragment implements View.OnClickListener,GiftSendContract.GiftSendView{

    private TextView priceWarning;
    private TextView sendButton;
    private TextView previewText;
    private TextView countWarning;
    private TextView balanceText;
    private EditText priceInput;
    private EditText giftCountInput;
    private EditText messageInput;
    private GiftSendContract.GiftPresenter presenter;
    /**
     * Last value given to setBalance; it stays 0 until then, so any positive count shows the
     * balance warning until a balance arrives.
     */
    private float balance;
    /**
     * Holds the price: 1 in peer-to-peer mode, -1 otherwise until a price is typed, then the
     * parsed price, or 0 when the field is cleared; a negative value disables send without showing
     * a warning.
     */
    private int chatMode = -1;
    /**
     * -1 until a count is typed and 0 when the field is cleared, so an untouched field never shows
     * the minimum warning.
     */
    private int giftCount = -1;

    public static ChatSendGiftFragment newInstance(Bundle extras){
        ChatSendGiftFragment chatSendGiftFragment = new ChatSendGiftFragment();
        chatSendGiftFragment.setArguments(extras);
        return chatSendGiftFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.et,container,false);
        bindViews(root);
        return root;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view,savedInstanceState);
        initPresenter();
    }

    /**
     * Called from onViewCreated, after onCreateView has bound every view, so callbacks from the
     * presenter such as showBalance find their views in place.
     */
    private void initPresenter() {
        presenter = new GiftSendPresenterImpl();
        presenter.attachView(this);
        presenter.loadArguments(getArguments());
    }

    private void bindViews(View root) {
        root.findViewById(R.id.cd).setOnClickListener(this);
        giftCountInput = root.findViewById(R.id.ig);
        balanceText = root.findViewById(R.id.cf);
        countWarning = root.findViewById(R.id.i_);
        priceInput = root.findViewById(R.id.ii);
        priceWarning = root.findViewById(R.id.re);
        messageInput = root.findViewById(R.id.q1);
        previewText = root.findViewById(R.id.zy);
        sendButton = root.findViewById(R.id.va);
        sendButton.setOnClickListener(this);

        // Missing arguments fall into the group branch, where chatMode starts at -1 and the price
        // must be typed.
        if (getArguments()!=null&&getArguments().getBoolean("is_p2p_chat")){
            root.findViewById(R.id.sv).setVisibility(View.GONE);
            root.findViewById(R.id.vc).setVisibility(View.GONE);
            root.findViewById(R.id.kl).setVisibility(View.GONE);
            chatMode = 1;

        }else {
            root.findViewById(R.id.sv).setVisibility(View.VISIBLE);
            root.findViewById(R.id.kl).setVisibility(View.VISIBLE);
            chatMode=-1;
        }

        giftCountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s)) {
                    giftCount = 0;
                } else{
                    // Caps the text at six characters, the digit count of 100000; setText
                    // re-enters this watcher with the shorter text, and the caret is moved back to
                    // the end, so typing 1234567 leaves 123456, which then fails the upper limit.
                    if (s.length() > String.valueOf(100000).length()) {
                        s = s.toString().substring(0, String.valueOf(100000).length());
                        giftCountInput.setText(s);
                        Selection.setSelection(giftCountInput.getText(), giftCountInput.getText().length());
                    }
                    giftCount = Integer.parseInt(giftCountInput.getText().toString());
                }
                // The balance check comes first, so a count above both the balance and 100000
                // shows only the balance message.
                if (giftCount > balance) {
                    countWarning.setText(getString(R.string.k_));
                    countWarning.setVisibility(View.VISIBLE);
                } else if (giftCount > 100000) {
                    countWarning.setText(String.format(getString(R.string.m9), 100000));
                    countWarning.setVisibility(View.VISIBLE);
                } else if (giftCount < 100) {
                    countWarning.setText(String.format(getString(R.string.kg), 100));
                    countWarning.setVisibility(View.VISIBLE);
                } else {
                    countWarning.setVisibility(View.INVISIBLE);
                }
                previewText.setText(giftCountInput.getText());
                updateSendButton();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        priceInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s)){
                    chatMode = 0;
                }else {
                    // Caps the price at three characters, the digit count of 100, so values such
                    // as 999 can still be entered and are caught by the over-100 check below.
                    if (s.length() > String.valueOf(100).length()) {
                        s = s.toString().substring(0, String.valueOf(100).length());
                        priceInput.setText(s);
                        Selection.setSelection(priceInput.getText(), priceInput.getText().length());
                    }
                    chatMode = Integer.parseInt(priceInput.getText().toString());
                }
                // Valid prices run from 1 to 100 inclusive; an empty field gives 0 and shows the
                // minimum message.
                if (chatMode > 100){
                    priceWarning.setText(String.format(getString(R.string.m_),100));
                    priceWarning.setVisibility(View.VISIBLE);
                }else if (chatMode < 1){
                    priceWarning.setText(String.format(getString(R.string.kh),1));
                    priceWarning.setVisibility(View.VISIBLE);
                }else {
                    priceWarning.setVisibility(View.INVISIBLE);
                }
                updateSendButton();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void showToast(String msg) {
        // Skips the toast once the fragment is detached or its activity is finishing.
        if (getActivity()==null||getActivity().isFinishing()){
            return;
        }
        ToastUtils.show(getContext(),msg);
    }

    @Override
    public void showBalance(int balance) {
        setBalance(balance);
    }

    public void setBalance(int balance) {
        if (getActivity()==null||getActivity().isFinishing()){
            return;
        }
        this.balance = balance;
        this.balanceText.setText(String.valueOf(balance));
        // Only hides the warning here; updateSendButton below shows it again if the count breaks
        // another limit.
        if (giftCount <= balance) {
            countWarning.setVisibility(View.INVISIBLE);
        }
        updateSendButton();
    }

    @Override
    public void finish2() {
        close();
    }

    public void close() {
        if (getActivity()==null||getActivity().isFinishing()){
            return;
        }
        getActivity().finish();

    }

    @Override
    public String getMessage() {
        // Blank or whitespace-only input falls back to the string resource iz; otherwise the
        // untrimmed text is returned.
        return TextUtils.isEmpty(messageInput.getText().toString().trim())?getString(R.string.iz):messageInput.getText().toString();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.cd:
                getActivity().finish();
                break;
            case R.id.va:
                // Clicks reach here only while updateSendButton has left the button enabled, so
                // both values passed its checks at the last update.
                presenter.sendGift(chatMode,giftCount,getMessage());
                break;
        }
    }

    /**
     * Recomputes the send state from giftCount, balance and chatMode. Count checks take
     * precedence, and the price is checked only once the count is valid. Negative values disable
     * send silently, so untouched fields show no error. For example, count 500 with balance 1000
     * in group mode before a price is typed leaves chatMode at -1, so the button stays disabled
     * with no price warning.
     */
    private void updateSendButton(){
        if (giftCount>balance){
            countWarning.setText(getString(R.string.k_));
            countWarning.setVisibility(View.VISIBLE);
            sendButton.setEnabled(false);
        }else if (giftCount>100000){
            countWarning.setText(String.format(getString(R.string.m9),100000));
            countWarning.setVisibility(View.VISIBLE);
            sendButton.setEnabled(false);
        }else if (giftCount<100){
            if (giftCount >= 0) {
                countWarning.setText(String.format(getString(R.string.kg), 100));
                countWarning.setVisibility(View.VISIBLE);
            }
            sendButton.setEnabled(false);
        }else {
            if (chatMode > 100){
                priceWarning.setText(String.format(getString(R.string.m_),100));
                priceWarning.setVisibility(View.VISIBLE);
                sendButton.setEnabled(false);
            }else if (chatMode < 1) {
                if (chatMode >= 0) {
                    priceWarning.setText(String.format(getString(R.string.kh), 1));
                    priceWarning.setVisibility(View.VISIBLE);
                }
                sendButton.setEnabled(false);
            }else {
                sendButton.setEnabled(true);
            }
        }
    }

}
