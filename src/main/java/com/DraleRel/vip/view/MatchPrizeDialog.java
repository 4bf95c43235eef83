/*
 * Shows a prize result built from an amount, title, image address and hint. Each value is applied
 * only when present, so the layout's defaults stay otherwise. The ok and next buttons report the
 * same receive/gift stat and close the dialog. showPrizeDialog returns an already shown dialog
 * that ignores outside touches.
 */
package com.DraleRel.vip.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.DraleRel.R;
import com.peldavo.gids.baselibs.image.ImageLoader;
import com.peldavo.gids.baselibs.stat.StatDispatcher;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.facebook.drawee.view.SimpleDraweeView;

public class MatchPrizeDialog extends Dialog implements View.OnClickListener {

    private long amount;
    private String title;
    private String imageUrl;
    private String hint;
    private String note;

    public MatchPrizeDialog(Context context, int theme, long amount, String title, String imageUrl,
                            String hint, String note) {
        super(context, theme);
        this.amount = amount;
        this.title = title;
        this.imageUrl = imageUrl;
        this.hint = hint;
        this.note = note;
        initView(context);
    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_match_prize, null);
        setContentView(view);
        view.findViewById(R.id.dialog_match_prize_ok).setOnClickListener(this);
        view.findViewById(R.id.dialog_match_next).setOnClickListener(this);
        TextView hintView = view.findViewById(R.id.dialog_match_lemon_hint);
        TextView titleView = view.findViewById(R.id.dialog_match_lemon_title);
        SimpleDraweeView showView = view.findViewById(R.id.dialog_match_lemon_show);
        // The title changes only for a positive amount: title "Coins" with amount 50 shows "Coins
        // + 50". Zero or a negative amount keeps the layout's text.
        if (amount > 0) {
            titleView.setText(title + " + " + amount);
        }
        // A null or empty image address or hint leaves the drawee or hint view as inflated.
        if (!TextUtils.isEmpty(imageUrl)) {
            ImageLoader.load(showView, imageUrl);
        }
        if (!TextUtils.isEmpty(hint)) {
            hintView.setText(hint);
        }
    }

    /**
     * 显示提醒弹窗
     */
    public static MatchPrizeDialog showPrizeDialog(Context context, long amount, String title, String imageUrl,
                                                   String hint, String note) {
        // A null context returns null without building a dialog, so callers must allow for that.
        if (context == null) {
            return null;
        }
        MatchPrizeDialog dialog = new MatchPrizeDialog(context, R.style.normal_dialog_style, amount, title, imageUrl,
                hint, note);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        return dialog;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The two cases share one body by fall-through, so either button has the same effect.
            case R.id.dialog_match_prize_ok:
            case R.id.dialog_match_next: {
                StatDispatcher.report("match_result_click", new StatEntity("receive", "gift"));
                dismiss();
            }
            break;
        }
    }
}
