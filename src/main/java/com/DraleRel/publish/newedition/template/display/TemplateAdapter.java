/*
 * Binds template entries to gallery cards, each with a cover image, a player container, a play
 * icon and a loading bar. Besides full binds, callers move a card through idle, loading, playing
 * and paused by passing a STATE_ constant as a notifyItemChanged payload. The state is stored on
 * the template itself, so a later full bind restores it. Clicking a card hands its position and
 * player container to the registered listener.
 */
package com.DraleRel.publish.newedition.template.display;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.DraleRel.R;
import com.DraleRel.publish.newedition.template.display.data.TemplateRemoteData.TemplateInfo;
import com.peldavo.gids.baselibs.image.ImageLoader;
import com.peldavo.gids.baselibs.stat.StatDispatcher;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class TemplateAdapter extends RecyclerView.Adapter<TemplateAdapter.TemplateViewHolder> {
    // Item states passed as change payloads
    static final int STATE_IDLE = 0;
    static final int STATE_LOADING = 1;
    static final int STATE_PLAYING = 2;
    static final int STATE_PAUSED = 3;

    /**
     * The adapter's own copy of the entries, replaced wholesale by setTemplates.
     */
    private List<TemplateInfo> templates = new ArrayList<>();
    private OnItemPlayListener playListener;
    /**
     * Pixel width applied to every card and its cover. Card heights are derived from it.
     */
    private int itemWidth;

    TemplateAdapter(int itemWidth) {
        this.itemWidth = itemWidth;
    }

    void setTemplates(List<TemplateInfo> templates) {
        // A null or empty list is ignored, so the current entries stay on screen instead of being
        // cleared.
        if (templates == null || templates.isEmpty()) {
            return;
        }
        this.templates.clear();
        this.templates.addAll(templates);
        notifyDataSetChanged();
    }

    void setOnItemPlayListener(OnItemPlayListener listener) {
        playListener = listener;
    }

    interface OnItemPlayListener {
        void onItemPlayClicked(int position, ViewGroup container);
    }

    @NonNull
    @Override
    public TemplateViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.template_item_layout, parent, false);
        return new TemplateViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final TemplateViewHolder holder, int position, @NonNull List<Object> payloads) {
        // The library's default implementation does a full bind through the two-argument method,
        // so the payload state is applied on top of a fully bound card. Only the first payload is
        // read, even when several changes were merged into one bind.
        super.onBindViewHolder(holder, position, payloads);
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else if (payloads.get(0) instanceof Integer) {
            holder.setState((Integer) payloads.get(0));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull TemplateViewHolder holder, int position) {
        holder.bind(templates.get(position));
    }

    @Override
    public int getItemCount() {
        return templates.size();
    }

    class TemplateViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private SimpleDraweeView coverView;
        private FrameLayout playerContainer;
        private View playIcon;
        private ProgressBar loadingBar;
        private TemplateInfo template;

        TemplateViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            coverView = (SimpleDraweeView) itemView.findViewById(R.id.cover);
            playerContainer = (FrameLayout) itemView.findViewById(R.id.player_layout);
            playIcon = itemView.findViewById(R.id.iv_play);
            loadingBar = (ProgressBar) itemView.findViewById(R.id.loading_bar);
            // Relies on the layout parameters that inflating against the parent provides.
            itemView.getLayoutParams().width = itemWidth;
        }

        void bind(TemplateInfo template) {
            this.template = template;
            if (template != null) {
                ImageLoader.loadImage(coverView, template.cover);
                coverView.getLayoutParams().width = itemWidth;
                if (template.width > 0 && template.height > 0) {
                    // Keeps the template's aspect ratio using integer division. A 792-pixel card
                    // for a 720×1280 template gets 792 × 1280 / 720 = 1408. Without positive
                    // dimensions, the heights left from an earlier bind remain.
                    final int itemHeight = (itemWidth) * template.height / template.width;
                    coverView.getLayoutParams().height = itemHeight;
                    playerContainer.getLayoutParams().height = itemHeight;
                }
                if (!template.hasReport) {
                    // The flag lives on the entry, so the show event is reported once per entry
                    // object, however often cards are recycled.
                    template.hasReport = true;
                    StatDispatcher.report("publish_mv_template", new StatEntity("show", String.valueOf(template.id)));
                }
                setState(template.state);
            }
        }

        void setState(int state) {
            // A payload reaching a holder that has never been bound is dropped.
            if (template == null) {
                return;
            }
            template.state = state;
            switch (template.state) {
                case STATE_IDLE:
                    playerContainer.setVisibility(View.GONE);
                    loadingBar.setVisibility(View.GONE);
                    playIcon.setVisibility(View.VISIBLE);
                    coverView.setVisibility(View.VISIBLE);
                    // Clearing hasPlayed makes the next loading phase show the cover again.
                    template.hasPlayed = false;
                    break;

                case STATE_LOADING:
                    playerContainer.setVisibility(View.VISIBLE);
                    loadingBar.setVisibility(View.VISIBLE);
                    playIcon.setVisibility(View.GONE);
                    // Buffering after playback has started keeps the cover hidden. Only a first
                    // load shows it.
                    coverView.setVisibility(template.hasPlayed ? View.GONE : View.VISIBLE);
                    break;

                case STATE_PLAYING:
                    playerContainer.setVisibility(View.VISIBLE);
                    loadingBar.setVisibility(View.GONE);
                    playIcon.setVisibility(View.GONE);
                    coverView.setVisibility(View.GONE);
                    template.hasPlayed = true;
                    break;

                case STATE_PAUSED:
                    playerContainer.setVisibility(View.VISIBLE);
                    loadingBar.setVisibility(View.GONE);
                    playIcon.setVisibility(View.VISIBLE);
                    coverView.setVisibility(View.GONE);
                    break;

                default:
                    // An unknown value is still stored on the entry, but the views are left
                    // unchanged.
                    break;

            }
        }

        @Override
        public void onClick(View view) {
            if (playListener != null) {
                // getAdapterPosition returns NO_POSITION (-1) while the card has no adapter
                // position, so the listener must handle it.
                playListener.onItemPlayClicked(getAdapterPosition(), playerContainer);
            }
        }
    }
}
