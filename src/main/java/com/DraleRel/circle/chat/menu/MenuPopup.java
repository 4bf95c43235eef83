/*
 * Popup that lays chat menu entries out in two horizontal pages, with an arrow icon under them.
 * showItems puts the first four entries on the left page and the rest on the right, adds dividers
 * between them and maps each entry view to its item. The left and right buttons swap which page
 * and which button are visible. A tap on an entry runs that item's action and closes the popup.
 * showItems depends on the layouts, context and map that bindView sets up.
 */
package com.DraleRel.circle.chat.menu;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.DraleRel.R;
import com.DraleRel.view.popup.BasePopupWindow;
import com.peldavo.gids.baselibs.utils.DensityUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class MenuPopup extends BasePopupWindow {
    /**
     * Capacity of the left page; entries past it go to the right page.
     */
    private final int maxVisibleItems = 4;
    private LinearLayout leftLayout;
    private LinearLayout rightLayout;
    private View bottomIcon;
    private View leftDivider;
    private View rightDivider;
    private View leftButton;
    private View rightButton;
    /**
     * Lets onClick find the menu item behind a tapped entry view.
     */
    private HashMap<View, MenuItem> itemViews;
    private Context context;

    public MenuPopup(Context context) {
        super(context, R.layout.chat_menu_layout);
    }

    @Override
    public int getPopupWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public void bindView(View v) {
        this.context = v.getContext();
        leftLayout = (LinearLayout) v.findViewById(R.id.menu_layout_l);
        rightLayout = (LinearLayout) v.findViewById(R.id.menu_layout_r);
        bottomIcon = v.findViewById(R.id.bottom_icon);
        leftDivider = v.findViewById(R.id.left_divider);
        rightDivider = v.findViewById(R.id.right_divider);
        leftButton = v.findViewById(R.id.left_btn);
        leftButton.setOnClickListener(this);
        rightButton = v.findViewById(R.id.right_btn);
        rightButton.setOnClickListener(this);
        itemViews = new HashMap<>();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The left button shows the left page and swaps in the right button and its divider, so
        // the user can page forward again.
        if (id == R.id.left_btn) {
            rightButton.setVisibility(View.VISIBLE);
            rightDivider.setVisibility(View.VISIBLE);
            leftButton.setVisibility(View.GONE);
            leftDivider.setVisibility(View.GONE);
            leftLayout.setVisibility(View.VISIBLE);
            rightLayout.setVisibility(View.GONE);
        } else if (id == R.id.right_btn) {
            // The right button does the reverse: it shows the right page and brings back the left
            // button.
            leftButton.setVisibility(View.VISIBLE);
            leftDivider.setVisibility(View.VISIBLE);
            rightButton.setVisibility(View.GONE);
            rightDivider.setVisibility(View.GONE);
            leftLayout.setVisibility(View.GONE);
            rightLayout.setVisibility(View.VISIBLE);
        } else {
            // Any other view is looked up as an entry; the popup is dismissed even when the view
            // has no mapped item.
            MenuItem menuItem = itemViews.get(v);
            if (menuItem != null) {
                menuItem.onClick();
            }
            dismiss();
        }
    }

    /**
     * leftMargin is the arrow icon's x position. A null or empty list returns early, leaving both
     * pages empty and the arrow where it was.
     */
    public void showItems(ArrayList<MenuItem> items, int leftMargin) {
        if (items == null || items.isEmpty()) {
            return;
        }
        int itemCount = items.size();
        // Count of entries on the left page, used to skip the divider after the last one there; 6
        // entries give 4, so dividers follow indexes 0 to 2 only.
        int visibleItems = itemCount > maxVisibleItems ? maxVisibleItems : itemCount;
        // The first items go to the left page, the rest to the right page
        for (int i = 0; i < itemCount; i++) {
            MenuItem item = items.get(i);
            TextView itemView = createItemView(item.getText());
            if (i < maxVisibleItems) {
                leftLayout.addView(itemView);
                if (i < visibleItems - 1) {
                    leftLayout.addView(createDivider());
                }
            } else {
                rightLayout.addView(itemView);
                // On the right page every entry but the overall last gets a divider; with 6
                // entries that is only after index 4.
                if (i < itemCount - 1) {
                    rightLayout.addView(createDivider());
                }
            }
            itemView.setOnClickListener(this);
            itemViews.put(itemView, item);
        }
        // The right button and its divider appear only when entries spill onto a second page.
        if (itemCount > maxVisibleItems) {
            rightDivider.setVisibility(View.VISIBLE);
            rightButton.setVisibility(View.VISIBLE);
        }
        // Moves the arrow so it lines up with the x position passed in, the anchor's centre when
        // called from MenuManager.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bottomIcon.getLayoutParams();
        layoutParams.leftMargin = leftMargin;
    }

    private TextView createItemView(String text) {
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextColor(0xffffffff);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(13f);
        // Zero width with weight 1 shares a page's row equally among its entry views; dividers
        // have a fixed width and no weight.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        params.weight = 1;
        textView.setLayoutParams(params);
        return textView;
    }

    /**
     * Builds a grey vertical separator half a dp wide, converted to pixels for the device density.
     */
    private View createDivider() {
        View divider = new View(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                DensityUtils.dp2px(context, 0.5f), LinearLayout.LayoutParams.MATCH_PARENT);
        divider.setBackgroundColor(Color.parseColor("#979797"));
        divider.setLayoutParams(params);
        return divider;
    }
}
