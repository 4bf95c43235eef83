/*
 * Shows the result of opening a gift: the owner, the amount or a status message, and a list of
 * users who took a share. onViewCreated creates a presenter, attaches this fragment as its view
 * and hands it the fragment arguments. The presenter later calls showGift or showError, which set
 * the visibility of the info line, divider, user list, close button and error view to fit one of
 * three states. The back and close buttons both finish the host activity.
 */
package com.DraleRel.circle.chat.gift.open;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.DraleRel.R;
import com.DraleRel.circle.chat.gift.open.OpenGiftContract.OpenGiftPresenter;
import com.DraleRel.circle.chat.gift.open.OpenGiftContract.OpenGiftView;
import com.DraleRel.circle.chat.gift.open.adapter.GiftUserAdapter;
import com.DraleRel.circle.chat.gift.open.data.OpenGiftData;
import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.UI.recyclerview.BunRecycleView;
import com.peldavo.gids.baselibs.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class OpenGiftFragment extends Fragment implements View.OnClickListener, OpenGiftView {
    /**
     * Created in loadGift, so each view creation brings a new presenter and a new request.
     */
    private OpenGiftPresenter presenter;
    private View errorView;
    private TextView ownerText;
    private TextView amountText;
    private TextView actionText;
    private TextView infoText;
    private View divider;
    private BunRecycleView recycler;
    private TextView closeView;

    public static OpenGiftFragment newInstance(Bundle args) {
        OpenGiftFragment fragment = new OpenGiftFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_open_gift, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after initViews, so every view field is bound before the presenter can call back.
        loadGift();
    }

    private void initViews(View view) {
        view.findViewById(R.id.back).setOnClickListener(this);
        ownerText = (TextView) view.findViewById(R.id.tv_1);
        amountText = (TextView) view.findViewById(R.id.tv_2);
        actionText = (TextView) view.findViewById(R.id.tv_3);
        infoText = (TextView) view.findViewById(R.id.open_info);
        divider = view.findViewById(R.id.divider);
        recycler = (BunRecycleView) view.findViewById(R.id.recycler);
        // Colors the inner list view found inside the BunRecycleView, not the wrapper itself.
        recycler.findViewById(R.id.bun_recycler).setBackgroundColor(Color.parseColor("#fff1f3f8"));
        closeView = (TextView) view.findViewById(R.id.close);
        closeView.setOnClickListener(this);
        LinearLayoutManager manager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recycler.setLayoutManager(manager);
        recycler.setHolderFactory(new GiftUserAdapter());
        errorView = view.findViewById(R.id.error_view);
    }

    private void loadGift() {
        presenter = new OpenGiftPresenterImpl();
        presenter.attachView(this);
        presenter.load(getArguments());
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.back || id == R.id.close) {
            getActivity().finish();
        }
    }

    @Override
    public void showGift(OpenGiftData.GiftData giftData) {
        // Results arrive through a posted callback, so the host may already be gone or finishing;
        // the views are then left alone.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        ownerText.setText(String.format(getString(R.string.gift_owner), giftData.user.name));
        // The same params object is edited in each list-showing case: margin 0 when the info line
        // and divider sit above the list, 18dp when they are hidden.
        LinearLayout.LayoutParams recycleParams = (LinearLayout.LayoutParams) recycler.getLayoutParams();
        switch (giftData.status) {
            case OpenGiftData.STATUS_GRABBING:
                infoText.setVisibility(View.VISIBLE);
                // Shows taken shares over total shares and grabbed coins over total coins; with 3
                // users in lists, number 10, grabCoin 25 and coin 100 it fills the gift_open_info
                // pattern with "3/10" and "25/100". grabCoin is the sum of the listed users'
                // coins, set by the presenter.
                infoText.setText(String.format(getString(R.string.gift_open_info), formatRatio(giftData.lists.size(), giftData.number), formatRatio(giftData.grabCoin, giftData.coin)));
                divider.setVisibility(View.VISIBLE);
                recycleParams.topMargin = 0;
                recycler.setVisibility(View.VISIBLE);
                closeView.setVisibility(View.GONE);
                // grab is this user's amount; the presenter only picks this state when grab is
                // above 0.
                amountText.setText(String.valueOf(giftData.grab));
                amountText.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.lemon_big_icon), null, null, null);
                amountText.setCompoundDrawablePadding(DensityUtils.dp2px(getContext(), 10.0F));
                actionText.setText(getString(R.string.gift_deposited));
                actionText.setCompoundDrawablePadding(DensityUtils.dp2px(getContext(), 10.0F));
                actionText.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.arrow_right), null);
                actionText.setOnClickListener(this);
                showUsers(giftData.lists);
                errorView.setVisibility(View.GONE);
                break;
            case OpenGiftData.STATUS_TAKEN:
                infoText.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
                recycleParams.topMargin = DensityUtils.dp2px(getContext(), 18.0F);
                recycler.setVisibility(View.VISIBLE);
                closeView.setVisibility(View.GONE);
                amountText.setText(getString(R.string.gift_opps));
                actionText.setText(getString(R.string.gift_wish));
                // Clears the listener set in the grabbing case, since the same views are reused
                // across calls.
                actionText.setOnClickListener(null);
                showUsers(giftData.lists);
                errorView.setVisibility(View.GONE);
                break;
            case OpenGiftData.STATUS_EXPIRED:
                infoText.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
                // The expired state hides the list and shows the close button instead.
                recycler.setVisibility(View.GONE);
                closeView.setVisibility(View.VISIBLE);
                amountText.setText(getString(R.string.gift_expired));
                actionText.setText(getString(R.string.come_earlier));
                actionText.setOnClickListener(null);
                errorView.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Joins two counts as "a/b", e.g. formatRatio(3, 10) returns "3/10".
     */
    private String formatRatio(int part, int total) {
        StringBuilder builder = new StringBuilder();
        builder.append(part);
        builder.append("/");
        builder.append(total);
        return builder.toString();
    }

    private void showUsers(List<OpenGiftData.OpenGiftUser> lists) {
        // Copies the users into a List<ListItem> so they can be handed to setData as list items;
        // an empty list leaves the recycler with no rows.
        List<ListItem> items = new ArrayList<>(lists.size());
        items.addAll(lists);
        recycler.setData(items);
    }

    @Override
    public void showError() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // Hides everything tied to gift data so leftovers from an earlier showGift do not stay
        // visible beside the error view.
        infoText.setVisibility(View.GONE);
        divider.setVisibility(View.GONE);
        recycler.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
        closeView.setVisibility(View.GONE);
        amountText.setText(getString(R.string.gift_error));
    }
}
