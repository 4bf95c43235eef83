/*
 * Shows the list of teams to share an activity with and wires its send button. onCreateView finds
 * the list and the send button, then builds the presenter, gives it this view and loads the
 * fragment arguments into it. onViewCreated binds the list to the presenter's data source, with a
 * ShareListAdapter that reports row selections back to the presenter. The presenter calls
 * setSendEnabled to recolour the send text. A click on send asks the presenter to send and closes
 * the host activity when it succeeds.
 */
package com.DraleRel.circle.activities.share;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.DraleRel.R;
import com.DraleRel.circle.activities.share.ShareContract.Presenter;
import com.DraleRel.circle.activities.share.ShareContract.ShareView;
import com.DraleRel.circle.activities.share.select.ShareListAdapter;
import com.peldavo.gids.baselibs.UI.recyclerview.BunRecycleView;

public class ShareFragment extends Fragment implements View.OnClickListener, ShareView {
    private BunRecycleView recyclerView;
    private Presenter presenter;
    private TextView sendText;

    public static ShareFragment newInstance(Bundle bundle) {

        ShareFragment fragment = new ShareFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the message-center layout, which provides the R.id.recycler list.
        View root = inflater.inflate(R.layout.fragment_message_center, container, false);
        initViews(root);
        // The presenter must exist before onViewCreated, because binding the list needs both its
        // data source and the presenter as the selection listener.
        initPresenter();
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ShareListAdapter shareListAdapter = new ShareListAdapter(presenter);
        // The data source loads the rows; the adapter forwards selection changes to the presenter,
        // which limits and tracks them.
        recyclerView.bind(presenter.getAdapter(), shareListAdapter);
    }

    private void initViews(View root) {
        recyclerView = (BunRecycleView) root.findViewById(R.id.recycler);
        LinearLayoutManager manager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);

        // the send button lives in the hosting activity's layout
        sendText = (TextView) getActivity().findViewById(R.id.send);
        sendText.setOnClickListener(this);
    }

    private void initPresenter() {
        presenter = createPresenter();
        presenter.setView(this);
        presenter.loadArguments(getArguments());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.send) {
            // When send returns false (no team chosen, or no activity), the screen stays open.
            if (presenter.send()) {
                getActivity().finish();
            }
        }
    }

    @Override
    public void setSendEnabled(boolean enable) {
        // Green when at least one team is selected, grey otherwise.
        sendText.setTextColor(Color.parseColor(enable ? "#ff00a16d" : "#999999"));
    }

    /**
     * Subclasses can override this to supply a different presenter.
     */
    protected Presenter createPresenter() {
        return new SharePresenterImpl();
    }
}
