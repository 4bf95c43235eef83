/*
 * Bottom-sheet gift picker backed by ChatBonusAdapter in a four-column grid. Each show first
 * refreshes the header text and the gift list from VipManager. The listener given to
 * setOnGiftClickListener receives both header taps and gift taps. Callers then call
 * getSelectedAttachment, which builds a new attachment from the adapter's selected position.
 */
package com.DraleRel.chat.p2p.bonus;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.DraleRel.R;
import com.DraleRel.vip.VipManager;
import com.DraleRel.view.popup.SpacingItemDecoration;
import com.peldavo.gids.baselibs.utils.DensityUtils;
import com.google.android.material.bottomsheet.BottomSheetDialog;

public class ChatBonusDialog extends BottomSheetDialog implements View.OnClickListener {
    private TextView coinView;
    private RecyclerView recyclerView;
    private ChatBonusAdapter adapter;
    private View.OnClickListener clickListener;

    public ChatBonusDialog(Context context) {
        super(context);
        // Runs in the constructor so the adapter exists before setOnGiftClickListener or either
        // refresh method can be called.
        initViews();
    }

    private void initViews() {
        View root = getLayoutInflater().inflate(R.layout.dialog_p2p_bonus, null);
        setContentView(root);
        coinView = root.findViewById(R.id.tv_coin);
        coinView.setOnClickListener(this);
        recyclerView = root.findViewById(R.id.rv_gift);

        GridLayoutManager grid = new GridLayoutManager(getContext(), 4);
        recyclerView.setLayoutManager(grid);
        // Four columns match the quarter-width icon sizing in ChatBonusAdapter, and the decoration
        // adds 5dp spacing.
        recyclerView.addItemDecoration(new SpacingItemDecoration(DensityUtils.dp2px(5.0F)));

        adapter = new ChatBonusAdapter();
        recyclerView.setAdapter(adapter);
        applyWindowStyle();
    }

    private void applyWindowStyle() {
        // Makes the sheet container transparent so only the inflated layout's own background
        // shows. The step is skipped if the container is not found.
        View bottomSheet = getDelegate().findViewById(R.id.design_bottom_sheet);
        if (bottomSheet != null) {
            bottomSheet.setBackgroundColor(getContext().getResources().getColor(R.color.transparent));
        }
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
        }

        // The window width is set to the display width read from the window manager.
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager display = (WindowManager) getContext().getApplicationContext()
                .getSystemService(Context.WINDOW_SERVICE);
        if (display != null) {
            display.getDefaultDisplay().getMetrics(dm);
        }
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = dm.widthPixels;
        window.setAttributes(attributes);
        window.setBackgroundDrawableResource(android.R.color.transparent);
    }

    public void setOnGiftClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
        adapter.setOnItemClickListener(clickListener);
    }

    public void refreshCoin() {
        // The text changes only for a value of zero or more. Example: 120 shows "120 >", while a
        // negative value leaves the previous text in place.
        if (coinView != null && VipManager.getInstance().getExpireTime() >= 0L) {
            String str = VipManager.getInstance().getExpireTime() + " >";
            coinView.setText(str);
        }
    }

    public void refreshGifts() {
        // A null list from VipManager keeps whatever the grid already shows.
        if (adapter != null && VipManager.getInstance().getChatBonuses() != null) {
            adapter.setBonuses(VipManager.getInstance().getChatBonuses());
        }
    }

    public ChatBonusAttachment getSelectedAttachment() {
        if(adapter != null) {
            // getBonus returns null for an out-of-range position, such as any position in an empty
            // list, and then this method returns null. Otherwise each call builds a fresh
            // attachment.
            ChatBonusBean bonus = adapter.getBonus(adapter.getSelectedPosition());
            if(bonus != null) {
                return new ChatBonusAttachment(bonus.gift_name, bonus.gift_img,
                        bonus.gift_anim, bonus.gift_coin, bonus.gift_id);
            }
        }
        return null;
    }

    @Override
    public void show() {
        // Both refreshes run before super.show, so the sheet opens with current values.
        refreshCoin();
        refreshGifts();
        super.show();
    }

    @Override
    public void onClick(View v) {
        // Header taps reach the same listener as gift taps. The listener can tell them apart by
        // the view, because only gift views carry a position tag.
        if (clickListener != null) {
            clickListener.onClick(v);
        }
    }
}
