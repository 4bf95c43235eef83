/*
 * Shows the send-gift form and validates the coin amount and the gift count as they are typed; the
 * send button is enabled only when both are in range. Two TextWatchers keep coinAmount and
 * giftCount in step with the fields. refreshSendState runs after every edit and after the balance
 * arrives, and it alone sets whether the button is enabled. The presenter is created in
 * onViewCreated, after the views exist, because its balance callback writes into them. In a
 * private chat the count field is hidden and the count is fixed at one.
 */
package com.DraleRel.circle.chat.gift.send;

import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.DraleRel.R;
import com.peldavo.gids.baselibs.utils.ToastUtils;

public class SendGiftFragment extends Fragment implements View.OnClickListener, GiftSendContract.GiftSendView {

    private TextView tvBalance;
    private TextView tvBalanceError;
    private  TextView tvNumberError;
    private TextView tvTotal;
    private EditText etBalance;
    private EditText etNumber;
    private EditText etMessage;
    private TextView btnSend;

    /**
     * -1 means nothing has been entered yet. refreshSendState treats negative values as invalid
     * but shows no error for them, while an emptied field becomes 0 and does show one.
     */
    private int coinAmount = -1;
    private int giftCount = -1;
    /**
     * Stays 0 until showBalance runs, so any positive amount typed before then counts as
     * insufficient.
     */
    private float balance;
    private GiftSendContract.GiftPresenter presenter;
    private BalanceWatcher balanceWatcher;
    private NumberWatcher numberWatcher;

    public SendGiftFragment() {

    }

