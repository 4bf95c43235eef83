/*
 * Shows a bottom sheet with one centered, clickable text row per supplied string, plus a cancel
 * control. All clicks go through the dialog's own onClick. The constructor normalizes the array
 * before initViews builds the rows and then adjusts the window, so setAuthors must run first.
 * Every click, cancel included, dismisses the sheet.
 */
package com.DraleRel.vip.view;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.DraleRel.R;
import com.peldavo.gids.baselibs.utils.DensityUtils;
import com.google.android.material.bottomsheet.BottomSheetDialog;

public class AuthorBottomSheetDialog extends BottomSheetDialog implements View.OnClickListener {

    private String[] authors;
    private LinearLayout contentLayout;
    private View.OnClickListener clickListener;

    public AuthorBottomSheetDialog(Context context, String[] authors) {
        super(context);
        setAuthors(authors);
        initViews();
    }

    private void initViews() {
        View view = getLayoutInflater().inflate(R.layout.dialog_vip_author_bottom, null);
        setContentView(view);
        view.findViewById(R.id.cancel).setOnClickListener(this);
        contentLayout = view.findViewById(R.id.content);
        int padding = DensityUtils.dp2px(15);
        int color = getContext().getResources().getColor(R.color.color_333);
        // Row i is tagged with its index, so for {"A","B"} a tap on "B" hands the item listener a
        // view whose getTag() is 1. An empty array adds no rows.
        for (int i = 0; i < authors.length; i++) {
            TextView authorView = new TextView(getContext());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            authorView.setPadding(0, padding, 0, padding);
            authorView.setText(authors[i]);
            authorView.setTextSize(15);
            authorView.setTextColor(color);
            authorView.setGravity(Gravity.CENTER);
            authorView.setTag(i);
            authorView.setOnClickListener(this);
            contentLayout.addView(authorView, layoutParams);
        }
        setupWindow();
    }

    private void setAuthors(String[] authors) {
        // A null array becomes an empty one, so the row loop runs zero times instead of failing.
        this.authors = authors == null ? new String[0] : authors;
    }

    private void setupWindow() {
        // Clears the background of the sheet container that the Material delegate wraps around the
        // content, so only the inflated layout's own background shows.
        View view = getDelegate().findViewById(R.id.design_bottom_sheet);
        if (view != null) {
            view.setBackgroundColor(getContext().getResources().getColor(R.color.transparent));
        }
        Window win = getWindow();
        if (win != null) {
            win.setGravity(Gravity.BOTTOM);
        }
        // The width comes from the display metrics, so the sheet spans the full screen width
        // rather than the dialog default.
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager manager = (WindowManager) getContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        if (manager != null) {
            manager.getDefaultDisplay().getMetrics(dm);
        }
        WindowManager.LayoutParams attrs = win.getAttributes();
        attrs.width = dm.widthPixels;
        win.setAttributes(attrs);
        win.setBackgroundDrawableResource(android.R.color.transparent);
    }
    
    public void setItemClickListener(View.OnClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Cancel never reaches the item listener. Any other row is forwarded before the dismissal.
        if (clickListener != null && v.getId() != R.id.cancel) {
            clickListener.onClick(v);
        }
        dismiss();
    }
}
