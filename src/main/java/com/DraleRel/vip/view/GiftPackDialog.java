/*
 * Shows one gift pack in a dialog, with its icon, name and description filled in from the pack
 * given to the constructor. The window is sized and styled before any views are filled. The OK
 * button only notifies the listener set through setClickListener and leaves the dialog open. Any
 * other registered view closes the dialog.
 */
package com.DraleRel.vip.view;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.DraleRel.R;
import com.peldavo.gids.baselibs.image.ImageLoader;
import com.peldavo.gids.baselibs.utils.DensityUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.dralerel.live.data.bean.GiftPackInfo;

public class GiftPackDialog extends Dialog implements  View.OnClickListener {
    private GiftPackInfo.GiftPackBean pack;
    private View.OnClickListener clickListener;

    public GiftPackDialog(Context context, GiftPackInfo.GiftPackBean pack) {
        super(context);
        this.pack =pack;
        initView(context);
    }
    /**
     * Until a listener is set, a tap on OK does nothing at all, because onClick only forwards when
     * clickListener is non-null.
     */
    public void setClickListener(View.OnClickListener listener) {
        clickListener = listener;
    }
    private void initView(Context context) {
        this.setContentView(LayoutInflater.from(context).inflate(R.layout.dialog_live_gift_pack, null));
        setupWindow();
        // The pack must be non-null, since its icon, desc and name are read here while the
        // constructor runs.
        ImageLoader.loadImage((SimpleDraweeView) findViewById(R.id.iv_cover), pack.icon);
        TextView content=((TextView) findViewById(R.id.tv_content));
        content.setText(pack.desc);
        TextView name=(TextView) findViewById(R.id.tv_name);
        name.setText(pack.name);

        findViewById(R.id.tv_ok).setOnClickListener(this);
        findViewById(R.id.iv_close).setOnClickListener(this);

    }
    private void setupWindow() {
        Window window = this.getWindow();
        DisplayMetrics dm = DensityUtils.getDisplayMetrics();
        // The width leaves a margin of dp2px(45) on each side of the screen. For example, if
        // dp2px(45) returns 135, a 1080-pixel-wide screen gives a width of 1080 - 270 = 810.
        int width = dm.widthPixels - DensityUtils.dp2px(45)*2;
        WindowManager.LayoutParams lp =window.getAttributes();
        lp.width=width;
        window.setAttributes(lp);

        window.setBackgroundDrawableResource(android.R.color.transparent);
    }

    @Override
    public void onClick(View view) {
        // Of the two views wired to this listener, only the close icon takes this branch.
        if(view.getId()!=R.id.tv_ok){
            dismiss();
        }else{
            if(clickListener!=null){
                clickListener.onClick(view);
            }
        }
    }
}
