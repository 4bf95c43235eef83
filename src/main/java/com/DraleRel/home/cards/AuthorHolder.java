/*
 * Shows a horizontal list of authors inside a feed card. provideView sets up the list and adapter
 * on the first bind, then bindAuthors either shows the bean's stored list or starts one fetch. The
 * loading and loadingBean fields stop a second request for the same bean while one is in flight.
 * The result is stored on the bean on the view's thread and shown only if the holder still holds
 * that bean. Each author row opens the author page, or sends a follow request and then marks the
 * author as followed.
 */
package com.DraleRel.home.cards;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.DraleRel.Base.FeedItemViewHolder;
import com.DraleRel.R;
import com.DraleRel.author.view.AuthorInfo;
import com.DraleRel.guide.data.InterestAuthorData;
import com.DraleRel.guide.data.InterestService;
import com.DraleRel.home.bean.follow.FollowAuthorsRemoteData;
import com.DraleRel.navigation.Navigator;
import com.DraleRel.remote.LemonRemoteApi;
import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.image.ImageLoader;
import com.peldavo.gids.baselibs.listener.RequestTracker;
import com.peldavo.gids.baselibs.listener.ResultListenerDelegate;
import com.peldavo.gids.baselibs.utils.AndroidUtilsCompat;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Feed card with a horizontal strip of recommended authors. The item arrives empty; the authors
 * are fetched once and stored back on the item. Each author can be opened or followed.
 */
public class AuthorHolder extends FeedItemViewHolder {

    private RecyclerView authorList;
    private AuthorListAdapter adapter;
    /**
     * Together with loadingBean, true while a fetch for loadingBean is in flight. Binding a
     * different bean starts its own fetch and takes over both fields.
     */
    private boolean loading;
    private InterestAuthorData.InterestAuthorBean loadingBean;

    public AuthorHolder(View itemView) {
        super(itemView);
    }

    @Override
    public View provideView(View view, ListItem item) {
        // Other item types skip the author setup but still reach the superclass binding.
        if (item instanceof InterestAuthorData.InterestAuthorBean) {
            // The setup runs once per holder; later binds reuse the same adapter.
            if (authorList == null) {
                authorList = view.findViewById(R.id.rv_author);
                authorList.setLayoutManager(new LinearLayoutManager(view.getContext(), LinearLayoutManager.HORIZONTAL, false));
                adapter = new AuthorListAdapter();
                authorList.setAdapter(adapter);
            }
            bindAuthors((InterestAuthorData.InterestAuthorBean) item);
        }
        return super.provideView(view, item);
    }

    private void bindAuthors(final InterestAuthorData.InterestAuthorBean bean) {
        // A non-null list counts as loaded even when it is empty, so no fetch starts and the strip
        // shows nothing.
        if (bean.list != null) {
            adapter.setAuthors(bean.list);
            return;
        }
        // Example: bean A binds twice while its fetch runs, so the second call returns here. If
        // the holder is rebound to bean B, B starts its own fetch, and A's callback later leaves
        // loading alone because loadingBean is now B.
        if (loading && loadingBean == bean) {
            return;
        }
        loading = true;
        loadingBean = bean;
        new InterestService().loadAuthors("home", new ResultListenerDelegate<InterestAuthorData>() {
            @Override
            public void onSuccess(final InterestAuthorData data, RequestTracker tracker) {
                // Clears the flag only if this request is still the current one.
                if (loadingBean == bean) {
                    loading = false;
                }
                // An invalid reply leaves bean.list null, so the next bind of the bean fetches
                // again.
                if (!data.dataIsValid() || data.data == null) {
                    return;
                }
                Context context = itemView.getContext();
                // An unusable context stores nothing, so a later bind refetches.
                if (AndroidUtilsCompat.isContextInvalid(context)) {
                    return;
                }
                // The list is written and shown on the view's thread, so bean.list and the adapter
                // change on the same thread that binds.
                itemView.post(() -> {
                    bean.list = data.data.list;
                    // item is the holder's currently bound item. If the holder has moved to
                    // another item, the list is still saved on the bean and shown when that bean
                    // binds again.
                    if (item == bean && adapter != null) {
                        adapter.setAuthors(bean.list);
                    }
                });
            }

            @Override
            public void onError(RequestTracker tracker, int errorCode, String errorMsg) {
                // On error the list stays null, so the next bind retries.
                if (loadingBean == bean) {
                    loading = false;
                }
            }
        });
    }

    private static class AuthorListAdapter extends RecyclerView.Adapter<AuthorViewHolder> {
        private List<InterestAuthorData.InterestAuthorInfo> authors = new ArrayList<>();

        /**
         * Replaces the rows with the entries of list; null leaves the strip empty. The adapter
         * keeps its own list, so it never holds the bean's list object.
         */
        void setAuthors(List<InterestAuthorData.InterestAuthorInfo> list) {
            authors.clear();
            if (list != null) {
                authors.addAll(list);
            }
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public AuthorViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_author, parent, false);
            return new AuthorViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull AuthorViewHolder holder, int position) {
            holder.bind(authors.get(position));
        }

        @Override
        public int getItemCount() {
            return authors.size();
        }
    }

    private static class AuthorViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final SimpleDraweeView avatarView;
        private final TextView nameView;
        private final TextView followView;
        private InterestAuthorData.InterestAuthorInfo author;

        AuthorViewHolder(@NonNull View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.avatar);
            nameView = itemView.findViewById(R.id.name);
            followView = itemView.findViewById(R.id.follow);
            // All three views share one listener; onClick tells them apart by id.
            avatarView.setOnClickListener(this);
            nameView.setOnClickListener(this);
            followView.setOnClickListener(this);
        }

        void bind(InterestAuthorData.InterestAuthorInfo info) {
            author = info;
            ImageLoader.load(avatarView, info.avatar);
            nameView.setText(info.nickname);
            updateFollow();
        }

        private void updateFollow() {
            // An is_follow of 1 shows the followed text and disables the button. Any other value
            // shows follow and keeps it enabled.
            followView.setText(author.is_follow == 1 ? R.string.followed : R.string.follow);
            followView.setEnabled(author.is_follow != 1);
        }

        @Override
        public void onClick(View v) {
            // author is null until the first bind, so early taps are ignored.
            if (author == null) {
                return;
            }
            if (v.getId() == R.id.follow) {
                if (author.is_follow == 1) {
                    // An author who is already followed sends nothing.
                    return;
                }
                // Captures the tapped author so the callback updates that author even if the row
                // is rebound before the reply arrives.
                final InterestAuthorData.InterestAuthorInfo target = author;
                new LemonRemoteApi().followAuthors(v.getContext(), Collections.singletonList(target.uid), false,
                        new ResultListenerDelegate<FollowAuthorsRemoteData>() {
                            @Override
                            public void onSuccess(FollowAuthorsRemoteData data, RequestTracker tracker) {
                                itemView.post(() -> {
                                    // The flag is set on the view's thread. The button is redrawn
                                    // only if the row still shows target; otherwise the new state
                                    // appears when target is bound again.
                                    target.is_follow = 1;
                                    if (author == target) {
                                        updateFollow();
                                    }
                                });
                            }
                        });
            } else {
                // Taps on the avatar or the name open the author page, with "home_author" as the
                // source.
                Navigator.openAuthorInfo(v.getContext(), new AuthorInfo(author.uid), "home_author");
            }
        }
    }
}
