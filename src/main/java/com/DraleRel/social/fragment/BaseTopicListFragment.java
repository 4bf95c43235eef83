/*
 * Base for fragments that show a paged topic list. onCreateView inflates a BunRecycleView, gives
 * it a vertical layout manager, registers this fragment as its listener and installs the
 * subclass's holder factory. onViewCreated then starts the first load. When the list calls
 * loadData, this class only creates the shared TopicRequests on first use. Subclasses call super
 * first, then send their own request through it with the listener.
 */
package com.DraleRel.social.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.DraleRel.R;
import com.DraleRel.social.topicapi.TopicRequests;
import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.UI.recyclerview.BunRecycleView;
import com.peldavo.gids.baselibs.UI.recyclerview.HolderFactory;
import com.peldavo.gids.baselibs.UI.recyclerview.model.LoadRequest;
import com.peldavo.gids.baselibs.listener.LoadListener;
import com.peldavo.gids.baselibs.network.HttpLoader;

public abstract class BaseTopicListFragment extends Fragment implements BunRecycleView.Listener {

    protected BunRecycleView recyclerView;

    /**
     * Created lazily in loadData, so it stays null until the list asks for its first page.
     */
    protected TopicRequests presenter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root of this layout must be a BunRecycleView or the cast throws. attachToRoot is
        // false because the fragment returns the view itself.
        recyclerView = (BunRecycleView) inflater.inflate(R.layout.fragment_find_friends, container, false);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(),
                RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setListener(this);

        recyclerView.setHolderFactory(createHolderFactory());
        return recyclerView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView, so the listener and holder factory are already set when the
        // first load asks for data.
        recyclerView.startLoad();
    }

    protected abstract HolderFactory createHolderFactory();


    @Override
    public void loadData(HttpLoader.HttpLoadPos pos, boolean refresh, LoadListener<ListItem> listener) {
        // Subclasses depend on this running before their own null check on presenter.
        if( presenter == null ) {
            presenter = new TopicRequests();
        }
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public View getEmptyView(BunRecycleView parent, LoadRequest loadRequest) {
        return null;
    }
}
