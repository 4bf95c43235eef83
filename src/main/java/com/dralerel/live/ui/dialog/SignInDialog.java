/*
 * Shows a daily sign-in dialog: a header with the remaining coin count, a four-column grid of
 * sign-in days, a close button and a confirm button. Confirm does not sign in by itself; it calls
 * the Refreshable callback and leaves the dialog open. The caller then reports back through
 * updateCoinNum, which re-reads today's entry, rewrites the coin text and redraws the grid. The
 * dialog and the adapter both work from the same list taken from the response.
 */
package com.dralerel.live.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peldavo.gids.baselibs.utils.AppContext;
import com.peldavo.gids.baselibs.utils.DensityUtils;
import com.dralerel.live.R;
import com.dralerel.live.contract.Refreshable;
import com.dralerel.live.data.response.LiveSignInListResp;
import com.dralerel.live.ui.adapter.SignInAdapter;
import com.dralerel.live.ui.view.SpacingItemDecoration;

import java.util.List;

public class SignInDialog extends Dialog implements View.OnClickListener{

    private RecyclerView recyclerView;

    private SignInAdapter adapter;

    private TextView confirmButton;

    private TextView goldText;

    private Refreshable callback;

    /**
     * The same list object the adapter receives, so changes to its entries show in both the grid
     * and the confirm button once updateCoinNum runs.
     */
    private List<LiveSignInListResp.LiveSignInfo> signInList;

    public SignInDialog(@NonNull Context context, LiveSignInListResp.LiveSignIn resp,
                        Refreshable callBack) {
        super(context);
        this.callback = callBack;
        this.signInList = resp.list;
        initViews(context, resp);
    }

    private void initViews(Context context, LiveSignInListResp.LiveSignIn resp) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_live_sign_in, null);
        setContentView(contentView);
        adjustWindow(contentView);
        goldText = contentView.findViewById(R.id.tv_gold);
        String surplus = AppContext.getContext().getString(R.string.live_sign_total)+" "+ resp.SurplusCoinNum;
        goldText.setText(surplus);
        contentView.findViewById(R.id.iv_close).setOnClickListener(this);
        recyclerView = contentView.findViewById(R.id.rv_des);
        GridLayoutManager layoutManager = new GridLayoutManager(context, 4);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new SpacingItemDecoration(DensityUtils.dp2px(AppContext.getContext(), 4.0F),
                DensityUtils.dp2px(AppContext.getContext(), 10.0F)));
        adapter = new SignInAdapter(signInList);
        recyclerView.setAdapter(adapter);
        confirmButton = contentView.findViewById(R.id.tv_ok);
        confirmButton.setOnClickListener(this);
        refreshConfirmButton();
    }

    private void adjustWindow(View contentView){
        Window window = getWindow();
        DisplayMetrics metrics = DensityUtils.getDisplayMetrics();
        WindowManager.LayoutParams params = window.getAttributes();
        // Leaves 44 dp of horizontal screen margin.
        params.width = metrics.widthPixels - DensityUtils.dp2px(44.0F);
        window.setAttributes(params);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        RelativeLayout.LayoutParams layoutParams =
                (RelativeLayout.LayoutParams) contentView.findViewById(R.id.iv_cover).getLayoutParams();
        // Keeps the cover at a 278:188 ratio, multiplying before dividing so integer division
        // loses less; a 948 px wide window gives 948 * 188 / 278 = 641 px.
        layoutParams.height = params.width * 188 / 278;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_close){
            dismiss();
        } else if (v.getId() == R.id.tv_ok){
            // Only the close button dismisses; confirm keeps the dialog open while the callback
            // refreshes.
            if (callback != null){
                callback.refresh();
            }
        }
    }

    private void refreshConfirmButton(){
        if (confirmButton == null){
            return;
        }
        // Only the first entry with is_today > 0 decides the button. With an empty list, or no
        // entry marked as today, the button keeps its current enabled state and text.
        for (LiveSignInListResp.LiveSignInfo info: signInList){
            if (info.is_today <= 0){
                continue;
            }
            if (info.is_signin > 0){
                confirmButton.setEnabled(false);
                confirmButton.setText(R.string.live_sign_got);
            } else {
                confirmButton.setEnabled(true);
                confirmButton.setText(R.string.live_sign_get);
            }
            break;
        }
    }

    /**
     * Callers must update the list entries first, because the button state and grid are rebuilt
     * from them; the coin figure comes only from the argument.
     */
    public void updateCoinNum(int coinNum){
        refreshConfirmButton();
        if (goldText != null){
            String surplus = AppContext.getContext().getString(R.string.live_sign_total)+" "+ coinNum;
            goldText.setText(surplus);
        }
        if (adapter != null){
            adapter.notifyDataSetChanged();
        }
    }
}