    public static SendGiftFragment newInstance(Bundle args) {
        SendGiftFragment fragment = new SendGiftFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_send_gift, container, false);
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initPresenter();
    }

    private void initPresenter() {
        presenter = new GiftSendPresenter();
        presenter.setView(this);
        presenter.init(getArguments());
    }

    private void initViews(View rootView) {
        rootView.findViewById(R.id.back).setOnClickListener(this);

        etBalance = rootView.findViewById(R.id.et_balance);
        tvBalance = rootView.findViewById(R.id.balance);
        tvBalanceError = rootView.findViewById(R.id.error_balance);

        etNumber = rootView.findViewById(R.id.et_number);
        tvNumberError = rootView.findViewById(R.id.number_error);

        etMessage = rootView.findViewById(R.id.msg);

        tvTotal = rootView.findViewById(R.id.total_balance);

        btnSend = rootView.findViewById(R.id.send);
        btnSend.setOnClickListener(this);

        // Reads the same is_p2p_chat flag the presenter reads, so the form and the request type
        // agree.
        if (getArguments() != null && getArguments().getBoolean("is_p2p_chat")) {
            rootView.findViewById(R.id.quantity_layout).setVisibility(View.GONE);
            rootView.findViewById(R.id.send_gift_tips).setVisibility(View.GONE);
            rootView.findViewById(R.id.follow_tip).setVisibility(View.GONE);

            // a private chat always sends a single gift
            giftCount = 1;
        } else {
            rootView.findViewById(R.id.quantity_layout).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.follow_tip).setVisibility(View.VISIBLE);

            giftCount = -1;
        }

        balanceWatcher = new BalanceWatcher();
        etBalance.addTextChangedListener(balanceWatcher);

        numberWatcher = new NumberWatcher();
        etNumber.addTextChangedListener(numberWatcher);
    }

    @Override
    public void showToast(String msg) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        ToastUtils.show(getContext(), msg);
    }

    @Override
    public void showBalance(int balance) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        this.balance = balance;
        tvBalance.setText(String.valueOf(balance));
        // Only hides the error here; refreshSendState below shows the right one again if the
        // amount is still out of range.
        if (coinAmount <= balance) {
            tvBalanceError.setVisibility(View.INVISIBLE);
        }
        refreshSendState();
    }

    @Override
    public void finish() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        getActivity().finish();
    }

    @Override
    public String getMessage() {
        // A blank or whitespace-only message falls back to the gift_msg string; otherwise the
        // untrimmed text is returned.
        return TextUtils.isEmpty(etMessage.getText().toString().trim()) ? getString(R.string.gift_msg) : etMessage.getText().toString();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.send:
                presenter.send(giftCount, coinAmount, getMessage());
                break;
            case R.id.back:
                getActivity().finish();
                break;
        }
    }

    private class BalanceWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (TextUtils.isEmpty(s)) {
                coinAmount = 0;
            } else {
                // cut the input down to the number of digits of the maximum amount
                if (s.length() > String.valueOf(100000).length()) {
                    // For example, typing a seventh digit into 123456 gives 1234567, which is cut
                    // back to 123456. setText runs this watcher again with the shorter text before
                    // the outer call continues.
                    String trimS = s.toString().substring(0, String.valueOf(100000).length());
                    etBalance.setText(trimS);
                    Selection.setSelection(etBalance.getText(), etBalance.getText().length());
                }
                // The amount is parsed from the field rather than from s, because s may be the
                // longer text that setText just replaced.
                coinAmount = Integer.parseInt(etBalance.getText().toString());
            }

            // The checks run in this order, so an amount above the balance reports insufficient
            // even when it also exceeds 100000. For example, against a balance of 200000, an
            // amount of 150000 reports over the limit and 50 reports below 100.
            if (coinAmount > balance) {
                tvBalanceError.setText(getString(R.string.insufficient));
                tvBalanceError.setVisibility(View.VISIBLE);
            } else if (coinAmount > 100000) {
                tvBalanceError.setText(String.format(getString(R.string.over_balance), 100000));
                tvBalanceError.setVisibility(View.VISIBLE);
            } else if (coinAmount < 100) {
                tvBalanceError.setText(String.format(getString(R.string.less_balance), 100));
                tvBalanceError.setVisibility(View.VISIBLE);
            } else {
                tvBalanceError.setVisibility(View.INVISIBLE);
            }

            // Copies the amount into the total line; with an empty field the total is blank while
            // coinAmount is 0.
            tvTotal.setText(etBalance.getText());
            refreshSendState();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    private class NumberWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (TextUtils.isEmpty(s)) {
                giftCount = 0;
            } else {
                // cut the input down to the number of digits of the maximum count
                if (s.length() > String.valueOf(100).length()) {
                    // The count is cut to three digits, so 1000 becomes 100. A value such as 250
                    // stays and is flagged below as over 100.
                    String trimS = s.toString().substring(0, String.valueOf(100).length());
                    etNumber.setText(trimS);
                    Selection.setSelection(etNumber.getText(), etNumber.getText().length());
                }
                giftCount = Integer.parseInt(etNumber.getText().toString());
            }

            // Valid counts run from 1 to 100; an emptied field gives 0 and shows the below-one
            // error.
            if (giftCount > 100) {
                tvNumberError.setText(String.format(getString(R.string.over_number), 100));
                tvNumberError.setVisibility(View.VISIBLE);
            } else if (giftCount < 1) {
                tvNumberError.setText(String.format(getString(R.string.less_number), 1));
                tvNumberError.setVisibility(View.VISIBLE);
            } else {
                tvNumberError.setVisibility(View.INVISIBLE);
            }
            refreshSendState();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    /**
     * Amount rules are checked before count rules, and the first rule that fails sets its error
     * and disables the button. So the count error is refreshed only once the amount is valid. For
     * example, with a balance of 1000, amount 500 and count 0 disables the button with the
     * below-one error, while amount 500 and count 5 enables it.
     */
    private void refreshSendState() {
        if (coinAmount > balance) {
            tvBalanceError.setText(getString(R.string.insufficient));
            tvBalanceError.setVisibility(View.VISIBLE);

            btnSend.setEnabled(false);
        } else if (coinAmount > 100000) {
            tvBalanceError.setText(String.format(getString(R.string.over_balance), 100000));
            tvBalanceError.setVisibility(View.VISIBLE);

            btnSend.setEnabled(false);
        } else if (coinAmount < 100) {
            // Skips the message for the initial -1, so a fresh form shows no error while the
            // button stays disabled.
            if (coinAmount >= 0) {
                tvBalanceError.setText(String.format(getString(R.string.less_balance), 100));
                tvBalanceError.setVisibility(View.VISIBLE);
            }

            btnSend.setEnabled(false);
        } else if (giftCount > 100) {
            tvNumberError.setText(String.format(getString(R.string.over_number), 100));
            tvNumberError.setVisibility(View.VISIBLE);

            btnSend.setEnabled(false);
        } else if (giftCount < 1) {
            // The same holds for a count of -1, which a group chat keeps until the user types a
            // count.
            if (giftCount >= 0) {
                tvNumberError.setText(String.format(getString(R.string.less_number), 1));
                tvNumberError.setVisibility(View.VISIBLE);
            }

            btnSend.setEnabled(false);
        } else {
            btnSend.setEnabled(true);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the watchers when the view goes away; a recreated view gets new ones from
        // initViews.
        etBalance.removeTextChangedListener(balanceWatcher);
        etNumber.removeTextChangedListener(numberWatcher);
    }
}
