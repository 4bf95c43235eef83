/*
 * Shows one album's tracks under its cover art, with a playback controller below. onCreateView
 * builds the presenter, the views and a music service binding, and onViewCreated gives the list
 * the presenter's data source. Once the service connects, the controller listens to it. When the
 * controller reports a new track index, the fragment flips the playing flag on the matching rows.
 * Teardown is split between the two destroy callbacks: onDestroyView detaches the controller and
 * the presenter observer, and onDestroy stops the player and unbinds the service.
 */
package com.DraleRel.music;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.DraleRel.R;
import com.DraleRel.music.adapter.MusicListAdapter;
import com.DraleRel.music.data.MusicItem;
import com.DraleRel.music.view.MusicControllerView;
import com.DraleRel.player.BillingManager;
import com.DraleRel.service.ConnectionCallback;
import com.DraleRel.service.MusicServiceConnection;
import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.UI.recyclerview.BunRecycleView;
import com.peldavo.gids.baselibs.image.ImageLoader;
import com.peldavo.gids.baselibs.utils.AppContext;
import com.peldavo.gids.baselibs.utils.DensityUtils;
import com.facebook.drawee.view.SimpleDraweeView;

public class MusicListFragment extends Fragment implements MusicListContract.MusicListView, MusicControllerView.PlayListener {

    private MusicListContract.Presenter presenter;
    private BunRecycleView recyclerView;

    private SimpleDraweeView coverSmall;
    private View pointerView;
    private View recordingLayout;
    private SimpleDraweeView coverBig;

    private MusicControllerView controllerView;
    private MusicServiceConnection musicService;

    /**
     * -1 means that no row is currently marked as playing.
     */
    private int playingIndex = -1;

    public static MusicListFragment newInstance(Bundle arguments) {
        MusicListFragment fragment = new MusicListFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_music_list, container, false);
        // The presenter is built first so that it already holds the album id when onViewCreated
        // asks it for the data source.
        initPresenter();
        initViews(view);
        initController(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView.setDataSource(presenter.getAdapter(), new MusicListAdapter());
    }

    private void initViews(View view) {
        coverSmall = view.findViewById(R.id.cover_small);
        coverBig = view.findViewById(R.id.cover_big);
        pointerView = view.findViewById(R.id.iv_pointer);
        recordingLayout = view.findViewById(R.id.recording_layout);
        // This assumes arguments were set, as newInstance does; the cover is loaded at 50dp square
        // for the small view and 122dp for the big one.
        String albumCover = getArguments().getString("ALBUM_COVER");
        ImageLoader.load(coverSmall, albumCover, DensityUtils.dp2px(getContext(), 50), DensityUtils.dp2px(getContext(), 50));
        ImageLoader.load(coverBig, albumCover, DensityUtils.dp2px(getContext(), 122), DensityUtils.dp2px(getContext(), 122));

        recyclerView = view.findViewById(R.id.recycler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view);
                // The first row gets no top gap and every other row gets 22dp, so spacing appears
                // only between rows.
                outRect.top = DensityUtils.dp2px(getContext(), position == 0 ? 0 : 22);
            }
        });
    }

    private void initController(View view) {
        controllerView = view.findViewById(R.id.music_ctr);
        controllerView.setListener(this);

        // The context is captured now because the connection may arrive after detachment, when
        // getContext() would return null.
        final Context bindContext = getContext();
        ConnectionCallback callback = new ConnectionCallback() {

            @Override
            public void onConnected(MusicServiceConnection connection) {
                // A connection that arrives after the fragment is destroyed is unbound at once and
                // never stored, so the controller is not attached to it.
                if (getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
                    MusicServiceConnection.unbind(bindContext, connection);
                    return;
                }
                musicService = connection;
                // From here on, the controller receives service updates and reports index changes
                // back through onIndexChanged.
                musicService.addListener(controllerView);
            }
        };
        MusicServiceConnection.bind(getContext(), callback);
    }

    private void initPresenter() {
        presenter = new MusicListPresenter();
        presenter.attachView(this);
        presenter.loadArguments(getArguments());
        getLifecycle().addObserver(presenter);
    }

    @Override
    public void onDestroyView() {
        // The controller is detached from the service together with its views, and then dropped.
        if (musicService != null && controllerView != null) {
            musicService.removeListener(controllerView);
            controllerView = null;
        }
        getLifecycle().removeObserver(presenter);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Falls back to the application context when the fragment is already detached, so the
        // player calls below still get a context.
        Context context = getContext();
        if (context == null) {
            context = AppContext.getContext();
        }
        // Leaving the screen stops and releases playback in every case, whether or not the service
        // ever connected.
        BillingManager.stop(context);
        BillingManager.release(context);
        if (musicService != null) {
            MusicServiceConnection.unbind(getContext(), musicService);
            musicService = null;
        }
        super.onDestroy();
    }

    @Override
    public void onIndexChanged(int index) {
        // For example, with row 2 playing and a new index of 5, row 2 is cleared first and then
        // row 5 is marked.
        if (playingIndex != -1){
            setItemPlaying(playingIndex, false);
        }
        playingIndex = index;
        setItemPlaying(playingIndex, true);
    }

    private void setItemPlaying(int index, boolean playing) {
        if (recyclerView == null) {
            return;
        }
        // A null row or one that is not a MusicItem is left unchanged.
        ListItem itemAt = recyclerView.getItem(index);
        if (itemAt == null || !(itemAt instanceof MusicItem)) {
            return;
        }
        MusicItem item = (MusicItem) itemAt;
        item.playing = playing;
        // Writes the changed item back so the list can redraw that row with its new flag.
        recyclerView.updateItem(index, item);
    }
}
