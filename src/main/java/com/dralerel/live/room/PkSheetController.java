/*
 * Shows PK sheets one at a time in a BottomSheetDialog and keeps them on a stack for back
 * navigation. showSheet builds a sheet from a type code, pushes it and shows it in a new dialog,
 * dismissing the old one. When a dialog closes while its sheet is on top, that sheet is popped and
 * the one below is reshown in another dialog, so closing a sheet returns to the previous step. The
 * fields and hooks such as canShowSheet are protected, so subclasses can read them and override
 * the hooks.
 */
package com.dralerel.live.room;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.Toast;

import com.peldavo.gids.baselibs.utils.AndroidUtilsCompat;
import com.peldavo.gids.baselibs.utils.AppContext;
import com.dralerel.live.R;
import com.dralerel.live.data.bean.PkUserInfo;
import com.dralerel.live.ui.sheets.AbstractActionSheet;
import com.dralerel.live.ui.sheets.PkEntrySheet;
import com.dralerel.live.ui.sheets.PkFriendSheet;
import com.dralerel.live.ui.sheets.PkIncomeSheet;
import com.dralerel.live.ui.sheets.PkInviteSheet;
import com.dralerel.live.ui.sheets.PkMatchSheet;
import com.dralerel.live.ui.sheets.PkSettingSheet;
import com.dralerel.live.ui.sheets.PkStartSheet;
import com.dralerel.live.ui.view.PkLayout;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.Stack;

/**
 * PK弹窗管理
 */
public class PkSheetController {

    protected BottomSheetDialog dialog;
    protected Context context;
    protected PkLayout pkLayout;
    protected PkUserInfo pkUserInfo;
    /**
     * The top is the sheet in the current dialog; lower entries are the sheets to return to.
     */
    protected Stack<AbstractActionSheet> sheetStack = new Stack<AbstractActionSheet>();
    protected String roomId;

    /**
     * 显示弹窗
     */
    protected AbstractActionSheet showSheet(int type, boolean showWrap, AbstractActionSheet.ActionSheetListener listener) {

        if (context == null){
            return null;
        }

        AbstractActionSheet sheet = null;
        // Type codes 0 to 6 select the entry, setting, match, friend, invite, income and start
        // sheets; any other code returns null and leaves the stack untouched.
        switch (type){
            case 0:
                sheet = new PkEntrySheet(context);
                break;
            case 1:
                sheet = new PkSettingSheet(context);
                break;
            case 2:
                sheet = new PkMatchSheet(context);
                break;
            case 3:
                sheet = new PkFriendSheet(context);
                break;
            case 4:
                sheet = new PkInviteSheet(context);
                break;
            case 5:
                sheet = new PkIncomeSheet(context);
                break;
            case 6:
                sheet = new PkStartSheet(context);
                break;
        }

        if (sheet== null){
            return null;
        }

        sheet.setActionSheetListener(listener);
        // showWrap starts a new chain, so dismissing this sheet will not return to earlier ones.
        if (showWrap){
            sheetStack.clear();
        }
        // Pushed before showInDialog, so whenever the old dialog's dismiss listener runs, the top
        // is already the new sheet and that listener's identity check leaves the stack alone.
        sheetStack.push(sheet);

        showInDialog(sheet);

        return  sheet;
    }

    /**
     * Each sheet gets a fresh dialog, and the previous dialog is dismissed first.
     */
    private void showInDialog(final AbstractActionSheet target){
        dismissCurrentDialog();

        dialog = new BottomSheetDialog(context, R.style.live_room_dialog);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(target);
        // The second call wins, so touches outside the sheet do not cancel it.
        dialog.setCanceledOnTouchOutside(false);

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (sheetStack.isEmpty()){
                    return;
                }

                // Only the dialog showing the top sheet pops it; dialogs replaced by a newer sheet
                // return here.
                if (target != sheetStack.peek()){
                    return;
                }

                // 显示上一个Sheet
                sheetStack.pop();
                if (!sheetStack.isEmpty()) {
                    AbstractActionSheet lastSheet = sheetStack.peek();
                    ViewGroup parent = (ViewGroup) lastSheet.getParent();
                    // The previous sheet is still attached to its old dialog's content parent, and
                    // a view that has a parent cannot be set as content again, so it is detached
                    // first.
                    parent.removeAllViews();
                    if (canShowSheet(lastSheet)) {
                        showInDialog(sheetStack.peek());
                    }
                }
            }
        });

        dialog.show();
    }

    protected void dismissCurrentDialog(){
        dismissDialog(dialog);
    }

    protected void dismissDialog(Dialog specDialog) {
        // Skips dismissal when the context reports destroyed.
        if (!AndroidUtilsCompat.isDestroyed(context) && specDialog != null){
            if (specDialog.isShowing()){
                specDialog.dismiss();
            }
        }

    }

    protected void showToast(int res){
        // Falls back to the application context when the activity is destroyed.
        Toast.makeText(AndroidUtilsCompat.isDestroyed(context) ? AppContext.get() : context, res, Toast.LENGTH_SHORT).show();
    }

    protected void showToast(String text){
        Toast.makeText(AndroidUtilsCompat.isDestroyed(context) ? AppContext.get() : context, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * "12" gives 12; null, "", "abc" or an out-of-range "3000000000" throw NumberFormatException
     * and give 0.
     */
    protected int parseIntOrZero(String value){
        try {
            return Integer.parseInt(value);
        }catch (NumberFormatException e){
            return 0;
        }
    }

    public PkUserInfo getPkUserInfo() {
        return pkUserInfo;
    }

    public PkLayout getPkLayout() {
        return pkLayout;
    }

    public String getRoomId() {
        return roomId;
    }

    public int getCurrentRound() {
        // Returns 1 when no PK layout is set.
        return pkLayout != null ? pkLayout.getCurrentRound() : 1;
    }

    protected int resolveDisplayMode(boolean pkStarted) {
        // A started PK maps to 1, otherwise 2.
        return pkStarted ? 1 : 2;
    }

    /**
     * Always true here, so dismissing a sheet reshows the previous one unless a subclass overrides
     * this.
     */
    protected boolean canShowSheet(final AbstractActionSheet lastSheet) {
        return true;
    }

    public boolean isSupportedRound(int round){
        // Only rounds 1, 2 and 4 are accepted; 3 returns false.
        return round == 1 || round == 2 || round == 4;
    }
}
