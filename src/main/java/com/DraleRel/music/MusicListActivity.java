/*
 * Hosts MusicListFragment for one album: the album id and cover extras of the starting intent
 * become the fragment's arguments, and the album name extra becomes the title.
 */
package com.DraleRel.music;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.DraleRel.Base.activity.GrayImmerseActivity;

public class MusicListActivity extends GrayImmerseActivity {

    @Override
    public Fragment getInitialFragment() {
        Bundle arguments = new Bundle();
        // The keys copied here are the ones MusicListFragment and MusicListPresenter read back
        // from the arguments.
        arguments.putString("ALBUM_ID", getIntent().getStringExtra("ALBUM_ID"));
        arguments.putString("ALBUM_COVER", getIntent().getStringExtra("ALBUM_COVER"));
        return MusicListFragment.newInstance(arguments);
    }

    @Override
    public String getTitleText() {
        // Gives null when the intent carries no album name extra.
        return getIntent().getStringExtra("ALBUM_NAME");
    }

}
