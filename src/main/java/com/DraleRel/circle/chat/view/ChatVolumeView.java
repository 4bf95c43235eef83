/*
 * Shows the recording volume as up to four bars. After inflation it finds the four bar views, and
 * setVolumeLevel maps a level value into bands 1000 wide, showing one more bar for each band
 * reached.
 */
package com.DraleRel.circle.chat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.DraleRel.R;

/**
 * des:录音时显示音量
 */
public class ChatVolumeView extends RelativeLayout {

    private View volumeBar1;
    private View volumeBar2;
    private View volumeBar3;
    private View volumeBar4;

    public ChatVolumeView(Context context) {
        super(context);
    }

    public ChatVolumeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        volumeBar1 = findViewById(R.id.volume_1);
        volumeBar2 = findViewById(R.id.volume_2);
        volumeBar3 = findViewById(R.id.volume_3);
        volumeBar4 = findViewById(R.id.volume_4);
    }


    /**
     * 更新话筒状态
     */
    public void setVolumeLevel(int micVal) {
        // Hidden bars use INVISIBLE rather than GONE, so they keep their space in the layout. For
        // example, 2500 falls in the band from 2000 to under 3000 and shows bars one to three; any
        // value below 1000, negatives included, shows only the first bar; 3000 and above shows all
        // four.
        if (micVal < 1000) {
            volumeBar1.setVisibility(View.VISIBLE);
            volumeBar2.setVisibility(View.INVISIBLE);
            volumeBar3.setVisibility(View.INVISIBLE);
            volumeBar4.setVisibility(View.INVISIBLE);
        } else if (micVal >= 1000 && micVal < 2000) {
            volumeBar1.setVisibility(View.VISIBLE);
            volumeBar2.setVisibility(View.VISIBLE);
            volumeBar3.setVisibility(View.INVISIBLE);
            volumeBar4.setVisibility(View.INVISIBLE);
        } else if (micVal >= 2000 && micVal < 3000) {
            volumeBar1.setVisibility(View.VISIBLE);
            volumeBar2.setVisibility(View.VISIBLE);
            volumeBar3.setVisibility(View.VISIBLE);
            volumeBar4.setVisibility(View.INVISIBLE);
        } else {
            volumeBar1.setVisibility(View.VISIBLE);
            volumeBar2.setVisibility(View.VISIBLE);
            volumeBar3.setVisibility(View.VISIBLE);
            volumeBar4.setVisibility(View.VISIBLE);
        }
    }


}
