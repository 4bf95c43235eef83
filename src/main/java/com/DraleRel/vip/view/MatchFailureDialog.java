/*
 * Shows a match-failure notice where a tap anywhere on the layout reports a "match_result_click"
 * stat with confirm/none and closes the dialog. showMatchFailure returns null for a null context;
 * otherwise it returns an already shown dialog that ignores outside touches.
 */
package com.DraleRel.vip.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.DraleRel.R;
import com.peldavo.gids.baselibs.stat.StatDispatcher;
import com.peldavo.gids.baselibs.stat.StatEntity;

public class MatchFailureDialog extends Dialog implements View.OnClickListener{
    private View.OnClickListener clickListener;

    public MatchFailureDialog(Context context, int theme) {
        super(context, theme);
        initView(context);
    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_match_failure, null);
        setContentView(view);
        // The listener is set on the root view, so the whole layout acts as one confirm button.
        view.setOnClickListener(this);
    }

    /**
     * 显示提醒弹窗
     */
    public static MatchFailureDialog showMatchFailure(Context context) {
        if (context == null) {
            return null;
        }
        MatchFailureDialog dialog = new MatchFailureDialog(context, R.style.normal_dialog_style);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        return dialog;
    }

    @Override
    public void onClick(View v) {
        if (clickListener != null) {
            clickListener.onClick(v);
        }
        StatDispatcher.report("match_result_click", new StatEntity("comfirm", "none"));
        dismiss();
    }
}
