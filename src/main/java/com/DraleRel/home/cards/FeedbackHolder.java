/*
 * Asks whether recently watched videos were liked and sends the answer. provideView resets the
 * question and shows both buttons on every bind, so a recycled view loses the thanks state left by
 * an earlier answer. A tap on yes or no sends the item's feed list with "like" or "dislike", then
 * switches the card to the thanks text and hides both buttons. Other clicks go to the superclass.
 */
package com.DraleRel.home.cards;

import android.view.View;
import android.widget.TextView;

import com.DraleRel.Base.FeedItemViewHolder;
import com.DraleRel.R;
import com.DraleRel.feedops.FeedStatsRequester;
import com.DraleRel.home.bean.HomeFeedBackItem;
import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.listener.NoOpResultListener;

/**
 * Card inserted after a few watched videos: asks whether those videos were liked and sends the
 * answer with the ids of the watched feeds.
 */
public class FeedbackHolder extends FeedItemViewHolder {

    private TextView titleView;
    private View yesView;
    private View noView;

    public FeedbackHolder(View itemView) {
        super(itemView);
        // The views are looked up once here; the layout must contain all three ids, or the
        // listener calls below throw.
        titleView = itemView.findViewById(R.id.feedback_title);
        yesView = itemView.findViewById(R.id.btn_feedback_yes);
        noView = itemView.findViewById(R.id.btn_feedback_no);
        yesView.setOnClickListener(this);
        noView.setOnClickListener(this);
    }

    @Override
    public View provideView(View view, ListItem item) {
        // Both texts and the button visibility are set on every bind because the same holder is
        // reused for later feedback items.
        titleView.setText(R.string.feed_feedback_question);
        yesView.setVisibility(View.VISIBLE);
        noView.setVisibility(View.VISIBLE);
        return super.provideView(view, item);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // A tap counts only when the bound item is a HomeFeedBackItem; otherwise it falls through
        // to the superclass.
        if ((id == R.id.btn_feedback_yes || id == R.id.btn_feedback_no) && item instanceof HomeFeedBackItem) {
            String answer = id == R.id.btn_feedback_yes ? "like" : "dislike";
            // The reply is ignored, and the card switches to the thanks state at once without
            // waiting for the request.
            new FeedStatsRequester().requestLemonData(((HomeFeedBackItem) item).getFeedlists(), answer, new NoOpResultListener());
            titleView.setText(R.string.feed_feedback_thanks);
            yesView.setVisibility(View.GONE);
            noView.setVisibility(View.GONE);
            return;
        }
        // Clicks on any other view keep the superclass behaviour.
        super.onClick(v);
    }
}
