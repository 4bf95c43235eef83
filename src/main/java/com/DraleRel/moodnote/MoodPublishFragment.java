/*
 * Inflates the mood publish layout as the fragment's whole view and forwards keyboard height
 * changes to it when that layout implements KeyboardListener.
 */
package com.DraleRel.moodnote;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.DraleRel.R;
import com.DraleRel.moodnote.view.MoodPublishLayout;
import com.peldavo.gids.baselibs.keyboard.KeyboardListener;

public class MoodPublishFragment extends Fragment implements KeyboardListener {

    /**
     * Null until onCreateView runs, so keyboard events that arrive before then are dropped.
     */
    private MoodPublishLayout layout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        layout = (MoodPublishLayout) inflater.inflate(R.layout.layout_mood_publish_layout, container, false);
        return layout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onKeyboardChanged(int height, int deadY) {
        if (layout != null && layout instanceof KeyboardListener) {
            ((KeyboardListener) layout).onKeyboardChanged(height, deadY);
        }
    }
}
