/*
 * Binds one row of a music list to a VideoMusicData.VideoMusicInfo item. It fills in the row
 * number, title and author, then sets a status icon from the item's playState. The holder tells
 * its OnMusicActionListener each time the row is attached (used is false) and when the select view
 * is tapped (used is true).
 */
package com.DraleRel.videoeditor.music.adapter;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.DraleRel.supplier.ListItem;
import com.DraleRel.videoeditor.R;
import com.DraleRel.videoeditor.music.VideoMusicData;
import com.peldavo.gids.baselibs.UI.recyclerview.BaseItemViewHolder;

public class MusicItemHolder extends BaseItemViewHolder {

    private VideoMusicData.VideoMusicInfo musicInfo;
    private ImageView stateView;
    private View selectView;
    /**
     * Loaded once per holder. The linear interpolator makes the loading icon spin at a steady rate
     * instead of easing in and out on each turn.
     */
    private Animation rotateAnimation;
    private OnMusicActionListener listener;


    MusicItemHolder(final View itemView) {
        super(itemView);

        rotateAnimation = AnimationUtils.loadAnimation(itemView.getContext(), R.anim.rotate);
        LinearInterpolator lin = new LinearInterpolator();
        rotateAnimation.setInterpolator(lin);
    }


    void setListener(OnMusicActionListener listener) {
        this.listener = listener;
    }

    @Override
    public View provideView(View convertView, ListItem item) {
        if(item instanceof VideoMusicData.VideoMusicInfo) {
            VideoMusicData.VideoMusicInfo newData = (VideoMusicData.VideoMusicInfo) item;
            // When the same item is bound again and the views were already looked up, only the
            // icon is refreshed, so the text setting and findViewById calls are skipped.
            if(musicInfo == newData && stateView != null && selectView != null) {
                updateState();
                return convertView;
            }

            musicInfo = newData;
            // Writes the current adapter position back into the item. The number shown in the row
            // is this position plus one, so position 0 shows "1".
            musicInfo.position = getAdapterPosition();

            ((TextView) convertView.findViewById(R.id.tv_index)).setText(String.valueOf(getAdapterPosition() + 1));
            ((TextView) convertView.findViewById(R.id.tv_name)).setText(musicInfo.name);
            ((TextView) convertView.findViewById(R.id.tv_singer)).setText(musicInfo.author);

            selectView = convertView.findViewById(R.id.tv_select);
            // The holder itself handles the click, and onClick sends tv_select taps to the
            // listener.
            selectView.setOnClickListener(this);

            stateView = convertView.findViewById(R.id.iv_state);
            updateState();
        }

        return convertView;
    }


    private void updateState() {
        // playState 1 shows a spinning loading icon and hides the select view. State 2 shows the
        // pause icon with the select view visible, and state 0 shows the play icon with the select
        // view hidden. Any other value leaves the views as they were.
        switch (musicInfo.playState) {
            case 1:
                stateView.setImageResource(R.drawable.m_icon_loading);
                selectView.setVisibility(View.GONE);
                stateView.startAnimation(rotateAnimation);
                break;
            case 2:
                stateView.setImageResource(R.drawable.m_icon_pause);
                selectView.setVisibility(View.VISIBLE);
                stateView.clearAnimation();
                break;
            case 0:
                stateView.setImageResource(R.drawable.m_icon_play);
                selectView.setVisibility(View.GONE);
                stateView.clearAnimation();
                break;
        }
    }

    @Override
    public void onItemAttached(View itemView) {
        // Fires on every attach once an item has been bound, so the listener may receive the same
        // item many times with used set to false.
        if (listener != null && musicInfo != null) listener.onMusicAction(musicInfo, false);
    }

    @Override
    public void onClick(View v) {
        // Clicks on any other view fall through to the base holder's handling.
        if(v.getId() == R.id.tv_select) {
            if(listener != null && musicInfo != null) listener.onMusicAction(musicInfo, true);
        } else {
            super.onClick(v);
        }
    }


    public interface OnMusicActionListener {

        void onMusicAction(VideoMusicData.VideoMusicInfo music, boolean used);
    }
}
