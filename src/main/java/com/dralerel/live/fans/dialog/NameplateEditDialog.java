/*
 * A centered dialog for entering a new nameplate name and sending it through
 * FansTeamRepository.loadFansTeamRules. It has two modes. In edit mode the confirm button submits
 * the name; after a success the mode switches to done, and a further press just closes the dialog.
 * On success it shows a done icon and title, locks the editor, tags the button with the entered
 * text, calls the confirm handler and closes itself after one second. On failure it shows a toast
 * and re-enables the button so the user can retry. Tapping the root view closes the dialog at any
 * time.
 */
package com.dralerel.live.fans.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.peldavo.gids.baselibs.listener.NoOpResultListener;
import com.peldavo.gids.baselibs.listener.RequestTracker;
import com.peldavo.gids.baselibs.utils.ToastUtils;
import com.peldavo.gids.baselibs.utils.thread.ThreadUtils;
import com.peldavo.dralerel.bean.remote.DgRemoteData;
import com.dralerel.live.R;
import com.dralerel.live.fans.FansTeamRepository;
import com.dralerel.live.ui.dialog.BaseDialog;

public class NameplateEditDialog extends BaseDialog<NameplateEditDialog.NameplateEditArgs> {
    private static int MODE_EDIT = 0x00;
    private static int MODE_DONE = 0x01;
    private EditText editText;
    private TextView confirmButton;
    /**
     * Starts in edit mode. Only a successful submit moves it to done.
     */
    private int mode = MODE_EDIT;

    public NameplateEditDialog(Context context, NameplateEditArgs builder) {
        super(context, builder);
    }

    @Override
    protected void initViews(Context context, View rootView) {
        this.editText = rootView.findViewById(R.id.editor);
        this.confirmButton = rootView.findViewById(R.id.btn_ok);
        if (this.confirmButton != null)
            this.confirmButton.setOnClickListener(this);
        // A click on the root view itself closes the dialog without submitting.
        rootView.setOnClickListener(v -> onRootClick(v));
    }

    private void onRootClick(View v) {
        dismiss();
    }

    @Override
    protected int getGravity() {
        return Gravity.CENTER;
    }

    @Override
    protected int getLayoutId(Context context, NameplateEditArgs builder) {
        return R.layout.layout_nameplate_edtor;
    }

    @Override
    public void onClick(View v) {
        if (v == null)
            return;
        // Only the confirm button is handled here. Other views passed in are ignored.
        if (this.confirmButton == v) {
            if (this.mode == MODE_EDIT)
                submit(v);
            else if (this.mode == MODE_DONE)
                this.dismiss();
        }
    }

    private void showSuccess(View v) {
        View icon_success = findViewById(R.id.icon_modify_done);
        if (icon_success != null)
            icon_success.setVisibility(View.VISIBLE);
        TextView tv_title = findViewById(R.id.title);
        if (tv_title != null)
            tv_title.setText(R.string.nameplate_modify_sucess);
        this.editText.setEnabled(false);
        // The submitted name is stored on the clicked view under tag_name, so the confirm handler
        // can read it from v.
        v.setTag(R.id.tag_name, this.editText.getText().toString());
        onConfirmClick(v);
        // The delay is posted through the editor view, and the dialog closes 1000 ms after the
        // success state appears.
        this.editText.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, 1000);
    }

    private void submit(View v) {
        String s = editText.getText().toString();
        // An empty name is rejected with a toast and no request is sent. Whitespace-only text
        // passes, because only isEmpty is checked.
        if (s.isEmpty()) {
            ToastUtils.showToast(v.getContext(), R.string.nameplate_not_null);
            return;
        }
        // Disabled so repeated taps cannot send duplicate requests. Only the error path re-enables
        // it.
        this.confirmButton.setEnabled(false);
        new FansTeamRepository().loadFansTeamRules(s, new NoOpResultListener<DgRemoteData>() {
            @Override
            public void onSuccess(DgRemoteData data, RequestTracker tracker) {
                super.onSuccess(data, tracker);
                // The mode changes before the UI work is posted, so the next confirm press closes
                // the dialog instead of submitting again.
                mode = MODE_DONE;
                // View changes from both callbacks are routed through ThreadUtils.runOnUiThread.
                ThreadUtils.runOnUiThread(() -> finishEditing(v));
            }

            private void finishEditing(View v) {
                showSuccess(v);
            }

            @Override
            public void onError(RequestTracker tracker, int errorCode, String errorMsg) {
                super.onError(tracker, errorCode, errorMsg);
                ThreadUtils.runOnUiThread(() -> showError(errorMsg));
            }

            private void showError(String error) {
                // The server's message is preferred. An empty one falls back to the generic
                // failure text.
                if (!TextUtils.isEmpty(error))
                    ToastUtils.showToast(getContext(), error);
                else
                    ToastUtils.showToast(getContext(), R.string.nameplate_modify_failed);
                // Mode stays in edit, so re-enabling the button lets the user edit and submit
                // again.
                confirmButton.setEnabled(true);
            }
        });
    }

    public static class NameplateEditArgs extends BaseBuilder {
        @Override
        public BaseBuilder setConfirmText(String text, View.OnClickListener l) {
            return (super.setConfirmText(text, l));
        }
    }
}
