/*
 * Shows the template gallery, previews each template's video in the selected card and passes the
 * chosen template to the hosting activity. Views and the single shared PlayerView are built with
 * the view. The list is requested on the first resume only, and a failed request closes the
 * activity. Selection flows from GallaryLayoutManager into onItemSelected, which resets the
 * previous card, stops the player and, on Wi-Fi, moves the player into the new card. Player
 * callbacks and taps then update the card at currentPosition through state payloads, and onPause
 * and onDestroyView stop and release the player.
 */
package com.DraleRel.publish.newedition.template.display;

import static com.DraleRel.publish.newedition.template.display.TemplateAdapter.STATE_IDLE;
import static com.DraleRel.publish.newedition.template.display.TemplateAdapter.STATE_LOADING;
import static com.DraleRel.publish.newedition.template.display.TemplateAdapter.STATE_PAUSED;
import static com.DraleRel.publish.newedition.template.display.TemplateAdapter.STATE_PLAYING;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.DraleRel.R;
import com.DraleRel.bean.video.LemonVideoItem;
import com.DraleRel.login.LoginHelper;
import com.DraleRel.login.model.LoginFrom;
import com.DraleRel.player.PlayerManager;
import com.DraleRel.publish.newedition.template.TemplateSelectionListener;
import com.DraleRel.publish.newedition.template.display.data.TemplateRemoteData;
import com.DraleRel.publish.newedition.template.display.data.TemplateRemoteData.TemplateInfo;
import com.DraleRel.publish.newedition.template.display.data.TemplateRemoteDataSource;
import com.DraleRel.supplier.player.PlayerEntity;
import com.DraleRel.supplier.player.PlayerProvider;
import com.DraleRel.supplier.player.PlayerSupplier;
import com.DraleRel.supplier.player.PlayerView;
import com.DraleRel.supplier.player.listener.PlayerCallback;
import com.peldavo.gids.baselibs.listener.LoadListenerAdapter;
import com.peldavo.gids.baselibs.listener.RequestTracker;
import com.peldavo.gids.baselibs.network.NetworkManager;
import com.peldavo.gids.baselibs.utils.AndroidUtilsCompat;
import com.peldavo.gids.baselibs.utils.AppContext;
import com.peldavo.gids.baselibs.utils.DensityUtils;
import com.peldavo.gids.baselibs.utils.ScreenUtils;
import com.peldavo.gids.baselibs.utils.thread.DelayedExecutor;

import java.util.ArrayList;
import java.util.List;

