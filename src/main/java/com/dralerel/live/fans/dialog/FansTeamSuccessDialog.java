/*
 * Shows a centered confirmation after joining a fan team, with the team's avatar and a read-only
 * nameplate holding its name. The team comes from SuccessDialogArgs, which must have setItem
 * called before the dialog builds its views. Pressing OK first runs the base confirm handling and
 * then closes the dialog.
 */
package com.dralerel.live.fans.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.peldavo.gids.baselibs.image.ImageLoader;
import com.dralerel.live.R;
import com.dralerel.live.fans.bean.FansTeamItem;
import com.dralerel.live.fans.views.FansNamePlateLayout;
import com.dralerel.live.ui.dialog.BaseDialog;

public class FansTeamSuccessDialog extends BaseDialog<FansTeamSuccessDialog.SuccessDialogArgs> {
    public FansTeamSuccessDialog(Context context, SuccessDialogArgs builder) {
        super(context, builder);
    }

    @Override
    protected void initViews(Context context, final View rootView) {
        // item is read without a null check, so an args object with no item set fails at
        // getAvatar.
        FansTeamItem item = builder.item;
        SimpleDraweeView avatar = rootView.findViewById(R.id.team_avatar);
        // Each view lookup is null-checked, so a layout without one of these views still opens.
        if (avatar != null)
            ImageLoader.loadImage(avatar, item.getAvatar());
        FansNamePlateLayout nameplate = rootView.findViewById(R.id.nameplate_layout);
        if (nameplate != null) {
            // The nameplate only displays the name here, so editing is turned off.
            nameplate.setEditable(false);
            nameplate.setName(item.getName());
        }
        View ok = rootView.findViewById(R.id.btn_ok);
        if (ok != null)
            ok.setOnClickListener(this);
    }

    @Override
    protected int getGravity() {
        return Gravity.CENTER;
    }

    @Override
    protected int getLayoutId(Context context, SuccessDialogArgs builder) {
        return R.layout.dialog_join_fansteam_sucess;
    }

    @Override
    public void onClick(View v) {
        if (v == null)
            return;
        int id = v.getId();
        if (id == R.id.btn_ok) {
            // The confirm callback runs before dismiss, while the dialog is still showing.
            this.onConfirmClick(v);
            this.dismiss();
        }
    }

    public static class SuccessDialogArgs extends BaseBuilder {
        private FansTeamItem item;

        public void setItem(FansTeamItem item) {
            this.item = item;
        }
    }
}
