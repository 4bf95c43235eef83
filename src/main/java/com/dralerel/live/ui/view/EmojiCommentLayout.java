/*
 * Builds a horizontal strip of emoji buttons. Each accepted tap publishes that button's text
 * through a LiveData, which callers get from getTextLiveData. Every constructor inflates the
 * layout and adds the buttons, so the strip is complete as soon as it is constructed. Taps that
 * ClickThrottle reports as throttled publish nothing.
 */
package com.dralerel.live.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.MutableLiveData;

import com.peldavo.gids.baselibs.utils.AppContext;
import com.peldavo.gids.baselibs.utils.DensityUtils;
import com.dralerel.live.R;

import java.util.ArrayList;
import java.util.List;

public class EmojiCommentLayout extends HorizontalScrollView {
    private LinearLayout emojiContainer;
    /**
     * Holds the last accepted emoji text. It is set with setValue from click listeners, which run
     * on the main thread.
     */
    private MutableLiveData<String> textLiveData = new MutableLiveData<>();

    public EmojiCommentLayout(Context context) {
        super(context);
        setupEmojis();
    }

    public EmojiCommentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupEmojis();
    }

    public EmojiCommentLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupEmojis();
    }

    private void setupEmojis() {
        inflate(getContext(), R.layout.live_emoji_layout, this);
        emojiContainer = (LinearLayout) findViewById(R.id.emoji_linear);
        // There are five fixed entries, and each is the same escape sequence written three times.
        List emojis = new ArrayList();
        emojis.add("\ud83d\ude01\ud83d\ude01\ud83d\ude01");
        emojis.add("\ud83d\ude02\ud83d\ude02\ud83d\ude02");
        emojis.add("\ud83d\ude03\ud83d\ude03\ud83d\ude03");
        emojis.add("\ud83d\ude05\ud83d\ude05\ud83d\ude05");
        emojis.add("\ud83d\ude09\ud83d\ude09\ud83d\ude09");
        int emojisSize = emojis.size();
        for (int i = 0; i < emojisSize; i++) {
            String emojiText = (String) emojis.get(i);
            TextView emojiView = new TextView(getContext());
            emojiView.setBackgroundResource(R.drawable.live_emoji_bg);
            // The padding is converted from dp to pixels: 7dp left and right, 5dp top and bottom.
            emojiView.setPadding(DensityUtils.dipToPx(AppContext.getAppContext(), 7.0f), DensityUtils.dipToPx(AppContext.getAppContext(), 5.0f), DensityUtils.dipToPx(AppContext.getAppContext(), 7.0f), DensityUtils.dipToPx(AppContext.getAppContext(), 5.0f));
            emojiView.setTextSize(14.0f);
            emojiView.setText(emojiText);
            // -2 and -1 are WRAP_CONTENT for the width and MATCH_PARENT for the height.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-2, -1);
            // Only buttons after the first get the 6dp left gap, so the strip starts flush with
            // its edge.
            if (i > 0) {
                params.leftMargin = DensityUtils.dipToPx(AppContext.getAppContext(), 6.0f);
            }
            this.emojiContainer.addView(emojiView, params);
            // Each lambda captures the emojiView of its own loop pass, so a tap always reads the
            // text of the button that was tapped.
            emojiView.setOnClickListener(view -> {
                onEmojiClick(emojiView, view);
            });
        }
    }

    private void onEmojiClick(TextView mTextView, View view) {
        // 2000 ms is passed as the window. A tap that counts as throttled leaves the LiveData
        // unchanged.
        if (!(ClickThrottle.isThrottled(2000L))) {
            String region = mTextView.getText().toString();
            this.textLiveData.setValue(region);
        }
    }

    public MutableLiveData<String> getTextLiveData() {
        return this.textLiveData;
    }
}
