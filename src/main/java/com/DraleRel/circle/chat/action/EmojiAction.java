/*
 * Shows a fixed 64-emoji grid with a delete button inside the panel callback's extend layout, and
 * reports keepsInputOpen as true. The views are built on the first showPanel and re-added on later
 * calls. Grid cells and the delete button all send clicks to this object's onClick, which turns
 * them into onInput calls: a cell's tag text is inserted, the delete button sends a deletion.
 * While shown the icon becomes a second drawable, restored by setSelected(false) in the base
 * class.
 */
package com.DraleRel.circle.chat.action;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.DraleRel.R;
import com.DraleRel.circle.chat.CircleChatCallbacks.ChatInputCallback;
import com.peldavo.gids.baselibs.utils.DensityUtils;
import com.peldavo.gids.baselibs.utils.ScreenUtils;
import com.peldavo.gids.baselibs.utils.AppContext;

/**
 * 表情操作。
 */

public class EmojiAction extends ChatAction implements View.OnClickListener {

    private RecyclerView emojiGrid;
    private ImageView deleteButton;

    /**
     * 64 entries fill 9 full rows of 7 plus one item in a tenth row; the adapter count and the
     * bottom padding rule both depend on this length.
     */
    private final String[] emojis = {
            "😊", "😌", "😚", "😓", "😰", "😝", "😁", "😜",
            "☺", "😉", "😍", "😔", "😄", "😏", "😒", "😳",
            "😘", "😭", "😱", "😂", "😡", "🙈", "💀", "👀",
            "👃", "👄", "👂", "💪", "👊", "👍", "☝", "👇",
            "✌", "👏", "💞", "🌹", "📷", "🌸", "💋", "💯",
            "🎉", "🎄", "☀", "🌙", "⭐", "✨", "💁", "🔥",
            "💖", "❤", "♥", "💕", "💔", "⬅", "💜", "🎶",
            "🍺", "🍻", "🍸", "☕", "🍎", "🍊", "🍓", "🍉"
    };


    public EmojiAction(Fragment fragment, ChatInputCallback chatListener) {
        super(fragment, chatListener);
    }

    @Override
    public void showPanel(boolean keyboardShowing) {
        // Switched before the panelCallback check, so the icon changes even when no panel is
        // attached.
        if (iconView != null) {
            iconView.setImageResource(R.drawable.icon_emoji_2);
        }

        if (panelCallback == null) {
            return;
        }

        if (emojiGrid == null) {
            buildGrid(panelCallback.getExtendLayout().getContext());
        }

        if (deleteButton == null) {
            buildDeleteButton(panelCallback.getExtendLayout().getContext());
        }
        // Clearing first detaches the cached views, since a view that still has a parent cannot be
        // added again.
        panelCallback.getExtendLayout().removeAllViews();
        panelCallback.getExtendLayout().addView(emojiGrid);
        panelCallback.getExtendLayout().addView(deleteButton);

        if (chatListener != null) {
            chatListener.reportEvent("chat_click_shotentry", "emoji", 0);
        }
    }

    @Override
    public boolean keepsInputOpen() {
        return true;
    }

    @Override
    public boolean isAvailable() {
        return !selected;
    }

    @Override
    public void release() {
        // Dropped so a later showPanel would rebuild them; super.release then clears the listener
        // and fragment.
        emojiGrid = null;
        deleteButton = null;
        super.release();
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    @Override
    public void onClick(View view) {
        if (panelCallback == null) {
            return;
        }

        // Identity comparison; any other clicked view needs a String tag, which
        // EmojiViewHolder.setEmoji sets.
        if (view == deleteButton) {
            panelCallback.onInput(false, "");
        } else {
            if (view.getTag() instanceof String && panelCallback != null) {
                panelCallback.onInput(true, view.getTag().toString());
            }
        }
    }

    /**
     * Needs panelCallback, since the margins use the extend layout's context; showPanel calls this
     * only after its null check.
     */
    private void buildGrid(Context context) {
        emojiGrid = new RecyclerView(context);
        GridLayoutManager layoutManager = new GridLayoutManager(context, 7);
        emojiGrid.setLayoutManager(layoutManager);

        EmojiAdapter emojiAdapter = new EmojiAdapter();
        emojiGrid.setAdapter(emojiAdapter);

        // 64 / 7 gives 9 with integer division.
        int rowCount = emojis.length / 7;

        emojiGrid.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.left = outRect.right = DensityUtils.dp2px(view.getContext(), 5);
                // 最后一行底部留出删除按钮的空间
                outRect.bottom = (float) parent.getChildAdapterPosition(view) / layoutManager.getSpanCount() >= rowCount
                        ? DensityUtils.dp2px(view.getContext(), 60) : 0;
            }
        });

        // -1 by -1 is MATCH_PARENT in both directions; the 5dp side margins add to each item's 5dp
        // left and right offsets.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1, -1);
        layoutParams.leftMargin = layoutParams.rightMargin = DensityUtils.dp2px(panelCallback.getExtendLayout().getContext(),
                5);
        emojiGrid.setLayoutParams(layoutParams);
    }

    private void buildDeleteButton(Context context) {
        deleteButton = new ImageView(context);
        deleteButton.setBackgroundResource(R.drawable.chat_emoji_delete_bg);
        deleteButton.setImageResource(R.drawable.icon_delete_emoji);
        deleteButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        // An 80 by 44 dp button pinned bottom right, 20dp from the right and 27dp from the bottom;
        // being added after the grid, it is drawn on top of it.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                DensityUtils.dp2px(context, 80),
                DensityUtils.dp2px(context, 44));

        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.rightMargin = DensityUtils.dp2px(context, 20);
        layoutParams.bottomMargin = DensityUtils.dp2px(context, 27);

        deleteButton.setLayoutParams(layoutParams);
        deleteButton.setOnClickListener(this);
    }

    /**
     * Raw adapter type, so holders are cast to EmojiViewHolder in onBindViewHolder.
     */
    private class EmojiAdapter extends RecyclerView.Adapter{


        /**
         * Square cell size: screen width minus 80dp, split over 7 columns. On a 1080px screen at
         * density 3, (1080 - 240) / 7 = 120px. Computed once per adapter.
         */
        private int itemSize = (ScreenUtils.getScreenWidth(AppContext.get())
                - DensityUtils.dp2px(AppContext.get(), 80)) / 7;

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((EmojiViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        public EmojiViewHolder createHolder(ViewGroup parent, int viewType) {
            TextView textView = new TextView(parent.getContext());
            return new EmojiViewHolder(textView);
        }

        public void bindHolder(EmojiViewHolder holder, int position) {
            holder.setEmoji(emojis[position]);
        }

        @Override
        public int getItemCount() {
            return emojis.length;
        }

        private class EmojiViewHolder extends RecyclerView.ViewHolder {

            private TextView label;

            EmojiViewHolder(TextView label) {
                super(label);
                this.label = label;

                label.setTextSize(20);
                label.setTextColor(label.getResources().getColor(R.color.black));
                label.setGravity(Gravity.CENTER);
                label.setLayoutParams(new RecyclerView.LayoutParams(itemSize, itemSize));
                // Every cell sends clicks to the outer EmojiAction.onClick.
                label.setOnClickListener(EmojiAction.this);
            }

            private void setEmoji(String emoji) {
                label.setText(emoji);
                // The tag repeats the text so onClick can read the emoji from any clicked view.
                label.setTag(emoji);
            }
        }

    }

    @Override
    public int getIconRes() {
        return R.drawable.icon_emoji_1;
    }
}
