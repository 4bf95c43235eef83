/*
 * Entry sheet offering three PK actions (direct button, invite a friend, random match) plus back.
 * It inflates its layout on construction and forwards each click to a PkEntryListener, logging
 * stats for the invite and random choices.
 */
package com.dralerel.live.ui.sheets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.peldavo.gids.baselibs.stat.StatDispatcher;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.dralerel.live.R;

public class PkEntrySheet extends AbstractActionSheet implements View.OnClickListener {
    private PkEntryListener listener;

    public PkEntrySheet(Context context) {
        super(context);
        initView();
    }

    private void initView(){
        LayoutInflater.from(getContext()).inflate(R.layout.sheet_pk_btn, this, true);

        // The button is made visible explicitly here rather than relying on the layout's default.
        findViewById(R.id.iv_btn).setVisibility(View.VISIBLE);
        findViewById(R.id.iv_btn).setOnClickListener(this);
        findViewById(R.id.layout_invite).setOnClickListener(this);
        findViewById(R.id.layout_random).setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        ((TextView)findViewById(R.id.tv_title)).setText(R.string.pk_button_title);

    }

    @Override
    public void setActionSheetListener(ActionSheetListener listener) {
        // A listener of another type is ignored and the previous one is kept.
        if (listener instanceof PkEntryListener) {
            this.listener = (PkEntryListener) listener;
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks do nothing until a PkEntryListener has been set.
        if (listener == null)
            return;
        if (v.getId() == R.id.iv_btn){
            listener.onPkButtonClicked();
        }else if (v.getId() == R.id.layout_invite){
            listener.onInviteClicked();
            // Statistics are sent after the listener callback, and only the invite and random
            // buttons send them.
            StatDispatcher.dispatch("pk_mode_invite", new StatEntity("click"));
        }else if (v.getId() == R.id.layout_random){
            listener.onRandomClicked();
            StatDispatcher.dispatch("pk_mode_random", new StatEntity("click"));
        }else if (v.getId() == R.id.back){
            listener.dismiss();
        }
    }

    public interface PkEntryListener extends ActionSheetListener{
        void onInviteClicked();
        void onRandomClicked();
        void onPkButtonClicked();
    }
}
