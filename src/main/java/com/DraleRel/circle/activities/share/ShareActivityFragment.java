/*
 * Runs the share screen: the layout is inflated, its list and the host activity's done button are
 * wired up, then a share presenter is created and fed the fragment arguments. Once the view
 * exists, the list is bound to the presenter's adapter, and each row adapter holds a reference
 * back to the same presenter. The presenter reports whether sending is possible through
 * setSendEnabled, which recolors the done button. Tapping done asks the presenter to send.
 */
package com.DraleRel.circle.activities.share;

import android.graphics.Color;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.DraleRel.circle.activities.share.select.ShareListAdapter;
import com.peldavo.gids.baselibs.UI.recyclerview.BunRecycleView;
import com.dralerel.wegoo.funny.R;

public class ShareActivityFragment extends Fragment implements View.OnClickListener, ShareContract.ShareView {
    private BunRecycleView recyclerView;

    private ShareContract.Presenter presenter;
    private TextView doneButton;

    public static ShareActivityFragment newInstance(Bundle args) {
        ShareActivityFragment mFragment = new ShareActivityFragment();
        mFragment.setArguments(args);
        return mFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.eg, container, false);

        // Views are found before the presenter is built, so a presenter that calls setSendEnabled
        // while loading its arguments finds doneButton already set.
        initViews(root);
        initPresenter();

        return root;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onViewCreated runs after onCreateView, so the presenter built in initPresenter is
        // already present here.
        recyclerView.bindData(presenter.getAdapter(), new ShareListAdapter(presenter));
    }

    private void initViews(View root) {
        recyclerView = root.findViewById(R.id.t3);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(),
                LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        // The done button is looked up in the host activity's layout rather than in this
        // fragment's root, so the activity's content must already be set when this runs.
        doneButton = getActivity().findViewById(R.id.va);
        doneButton.setOnClickListener(this);
    }

    private void initPresenter() {
        presenter = new SharePresenterImpl();
        presenter.setView(this);
        // The arguments bundle passed to newInstance reaches the presenter here; it can be null if
        // newInstance was given null.
        presenter.loadArguments(getArguments());
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        if (id == R.id.va) {
            // The activity closes only when send reports success; otherwise the screen stays
            // open.
            if (presenter.send()) {
                getActivity().finish();
            }
        }

    }

    @Override
    public void setSendEnabled(boolean enabled) {
        setTitleActive(enabled);
    }

    public void setTitleActive(boolean active) {
        // Sending is shown through text color alone: the first color when enabled and grey when
        // disabled. The button itself stays clickable either way.
        doneButton.setTextColor(Color.parseColor(active ? "#ff00a16d" : "#999999"));
    }

}
