/*
 * Base scrolling panel for choosing and sending a coin amount. It inflates a layout holding a
 * title, a three-column grid of preset amounts, a balance line, a custom-amount field and a done
 * button, and forwards user choices to a BonusLayoutListener. Subclasses override initViews,
 * getRootLayoutResId and onClick. Every constructor runs initViews, so an override executes before
 * the subclass's own field initializers. Done-button clicks go to onClick, which is empty here,
 * and subclasses report results through dispatchSubmit and dispatchAmountSelected.
 */
package com.DraleRel.vip.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.DraleRel.R;
import com.DraleRel.view.popup.SpacingItemDecoration;
import com.DraleRel.vip.adapter.BonusAdapter;
import com.DraleRel.vip.listener.BonusLayoutListener;
import com.peldavo.gids.baselibs.utils.DensityUtils;

public class BonusBaseLayout extends ScrollView implements View.OnClickListener {

    protected TextView titleView, contentView;
    protected RecyclerView recyclerView;
    protected TextView balanceView;
    protected EditText numberEdit;
    protected TextView priceView;

    protected TextView doneView;

    protected BonusAdapter bonusAdapter;

    /**
     * Default mode for the preset adapter. A subclass that wants another value must set it inside
     * initViews, because that method runs from this class's constructor ahead of subclass field
     * initializers.
     */
    protected int selectedIndex = 1;

    protected BonusLayoutListener layoutListener;

    public BonusBaseLayout(Context context) {
        super(context);
        initViews();
    }

    public BonusBaseLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public BonusBaseLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public void setLayoutListener(BonusLayoutListener listener) {
        this.layoutListener = listener;
    }

    public void refreshAdapter() {
        if (bonusAdapter != null) {
            bonusAdapter.showHotBonusAnimation(recyclerView);
        }
    }

    /**
     * Each lookup below assumes the layout from getRootLayoutResId contains that id. A missing
     * tv_done or recyclerview gives null, and the listener or layout-manager call on it would
     * throw.
     */
    protected void initViews() {
        // Inflates straight into this ScrollView, so the layout must supply the single direct
        // child a ScrollView allows.
        inflate(getContext(), getRootLayoutResId(), this);

        titleView = findViewById(R.id.title);
        contentView = findViewById(R.id.content);
        recyclerView = findViewById(R.id.recyclerview);
        priceView = findViewById(R.id.tv_price);
        balanceView = findViewById(R.id.balance);
        numberEdit = findViewById(R.id.et_number);
        doneView = findViewById(R.id.tv_done);

        doneView.setOnClickListener(this);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 3);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.addItemDecoration(new SpacingItemDecoration(DensityUtils.dp2px(5.0F)));
        bonusAdapter = new BonusAdapter();
        recyclerView.setAdapter(bonusAdapter);
    }


    protected long balance, pendingBalance;
    /**
     * A negative balance is stored and shown as 0.
     */
    public void setBalance(long balance) {
        if (balance < 0) {
            balance = 0;
        }
        this.balance = balance;
        String hint = getContext().getString(R.string.balance);
        String balanceStr = hint + " " + balance;
        balanceView.setText(buildBalanceText(balanceStr, hint));
    }

    /**
     * Styles the label and the number separately, assuming balanceStr is hint, one space, then the
     * number. For a 7-character hint and balance 120, characters 0 to 7 get 14dp, the space at
     * index 7 is left unstyled, and 8 to 11 get 16dp bold.
     */
    protected SpannableString buildBalanceText(String balanceStr, String hint) {
        SpannableString spannableString = new SpannableString(balanceStr);
        spannableString.setSpan(new AbsoluteSizeSpan(DensityUtils.dp2px(14.0F)),
                0, hint.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan(DensityUtils.dp2px(16.0F)),
                hint.length() + 1, balanceStr.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new StyleSpan(Typeface.BOLD),
                hint.length() + 1, balanceStr.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return spannableString;
    }

    /**
     * Receives done-button clicks; left empty so each subclass decides what sending means.
     */
    @Override
    public void onClick(View view) {

    }

    /**
     * Both dispatch helpers do nothing when no listener has been set.
     */
    protected void dispatchSubmit(String userId, int bonusNumber, String text) {
        if (layoutListener != null) {
            layoutListener.onSubmit(userId, bonusNumber, text);
        }
    }

    protected void dispatchAmountSelected(int number) {
        if (layoutListener != null) {
            layoutListener.onAmountSelected(number);
        }
    }

    /**
     * Only the top inset is zeroed before handing on, so the other sides are still applied to this
     * view.
     */
    @Override
    protected boolean fitSystemWindows(Rect insets) {
        // 忽略顶部的系统窗口内边距
        insets.top = 0;
        return super.fitSystemWindows(insets);
    }

    /**
     * Subclasses may return another layout as long as it contains every id initViews looks up.
     */
    protected int getRootLayoutResId() {
        return R.layout.layout_bonus;
    }
}
