/*
 * Shows the detail of an opened chat gift: who sent it, the grab counts and the users who grabbed
 * it. The fragment inflates and finds its views first, and only in onViewCreated does it create
 * the presenter, attach itself and hand over the arguments. The presenter then drives the screen
 * through showGift or showEmpty. Each picks which of the list, divider, counter, close button and
 * empty view are visible. The outer view and the close button both finish the host activity.
 */
package com.DraleRel.circle.chat.gift.open;

import android.graphics.Color;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.DraleRel.circle.chat.gift.open.holder.GiftUserHolderFactory;
import com.DraleRel.circle.chat.gift.open.contract.ChatOpenGiftPresenter;
import com.DraleRel.circle.chat.gift.open.contract.ChatOpenGiftView;
import com.DraleRel.circle.chat.gift.open.data.OpenGiftData;
import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.UI.recyclerview.BunRecycleView;
import com.peldavo.gids.baselibs.utils.DensityUtils;
import com.dralerel.wegoo.funny.R;

import java.util.ArrayList;
import java.util.List;

public class ChatOpenGiftFragment extends Fragment implements View.OnClickListener, ChatOpenGiftView {
    private TextView titleView;
    private TextView grabView;
    private TextView actionView;
    private TextView countView;
    private View divider;
    private BunRecycleView recyclerView;
    private TextView closeButton;
    private View emptyView;

    private ChatOpenGiftPresenter presenter;

    public static ChatOpenGiftFragment newInstance(Bundle args) {
        ChatOpenGiftFragment mFragment = new ChatOpenGiftFragment();
        mFragment.setArguments(args);
        return mFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.en, container, false);

        initViews(root);

        return root;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter is created only after every view field is set, so a showGift or showEmpty
        // call made during loadArguments never meets a null view.
        initPresenter();
    }

    private void initViews(View root) {
        // Tapping this outer view closes the screen, the same as the close button does.
        root.findViewById(R.id.cd).setOnClickListener(this);

        titleView = root.findViewById(R.id.a06);
        grabView = root.findViewById(R.id.a07);
        actionView = root.findViewById(R.id.a08);
        countView = root.findViewById(R.id.rh);

        divider = root.findViewById(R.id.hh);

        recyclerView = root.findViewById(R.id.t3);
        // This child is searched for inside the recycler view's own hierarchy, not in the fragment
        // root.
        recyclerView.findViewById(R.id.dg).setBackgroundColor(Color.parseColor("#fff1f3f8"));

        closeButton = root.findViewById(R.id.f3);
        closeButton.setOnClickListener(this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(),
                LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHolderFactory(new GiftUserHolderFactory());

        emptyView = root.findViewById(R.id.nn);
    }

    private void initPresenter() {
        presenter = new ChatOpenGiftPresenterImpl();
        presenter.attachView(this);
        presenter.loadArguments(getArguments());
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        if (id == R.id.cd || id == R.id.f3) {
            getActivity().finish();
        }
    }

    //////////////// View orders ////////////////////
    @Override
    public void showGift(OpenGiftData.GiftData giftData) {
        // Presenter results can arrive after the activity is gone or closing; updating views then
        // is skipped.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        titleView.setText(String.format(getString(R.string.j2), giftData.user.name));

        // The margin is written into the params object the list already holds; only cases 0 and 1
        // change it.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) recyclerView.getLayoutParams();

        // Status 0, 1 and 2 each set a full layout; any other value leaves the views as they were,
        // apart from the title.
        switch (giftData.status) {
            case 0:
                countView.setVisibility(View.VISIBLE);
                // With 3 users in lists, number 10, grabCoin 50 and coin 200, the format receives
                // "3/10" and "50/200".
                countView.setText(String.format(getString(R.string.j0),
                        giftData.lists.size() + "/" + giftData.number, giftData.grabCoin + "/" + giftData.coin));

                divider.setVisibility(View.VISIBLE);

                lp.topMargin = 0;
                recyclerView.setVisibility(View.VISIBLE);

                closeButton.setVisibility(View.GONE);

                grabView.setText(String.valueOf(giftData.grab));
                grabView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ng),
                        null, null, null);
                grabView.setCompoundDrawablePadding(DensityUtils.dpToPx(getContext(), 10.0F));

                actionView.setText(getString(R.string.iw));
                actionView.setCompoundDrawablePadding(DensityUtils.dpToPx(getContext(), 10.0F));
                actionView.setCompoundDrawablesWithIntrinsicBounds(null, null,
                        getResources().getDrawable(R.drawable.ju), null);

                // The action text is clickable only in status 0; the other cases remove the
                // listener so a tap does nothing.
                actionView.setOnClickListener(this);

                showUsers(giftData.lists);

                emptyView.setVisibility(View.GONE);
                break;
            case 1:
                countView.setVisibility(View.GONE);

                divider.setVisibility(View.GONE);

                // Without the counter and divider above it, the list is pushed down by 18 dp
                // instead of the 0 used in status 0.
                lp.topMargin = DensityUtils.dpToPx(getContext(), 18.0F);
                recyclerView.setVisibility(View.VISIBLE);

                closeButton.setVisibility(View.GONE);

                grabView.setText(getString(R.string.j1));

                actionView.setText(getString(R.string.j5));
                actionView.setOnClickListener(null);

                showUsers(giftData.lists);

                emptyView.setVisibility(View.GONE);
                break;
            case 2:
                // Status 2 hides the whole user list and shows the close button in its place.
                countView.setVisibility(View.GONE);

                divider.setVisibility(View.GONE);

                recyclerView.setVisibility(View.GONE);

                closeButton.setVisibility(View.VISIBLE);

                grabView.setText(getString(R.string.iy));

                actionView.setText(getString(R.string.es));
                actionView.setOnClickListener(null);

                emptyView.setVisibility(View.GONE);
                break;
        }
    }

    private void showUsers(List<OpenGiftData.OpenGiftUser> users) {
        // The users are copied into a List of ListItem because setData takes that type; each
        // OpenGiftUser is added as a ListItem.
        List<ListItem> items = new ArrayList<>(users.size());
        items.addAll(users);

        recyclerView.setData(items);
    }

    @Override
    public void showEmpty() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        // Only the counter, divider, list, empty view, close button and grab text are changed; the
        // title and action text keep whatever an earlier showGift set.
        countView.setVisibility(View.GONE);
        divider.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);

        emptyView.setVisibility(View.VISIBLE);

        closeButton.setVisibility(View.GONE);

        grabView.setText(getString(R.string.ix));
    }
}