public class TemplateListFragment extends Fragment implements View.OnClickListener, GallaryLayoutManager.OnItemSelectedListener, TemplateAdapter.OnItemPlayListener {
    private TemplateSelectionListener host;
    /**
     * Set on the first resume so later resumes neither fetch nor append the list again.
     */
    private boolean dataRequested;
    private PlayerView playerView;
    private PlayerEventListener playerListener;
    /**
     * Adapter position of the selected card, -1 until the first selection. Player callbacks always
     * update this card.
     */
    private int currentPosition = -1;
    /**
     * Accumulates every loaded entry, and its positions match the adapter's.
     */
    private List<TemplateInfo> templates;
    private TextView nameView, countView, cursorView;
    private RecyclerView recyclerView;
    private TemplateAdapter adapter;
    /**
     * True between onPause and onResume, so a play result arriving in that window stops playback.
     */
    private boolean paused;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_template_list, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getActivity() instanceof TemplateSelectionListener) {
            host = ((TemplateSelectionListener) getActivity());
        }
        templates = new ArrayList<>();
        initPlayer();
    }


    @Override
    public void onResume() {
        super.onResume();
        paused = false;
        if (dataRequested) {
            return;
        }
        dataRequested = true;
        final TemplateRemoteDataSource dataSource = new TemplateRemoteDataSource();
        dataSource.request(this, new LoadListenerAdapter<TemplateRemoteData>() {
            @Override
            public void onSuccess(final TemplateRemoteData data, RequestTracker tracker) {
                // Results for a finished activity, and invalid payloads, are dropped without a
                // retry, and dataRequested stays true.
                if (AndroidUtilsCompat.isContextInvalid(getActivity()) || !data.dataIsValid()) {
                    return;
                }
                DelayedExecutor.getInstance().execute(() -> loadTemplates(data));
            }

            private void loadTemplates(TemplateRemoteData data) {
                showTemplates(data.data.template_list);
            }

            @Override
            public void onError(RequestTracker tracker, int errorType, String msg) {
                if (AndroidUtilsCompat.isContextInvalid(getActivity())) {
                    return;
                }
                // Any request error closes the hosting activity.
                getActivity().finish();
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
        // Resets the selected card to its cover first, because stopPlayer only stops and detaches
        // the player.
        adapter.notifyItemChanged(currentPosition, STATE_IDLE);
        stopPlayer();
    }

    private void initViews(View view) {
        nameView = (TextView) view.findViewById(R.id.tv_name);
        countView = (TextView) view.findViewById(R.id.tv_count);
        cursorView = (TextView) view.findViewById(R.id.tv_cursor);
        View select = view.findViewById(R.id.tv_select);
        select.setOnClickListener(this);

        // 0.73333335 of the width plus four times the 0.06666667 ratio fills the width. With a
        // list as wide as the screen, the first card's left padding therefore equals the manager's
        // focal slot. On a 1080-pixel screen a card is 792 wide and 792 × 1280 / 720 = 1408 tall.
        int itemWidth = (int) (ScreenUtils.getScreenWidth(AppContext.getContext()) * 0.73333335f);
        final int itemHeight = itemWidth * 1280 / 720;
        // Vertical space left after 210dp and the status bar. The list is set to the card height
        // only when this space exceeds it.
        int minHeight = ScreenUtils.getDisplayMetrics(AppContext.getContext()).heightPixels - DensityUtils.dp2px(AppContext.getContext(), 210f) - ScreenUtils.getStatusBarHeight(AppContext.getContext());
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler);
        final GallaryLayoutManager layoutManager = new GallaryLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        layoutManager.setScaleRatio(0.06666667f);
        layoutManager.setOnItemSelectedListener(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view);
                int itemCount = layoutManager.getItemCount();
                int width = (int) (parent.getWidth() * 0.06666667f);
                if (position == 0) {
                    outRect.left = 2 * width;
                } else if (position == --itemCount) {
                    outRect.right = 2 * width;
                }
            }
        });
        adapter = new TemplateAdapter(itemWidth);
        adapter.setOnItemPlayListener(this);
        recyclerView.setAdapter(adapter);
        if (minHeight > itemHeight) {
            recyclerView.getLayoutParams().height = itemHeight;
        }
    }

    private void showTemplates(List<TemplateInfo> templates) {
        this.templates.addAll(templates);
        // The adapter copies this list, so later changes here show only through another
        // setTemplates call.
        adapter.setTemplates(this.templates);

        if (getArguments() == null) {
            return;
        }
        // An optional template_id argument picks the card to open on; with -1 or no arguments the
        // gallery stays at the start.
        int templateId = getArguments().getInt("template_id", -1);
        if (templateId == -1) {
            return;
        }
        for (TemplateInfo info : this.templates) {
            if (info.id == templateId) {
                final int position = this.templates.indexOf(info);
                // Posted so the scroll runs after the new data has been laid out.
                recyclerView.post(() -> scrollToItem(position));
                break;
            }
        }
    }

    private void scrollToItem(int position) {
        recyclerView.smoothScrollToPosition(position);
    }

    private void initPlayer() {
        PlayerSupplier provider = PlayerManager.getInstance().getPlayer();
        if (provider != null) {
            PlayerProvider playerProvider = provider.getPlayerProvider();
            if (playerProvider != null) {
                // Without a supplier or provider, playerView stays null and every player method
                // below returns early, so the gallery still works without previews.
                playerView = playerProvider.createPlayerView(getContext(), NetworkManager.getInstance().getNetworkType());
                playerView.setSurfaceViewReuse(false);
            }
        }
        if (playerView != null) {
            playerListener = new PlayerEventListener();
            playerView.addPlayerListener(playerListener);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (playerView != null) {
            PlayerEntity entity = playerView.getPlayerEntity();
            if (entity != null) {
                // Stops, releases and unhooks the shared view, then releases the provider for this
                // context and clears both fields.
                entity.stop();
            }
            playerView.stopPlayback();
            playerView.release();
            playerView.removePlayerListener(playerListener);
        }
        playerView = null;
        playerListener = null;

        PlayerSupplier provider = PlayerManager.getInstance().getPlayer();
        if (provider != null) {
            if (provider.getPlayerProvider() != null) {
                provider.getPlayerProvider().release(getContext());
            }
        }
    }

    @Override
    public void onClick(View view) {
        LoginFrom loginFrom = new LoginFrom("click_template");
        // Every click first requires login. When not logged in, the host switches to the display
        // tab and the click is dropped.
        if (!LoginHelper.getInstance().checkLogin(getContext(), loginFrom)) {
            if (host != null) {
                host.selectTab("display");
            }
            return;
        }
        if (view.getId() == R.id.tv_select) {
            onSelectClicked();
        }
    }

    public void onSelectClicked() {
        if (host != null) {
            // currentPosition may still be -1, in which case the host receives null.
            TemplateInfo info = getTemplate(currentPosition);
            host.onTemplateSelected(info);
        }
    }

    @Override
    public void onItemSelected(int position, View view) {
        TemplateInfo info = getTemplate(position);
        if (info == null || view == null) {
            return;
        }
        countView.setText(String.format(getString(R.string.template_tip), info.count));
        // The cursor is one-based, so position 2 of 10 shows 3/10.
        cursorView.setText((position + 1) + "/" + templates.size());
        nameView.setText(info.name);
        // Returns the previous card to its cover and detaches the player before the new card takes
        // over.
        if (currentPosition != -1) {
            adapter.notifyItemChanged(currentPosition, STATE_IDLE);
            stopPlayer();
        }
        currentPosition = position;
        // Previews start automatically only on Wi-Fi. Otherwise the card waits for a tap, which
        // reaches onItemPlayClicked with an empty container and starts playback there.
        boolean playNow = NetworkManager.isWifiConnected(true);
        if (playNow) {
            View container = view.findViewById(R.id.player_layout);
            if (!(container instanceof ViewGroup)) {
                return;
            }
            // Posted so the card finishes its current layout before the player is added.
            view.post(() -> playInItemView(info, view));
        }
    }

    private void playInItemView(TemplateInfo info, View view) {
        ViewGroup container = (ViewGroup) view.findViewById(R.id.player_layout);
        attachAndPlay(info, container);
    }

    @Override
    public void onItemPlayClicked(int position, ViewGroup container) {
        TemplateInfo info = getTemplate(position);
        if (info == null) {
            return;
        }
        if (playerView == null || playerView.getPlayerEntity() == null) {
            return;
        }
        // A tap on the card that already holds the player toggles pause and resume. Any other card
        // takes over the shared player and starts its own video.
        if (currentPosition == position && container.getChildCount() > 0) {
            if (playerView.getPlayerEntity().isPlaying()) {
                playerView.getPlayerEntity().pause();
                adapter.notifyItemChanged(currentPosition, STATE_PAUSED);
            } else {
                playerView.getPlayerEntity().resume();
                adapter.notifyItemChanged(currentPosition, STATE_PLAYING);
            }
        } else {
            currentPosition = position;
            attachAndPlay(info, container);
        }
    }

    private void attachAndPlay(TemplateInfo info, ViewGroup container) {
        if (playerView == null || playerView.getPlayerEntity() == null) {
            return;
        }
        // A View can have only one parent, so the player leaves its previous card before addView.
        // removeAllViews empties that whole container.
        if (playerView.getParent() instanceof ViewGroup) {
            ((ViewGroup) playerView.getParent()).removeAllViews();
        }
        container.addView(playerView);
        LemonVideoItem videoItem = new LemonVideoItem("template");
        // The template's src serves as both the video id and the URL.
        videoItem.videoid = info.src;
        videoItem.videourl = info.src;
        playerView.setVideo(videoItem);
        playerView.play(info.src);
    }

    private void stopPlayer() {
        if (playerView == null || playerView.getPlayerEntity() == null) {
            return;
        }
        playerView.getPlayerEntity().stop();
        if (playerView.getParent() instanceof ViewGroup) {
            ((ViewGroup) playerView.getParent()).removeAllViews();
        }
    }

    private TemplateInfo getTemplate(int position) {
        // Also covers the NO_POSITION value from card clicks and the initial -1 selection.
        if (position < 0 || position >= templates.size()) {
            return null;
        }
        return templates.get(position);
    }

    /**
     * Turns player events into state payloads for the card at currentPosition.
     */
    private class PlayerEventListener extends PlayerCallback {

        @Override
        public void onPlayResult(boolean success, String errorMsg) {
            // A play result that lands after onPause stops playback at once. A failure puts the
            // card in the loading state.
            if (paused) {
                stopPlayer();
            } else if (!success) {
                adapter.notifyItemChanged(currentPosition, STATE_LOADING);
            }
        }

        @Override
        public void onPrepared() {
            adapter.notifyItemChanged(currentPosition, STATE_PLAYING);
        }

        @Override
        public void onIdle() {
            adapter.notifyItemChanged(currentPosition, STATE_IDLE);
        }

        @Override
        public void onPaused() {
            adapter.notifyItemChanged(currentPosition, STATE_PAUSED);
        }

        @Override
        public void onStopped() {
            adapter.notifyItemChanged(currentPosition, STATE_IDLE);
        }

        @Override
        public void onRestart() {
            playerView.getPlayerEntity().restart();
        }

        @Override
        public void onLoading() {
            adapter.notifyItemChanged(currentPosition, STATE_LOADING);
        }
    }
}
