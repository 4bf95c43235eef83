/*
 * Chat input action that puts a GIF picker into the chat's extend panel, with a search button over
 * it that opens GifSearchActivity for a result. A GIF chosen in the panel, or the first one
 * returned by the search screen, is sent only if its file is already in Fresco's main disk cache.
 * The path and size are passed to chatListener.sendGif. The panel views are inflated lazily on the
 * first showPanel, reused on later calls, and dropped by release.
 */
package com.DraleRel.circle.chat.action;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.DraleRel.R;
import com.DraleRel.circle.chat.CircleChatCallbacks;
import com.DraleRel.gifsearch.GifItem;
import com.DraleRel.gifsearch.GifSearchActivity;
import com.DraleRel.gifsearch.GifSearchContract;
import com.DraleRel.gifsearch.GifSearchView;
import com.peldavo.gids.baselibs.stat.StatDispatcher;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.utils.DensityUtils;
import com.peldavo.dralerel.ui.view.DrawableTextView;

import java.util.ArrayList;

public class GifSearchAction extends ChatAction implements View.OnClickListener, GifSearchContract.ItemSelectListener {

    /**
     * Used both to start GifSearchActivity and to recognise its result in onActivityResult, so the
     * two uses must stay equal.
     */
    private final int requestCode = 555;

    private GifSearchView gifSearchView;
    private DrawableTextView searchButton;

    public GifSearchAction(Fragment fragment, CircleChatCallbacks.ChatInputCallback chatListener) {
        super(fragment, chatListener);
    }

    @Override
    public int getIconRes() {
        return R.drawable.icon_gif_1;
    }

    @Override
    public boolean keepsInputOpen() {
        return true;
    }

    @Override
    public void showPanel(boolean hideIcon) {
        // The icon switches to its active image even when there is no panel to fill.
        if (iconView != null) {
            iconView.setImageResource(R.drawable.icon_gif_2);
        }

        if(panelCallback == null)
            return;

        // Both views are created once and reused. After release nulls them, the next showPanel
        // builds them again.
        if (gifSearchView == null) {
            gifSearchView = (GifSearchView) LayoutInflater.from(panelCallback.getExtendLayout().getContext())
                    .inflate(R.layout.chat_gif_search_layout, null);
            gifSearchView.setOnItemSelectedListener(this);
        }
        if (searchButton == null) {
            createSearchButton(panelCallback.getExtendLayout().getContext());
        }

        // Clearing first removes whatever panel was showing. The button is added after the GIF
        // view so it sits on top, anchored by its own layout params.
        panelCallback.getExtendLayout().removeAllViews();
        panelCallback.getExtendLayout().addView(gifSearchView);
        // Asks the GIF view to load more content each time the panel is shown, not just when it is
        // first created.
        gifSearchView.onLoadMore();

        panelCallback.getExtendLayout().addView(searchButton);

        if(chatListener != null) {
            chatListener.reportEvent("chat_click_shotentry", "giphy", 0);
        }
    }

    @Override
    public void release() {
        gifSearchView = null;
        searchButton = null;
        super.release();
    }

    /**
     * Available only while the action is not already selected.
     */
    @Override
    public boolean isAvailable() {
        return !selected;
    }

    @Override
    public void onItemSelected(GifItem item) {
        // Items without a fixed-width rendition are skipped, because sendGif reads the width and
        // height from that rendition.
        if (item.getMedia().getImages().getFixedWidth() == null) {
            return;
        }
        sendGif(item);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returns true for this request code even when the result was cancelled or empty, so the
        // caller treats it as handled. Any other code returns false.
        if (requestCode == this.requestCode) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                // Only the first item of the "selection_result" list is sent.
                ArrayList<GifItem> items = data.getParcelableArrayListExtra("selection_result");
                if(items != null && !items.isEmpty()) {
                    sendGif(items.get(0));
                }
            }

            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onClick(View v) {
        if (v == searchButton) {
            Fragment fragment = getFragment();
            // A null fragment means there is nothing to launch from, so the click is dropped
            // before the stat event is sent.
            if (fragment == null)
                return;

            fragment.startActivityForResult(new Intent(fragment.getContext(), GifSearchActivity.class), requestCode);
            StatDispatcher.dispatch("chat_giphy_search_click", new StatEntity());
        }
    }

    private void sendGif(GifItem item) {
        // A missing item or an empty WebP URL ends the send silently.
        if (item == null || TextUtils.isEmpty(item.getWebpUrl())) {
            return;
        }
        // Look up the already downloaded file in the image pipeline's disk cache
        com.facebook.binaryresource.FileBinaryResource resource = (com.facebook.binaryresource.FileBinaryResource) com.facebook.drawee.backends.pipeline.Fresco.getImagePipelineFactory()
                .getMainFileCache().getResource(new com.facebook.cache.common.SimpleCacheKey(item.getWebpUrl()));
        // If the file is not in the cache yet, or no chat listener is set, nothing is sent and no
        // error is shown.
        if (resource != null && resource.getFile() != null && chatListener != null) {
            chatListener.sendGif(resource.getFile().getAbsolutePath(), item.getMedia().getImages().getFixedWidth().getWidth(), item.getMedia().getImages()
                    .getFixedWidth().getHeight());
        }
    }

    /**
     * Builds the search button in code: 136×41 dp, pinned to the bottom right of its parent with a
     * 5 dp right margin and a 25 dp bottom margin. The RelativeLayout params only take effect
     * inside a RelativeLayout parent.
     */
    private void createSearchButton(Context context) {
        searchButton = new DrawableTextView(context);
        searchButton.setBackgroundResource(R.drawable.chat_gif_search_bg);
        searchButton.setCompoundDrawablePadding(DensityUtils.dp2px(context, 8.0F));
        searchButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.chat_gif_search_icon, 0, 0, 0);
        searchButton.setTextSize(15);
        searchButton.setTextColor(Color.parseColor("#333333"));
        searchButton.setTypeface(Typeface.DEFAULT_BOLD);
        searchButton.setText(context.getString(R.string.search));
        searchButton.setGravity(Gravity.CENTER_VERTICAL);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DensityUtils.dp2px(context, 136.0F),
                DensityUtils.dp2px(context, 41.0F));
        params.rightMargin = DensityUtils.dp2px(context, 5.0F);
        params.bottomMargin = DensityUtils.dp2px(context, 25.0F);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        searchButton.setLayoutParams(params);
        searchButton.setOnClickListener(this);
    }
}
