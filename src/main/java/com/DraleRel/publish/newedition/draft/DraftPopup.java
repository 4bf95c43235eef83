/*
 * Full-screen popup that asks whether to save a draft. The save and not-save buttons notify an
 * optional listener and then dismiss, while cancel, the content area and the bottom view only
 * dismiss. Before it is shown, the bottom view is resized to fill the space from the anchor view's
 * top edge to the bottom of the screen.
 */
package com.DraleRel.publish.newedition.draft;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.DraleRel.R;
import com.DraleRel.view.popup.BasePopupWindow;
import com.peldavo.gids.baselibs.utils.AppContext;
import com.peldavo.gids.baselibs.utils.ScreenUtils;

public class DraftPopup extends BasePopupWindow {
    private View bottomView;
    private DraftPopupListener listener;
    public DraftPopup(Context context) {
        super(context, R.layout.draft_pop_layout);
        // With clipping off, the popup window may extend past the screen bounds, which the full
        // display height set below relies on.
        setClippingEnabled(false);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        DisplayMetrics metrics = ScreenUtils.getDisplayMetrics(context);
        setHeight(metrics.heightPixels);
    }

    @Override
    public void bindView(View view) {
        view.findViewById(R.id.tv_save).setOnClickListener(this);
        view.findViewById(R.id.tv_not_save).setOnClickListener(this);
        view.findViewById(R.id.cancel).setOnClickListener(this);
        // Taps on the content and bottom areas reach onClick, where they dismiss the popup exactly
        // as cancel does.
        view.findViewById(R.id.content_layout).setOnClickListener(this);
        bottomView = view.findViewById(R.id.bottom_view);
        bottomView.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.cancel :
            case R.id. content_layout :
            case R.id. bottom_view :
                dismiss();
                break;
            case R.id. tv_not_save :
                // The listener is optional; without one the popup still dismisses.
                if (listener != null){
                    listener.onNotSave();
                }
                dismiss();
                break;
            case R.id. tv_save :
                if (listener != null){
                    listener.onSave();
                }
                dismiss();
                break;

        }
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // bottomView is assigned in bindView, and the cast requires its parent to be a
        // LinearLayout.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) bottomView.getLayoutParams();
        int[] loc = new int[2];
        parent.getLocationOnScreen(loc);
        DisplayMetrics metrics = ScreenUtils.getDisplayMetrics(AppContext.getContext());
        // Example: a 2000 px screen with the anchor's top edge at y = 1400 gives a bottom view 600
        // px tall, covering everything from the anchor down.
        int height = metrics.heightPixels - loc[1];
        params.height = height;
        bottomView.setLayoutParams(params);
        super.showAtLocation(parent, gravity, x, y);
    }

    public void setListener(DraftPopupListener listener) {
        this.listener = listener;
    }

    public interface  DraftPopupListener{
        void onSave();
        void onNotSave();
    }
}
