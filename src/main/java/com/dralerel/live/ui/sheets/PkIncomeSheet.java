/*
 * Incoming PK request sheet. setInComeMessage fills in the sender's avatar and name, stores their
 * uid and match flag, and starts a countdown on the cancel button. Accept, reject, or the
 * countdown finishing each reach the PkIncomeListener and dismiss the sheet. The timer is
 * cancelled on any click and on detach.
 */
package com.dralerel.live.ui.sheets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.peldavo.gids.baselibs.image.ImageLoader;
import com.peldavo.gids.baselibs.stat.StatDispatcher;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.utils.AppContext;
import com.facebook.drawee.view.SimpleDraweeView;
import com.dralerel.live.R;
import com.dralerel.live.data.bean.PeerMessageBean;
import com.dralerel.live.navigation.CountdownTextTimer;

public class PkIncomeSheet extends AbstractActionSheet implements View.OnClickListener {
    private PkIncomeListener listener;

    private String fromUid;
    private boolean isMatch;
    private CountdownTextTimer timer;
    private SimpleDraweeView avatarView;
    private TextView titleView;
    private TextView cancelView;

    public PkIncomeSheet(Context context) {
        super(context);
        initView();
    }

    private void initView(){
        LayoutInflater.from(getContext()).inflate(R.layout.sheet_pk_income, this, true);
        avatarView = (SimpleDraweeView) findViewById(R.id.iv_avatar);
        titleView = (TextView) findViewById(R.id.tv_title);
        cancelView = (TextView) findViewById(R.id.tv_cancel);

        cancelView.setOnClickListener(this);
        findViewById(R.id.tv_ok).setOnClickListener(this);

        // The "show" statistic is sent when the sheet is built, not when a message is set.
        StatDispatcher.dispatch("pk_accept", new StatEntity("show"));
    }

    public void setInComeMessage(PeerMessageBean message){
        if (message == null)
            return;
        ImageLoader.load(avatarView, message.getAvatar());
        String title = message.getNickname() +  " " + AppContext.get().getString(R.string.pk_income_title);
        titleView.setText(title);

        fromUid = message.getUid();
        // Without pkMessageInfo, isMatch keeps its previous value, which is false for a new sheet.
        if (message.pkMessageInfo != null){
            isMatch = message.pkMessageInfo.isMatch;
        }

        // The timer is built once and reused on later messages; its finish action is set again
        // each time and leads to onRefuse, so letting it run out rejects just like tapping cancel.
        if (timer == null){
            timer =  new CountdownTextTimer(cancelView, getContext().getResources().getString(R.string.pk_reject_timer), 10*1000, 1000);
        }
        timer.setOnFinishListener(() -> onRefuse());
        timer.start();;
    }

    /**
     * Rejects with reason 0 and dismisses. The refuse statistic is sent even when no listener is
     * set, for example on timer expiry before setActionSheetListener.
     */
    private void onRefuse(){
        if (listener != null){
            listener.onReject(isMatch, fromUid, 0);
            listener.dismiss();
        }
        StatDispatcher.dispatch("pk_refuse", new StatEntity("click"));
    }
    /**
     * Nulling the timer makes the next setInComeMessage build a new one.
     */
    private void cancelTimer(){
        if (timer != null){
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public void onClick(View v) {
        if (listener == null)
            return;

        // The countdown is stopped before either button acts, so it cannot also reject after an
        // accept.
        cancelTimer();
        if (v.getId() == R.id.tv_cancel){
           onRefuse();
        }else if (v.getId() == R.id.tv_ok){
            listener.onAccept(isMatch, fromUid);
            listener.dismiss();
            StatDispatcher.dispatch("pk_accept", new StatEntity("click", fromUid, isMatch ? "1" : "0"));
        }
    }

    @Override
    public void setActionSheetListener(ActionSheetListener listener) {
        if (listener instanceof PkIncomeListener) {
            this.listener = (PkIncomeListener) listener;
        }
    }

    /**
     * Stops the countdown when the sheet leaves the window, so it cannot reject after the sheet is
     * gone.
     */
    @Override
    protected void onDetachedFromWindow() {
        cancelTimer();
        super.onDetachedFromWindow();
    }

    /**
     * Returns an empty string instead of null before any message has been set.
     */
    public String getPkUid(){
        return fromUid == null ? "" : fromUid;
    }

    public interface PkIncomeListener extends ActionSheetListener {
        void onAccept(boolean isMatch, String pk_uid);
        void onReject(boolean isMatch, String pk_uid, int reason);
    }
}
