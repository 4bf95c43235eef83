/*
 * Hosts either the send-gift or the open-gift screen, chosen by the integer "gift_type" extra.
 * getInitialFragment reads that extra into giftType and copies the needed intent extras into a
 * Bundle for the chosen fragment. onCreate then uses giftType to color the immersive view. finish
 * applies a bottom slide transition.
 */
package com.DraleRel.circle.chat.gift;

import android.graphics.Color;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.DraleRel.Base.activity.BunBaseActivity;
import com.DraleRel.R;
import com.DraleRel.circle.chat.gift.open.OpenGiftFragment;
import com.DraleRel.circle.chat.gift.send.SendGiftFragment;

public class ChatGiftActivity extends BunBaseActivity {
    private int giftType;

    @Override
    public int getLayoutId() {
        return R.layout.activity_common;
    }

    @Override
    public int getContainerId() {
        return R.id.content_layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // giftType: 1 = send a gift, 2 = open a gift
        switch (giftType) {
            case 1:
                findViewById(R.id.immersive_view).setBackgroundColor(Color.parseColor("#fff1f3f9"));
                startStateHelper();
                break;
            case 2:
                findViewById(R.id.immersive_view).setBackgroundColor(Color.parseColor("#ff6633"));
                break;
        }
    }

    @Override
    public Fragment getInitialFragment() {
        Bundle bundle;
        // A missing extra gives 0, which matches no case below and makes this method return null.
        giftType = getIntent().getIntExtra("gift_type", 0);
        switch (giftType) {
            case 1:
                bundle = new Bundle();
                bundle.putString("topic_id", getIntent().getStringExtra("topic_id"));
                bundle.putString("group_id", getIntent().getStringExtra("group_id"));
                bundle.putBoolean("is_p2p_chat", getIntent().getBooleanExtra("is_p2p_chat", false));
                return SendGiftFragment.newInstance(bundle);
            case 2:
                bundle = new Bundle();
                bundle.putString("group_id", getIntent().getStringExtra("group_id"));
                bundle.putInt("gift_id", getIntent().getIntExtra("gift_id", 0));
                bundle.putString("gift_uuid", getIntent().getStringExtra("gift_uuid"));
                bundle.putBoolean("is_p2p_chat", getIntent().getBooleanExtra("is_p2p_chat", false));
                return OpenGiftFragment.newInstance(bundle);
        }
        return null;
    }

    @Override
    public boolean hasToolbar() {
        return true;
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so the bottom transition applies to this closing.
        overridePendingTransition(R.anim.bottom_in, R.anim.bottom_out);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        onPrepare();
    }

}
