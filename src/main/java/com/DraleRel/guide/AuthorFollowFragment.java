/*
 * Third guide page: lists suggested authors to follow and hands the chosen ids to the host
 * activity. The list is fetched once, from the first onResume, and the reply is passed through
 * DelayedExecutor to onAuthorsLoaded, which fills the AuthorAdapter. A failed request instead
 * overlays an image on the list. The fragment is the adapter's SelectionListener and restyles the
 * done button when the count changes. The done button calls selectTab on the activity, which then
 * reads getSelectedIds.
 */
package com.DraleRel.guide;

import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.DraleRel.R;
import com.DraleRel.guide.data.InterestAuthorData;
import com.DraleRel.guide.data.InterestService;
import com.peldavo.gids.baselibs.listener.LoadListenerAdapter;
import com.peldavo.gids.baselibs.listener.RequestTracker;
import com.peldavo.gids.baselibs.stat.StatDispatcher;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.utils.AndroidUtilsCompat;
import com.peldavo.gids.baselibs.utils.DensityUtils;
import com.peldavo.gids.baselibs.utils.thread.DelayedExecutor;

import java.util.List;

public class AuthorFollowFragment extends Fragment implements View.OnClickListener, AuthorAdapter.SelectionListener {

    private View rootView;
    private AuthorAdapter adapter;
    private TextView doneView;
    private GuideNavigator stepListener;

    /**
     * Set before the request starts and not cleared afterwards, so later resumes do not fetch
     * again, even after a failure.
     */
    private boolean loaded;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_interest_follow, container, false);

        setupRecyclerView();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        loadAuthors();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Without a GuideNavigator host stepListener stays null, and the done button only logs a
        // stat.
        if (getActivity() instanceof GuideNavigator) {
            stepListener = (GuideNavigator) getActivity();
        }
        StatDispatcher.dispatch("welcome_new_interest3_show", new StatEntity());
    }

    private void setupRecyclerView() {
        RecyclerView recyclerView = rootView.findViewById(R.id.rv_author);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                // Adds 10 dp below every row, converted to pixels for the device density.
                outRect.bottom = DensityUtils.dip2px(view.getContext(), 10.0F);
            }
        });
        adapter = new AuthorAdapter();
        adapter.setSelectionListener(this);
        recyclerView.setAdapter(adapter);

        doneView = rootView.findViewById(R.id.done);
        doneView.setOnClickListener(this);
    }

    /**
     * onSelectionChanged is called by hand because setAuthors does not fire the listener, yet all
     * loaded authors start selected.
     */
    private void onAuthorsLoaded(List<InterestAuthorData.InterestAuthorInfo> authors) {
        adapter.setAuthors(authors);
        onSelectionChanged();
    }


    @Override
    public void onClick(View v) {
        if (stepListener != null) {
            // An empty from marks a normal finish; the activity's skip passes "skip1" to "skip3"
            // instead.
            stepListener.selectTab("");
        }
        // The stat records how many authors were selected at the moment of the click.
        StatDispatcher.dispatch("welcome_new_interest3_click", new StatEntity("", String.valueOf(adapter.getSelectedCount())));
    }

    String getSelectedIds() {
        // Gives an empty string if the view was never built, so the activity can submit even when
        // this page was not shown.
        return adapter == null ? "" : adapter.getSelectedIds();
    }

    private void loadAuthors() {
        if (loaded) {
            return;
        }
        loaded = true;
        InterestService service = new InterestService();
        service.loadAuthors("interest", new LoadListenerAdapter<InterestAuthorData>() {
            @Override
            public void onSuccess(InterestAuthorData out , RequestTracker tracker) {
                // Replies that arrive after the activity is gone are dropped before any view is
                // touched.
                if(AndroidUtilsCompat.isActivityInvalid(getActivity())) {
                    return;
                }

                DelayedExecutor.getInstance().execute(() -> handleAuthors(out));

            }

            private void handleAuthors(InterestAuthorData result) {
                onAuthorsLoaded(result.data.list);
            }

            @Override
            public void onError(RequestTracker tracker, int errorCode, String errorMsg) {
                if(AndroidUtilsCompat.isActivityInvalid(getActivity())) {
                    return;
                }

                DelayedExecutor.getInstance().execute(() -> handleLoadFailure());
            }

            private void handleLoadFailure() {
                showEmptyView();
            }
        });
    }

    private void showEmptyView() {
        // Constraining all four edges to the RecyclerView centres this placeholder over the list
        // area.
        ImageView iv = new ImageView(getContext());
        iv.setImageResource(R.drawable.city_group_nothing);
        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        params.topToTop = R.id.rv_author;
        params.bottomToBottom = R.id.rv_author;
        params.startToStart = R.id.rv_author;
        params.endToEnd = R.id.rv_author;
        ((ViewGroup) rootView).addView(iv, params);
    }

    @Override
    public void onSelectionChanged() {
        // Any selection shows the active background with dark text; none shows the inactive one
        // with white text, though the button still responds to clicks.
        if (adapter.getSelectedCount() > 0) {
            doneView.setBackground(getResources().getDrawable(R.drawable.next_step_bg_2));
            doneView.setTextColor(Color.parseColor("#333333"));
        } else {
            doneView.setBackground(getResources().getDrawable(R.drawable.next_step_bg_1));
            doneView.setTextColor(Color.parseColor("#ffffff"));
        }
    }
}
