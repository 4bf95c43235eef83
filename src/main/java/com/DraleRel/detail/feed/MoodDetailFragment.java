/*
 * Shows a mood feed's detail page, which is the comment list and input of a CommentLayout, for a
 * feed that the arguments pass either as a whole item or only as an id. onCreateView reads the
 * arguments and inflates the layout before onViewCreated runs. With a whole item the comments are
 * set up at once; with only an id the detail is first fetched through LemonRemoteApi, and the
 * first returned feed is used on the UI thread. The comment layout gets a FeedCommentProvider
 * whose adapter creation also registers a FeedUpdataRecevier, which onDestroyView unregisters.
 * feedItem is shared by these steps and must be non-null before showFeedComments runs.
 */
package com.DraleRel.detail.feed;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.DraleRel.R;
import com.DraleRel.comment.callback.CommentTextListener;
import com.DraleRel.comment.model.CommentInfo;
import com.DraleRel.comment.policy.FeedCommentProvider;
import com.DraleRel.comment.view.CommentLayout;
import com.DraleRel.detail.adapter.DetailMoodAdapter;
import com.DraleRel.detail.bean.EmptyItem;
import com.DraleRel.detail.view.MoodDetailLayout;
import com.DraleRel.home.feed.config.action.ActionProvider;
import com.DraleRel.navigation.DetailRouter;
import com.DraleRel.reciver.FeedUpdataRecevier;
import com.DraleRel.reciver.event.EventReporter;
import com.DraleRel.remote.LemonRemoteApi;
import com.DraleRel.home.bean.HomeItemType;
import com.DraleRel.home.bean.feeditem.MoodFeedItem;
import com.DraleRel.home.bean.feeds.HomeMoodFeeds;
import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.UI.recyclerview.BaseRecyclerAdapter;
import com.peldavo.gids.baselibs.listener.NoOpResultListener;
import com.peldavo.gids.baselibs.listener.RequestTracker;
import com.peldavo.gids.baselibs.utils.AppContext;
import com.peldavo.gids.baselibs.utils.thread.ThreadUtils;

import java.util.ArrayList;
import java.util.List;

public class MoodDetailFragment extends Fragment {
	private MoodDetailLayout detailLayout;
	/**
	 * Set from the arguments only when no whole feed item was passed.
	 */
	protected HomeItemType itemType;
	private MoodFeedItem feedItem;
	/**
	 * From DetailRouter.isShowKeyboard; when true, setupCommentList schedules hideCommentInput 100
	 * ms after filling the list.
	 */
	protected boolean autoShowComment;
	/**
	 * Created when the comment adapter is built and unregistered in onDestroyView; stays null if
	 * no adapter was created.
	 */
	protected FeedUpdataRecevier feedUpdateReceiver;

	/**
	 * Id to fetch when the arguments carry no whole feed item.
	 */
	protected String feedId;

	protected CommentLayout commentLayout;

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// A passed-in item with an id needs no network call; otherwise a bare id is fetched, and
		// with neither nothing is shown.
		if (feedItem != null && !TextUtils.isEmpty(feedItem.feed_id)) {
			showFeedComments();
		} else if (!TextUtils.isEmpty(feedId)) {
			// Only success is acted on; errors just go to the base listener.
			LemonRemoteApi moodfeedApi = new LemonRemoteApi();
			moodfeedApi.loadMoodFeedDetail(feedId, new NoOpResultListener<HomeMoodFeeds>() {
				@Override
				public void onSuccess(HomeMoodFeeds result, RequestTracker tracker) {
					super.onSuccess(result, tracker);
					// A page left before the answer has no views to fill (its receiver would never be
					// unregistered), and a feed that is gone comes as an empty list: nothing is shown.
					if (getView() == null || result.data.feeds.isEmpty()) {
						return;
					}
					// Only the first feed of the response is used.
					feedItem = result.data.feeds.get(0);
					// The comment views are touched on the UI thread; feedItem is set first
					// because showFeedComments reads it.
					ThreadUtils.runOnUiThread(this::onFeedReady);
				}

				private void onFeedReady() {
					showFeedComments();
				}

				@Override
				public void onError(RequestTracker tracker, int code, String description) {
					super.onError(tracker, code, description);
				}
			});
		}
	}

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		Bundle args = getArguments();
		// A whole item in the arguments wins; the id and type are read only as a fallback for
		// onViewCreated to fetch.
		feedItem = (MoodFeedItem) DetailRouter.getNewsFeedItem(args);
		if (feedItem == null) {
			feedId = DetailRouter.getFeedId(args);
			itemType = DetailRouter.getItemType(args);
		}
		autoShowComment = DetailRouter.isShowKeyboard(args);

		detailLayout = (MoodDetailLayout) inflater.inflate(R.layout.layout_mood_detail_layout, container,
				false);

		// The comment layout is looked up now so onViewCreated can fill it.
		bindCommentLayout();
		return detailLayout;
	}

	@Override
	public void onDestroyView() {
		// The receiver is unregistered with the same fragment context it was registered with,
		// before the base class tears the views down.
		if (feedUpdateReceiver != null) {
			feedUpdateReceiver.unregister(getContext());
		}

		super.onDestroyView();
	}

	/**
	 * Requires feedItem to be non-null: the input provider is set first, then the list is filled
	 * for the feed's id.
	 */
	private void showFeedComments() {
		setupCommentInput();
		setupCommentList(feedItem.feed_id);
	}

		private void bindCommentLayout() {
			// Null when the layout has no bottom_layout; the later setup steps then skip it.
			commentLayout = (CommentLayout) detailLayout.findViewById(R.id.bottom_layout);
			if (commentLayout != null)
				commentLayout.setHeadVisible(false);
		}

	private void setupCommentInput() {
		if (commentLayout != null) {
			// The provider supplies the adapter, the input layout and the hint; the type 2 is
			// passed through as given.
			FeedCommentProvider inputProvider = new FeedCommentProvider() {
				@Override
				public int getType() {
					return 2;
				}

				@Override
				public BaseRecyclerAdapter createAdapter(CommentTextListener textListener) {
					// The adapter gets no initial data; its action resets the input to the default
					// hint.
					DetailMoodAdapter detailMoodAdapter = new DetailMoodAdapter(null, this, new ActionProvider() {
						@Override
						public Runnable getAction() {
							return this::hideInput;
						}

						private void hideInput() {
							commentLayout.showDefaultHint();
						}
					});
					// Feed update events are routed to this adapter's listener through a receiver
					// kept in feedUpdateReceiver.
					registerFeedUpdates(detailMoodAdapter.getFeedListener());
					return detailMoodAdapter;
				}

				@Override
				public int[] getInputLayoutAttrs() {
					// Two values in a fixed order: the input layout resource, then a 47dp height
					// converted to whole pixels.
					return new int[]{
							R.layout.layout_mood_feed_comment_input,
							AppContext.getContext().getResources().getDimensionPixelOffset(R.dimen.dimen_47dp)
					};
				}

				@Override
				public String getHint(Context context) {
					// A non-empty author name is formatted into Reply_lv2_Hint; a missing author
					// or an empty name falls back to the provider's default hint.
					String uname ="";
					if (feedItem != null && feedItem.author_info != null) {
						uname = feedItem.author_info.name;
					}
					if (!TextUtils.isEmpty(uname)) {
						return String.format(context.getString(R.string.Reply_lv2_Hint), uname);
					} else {
						return super.getHint(context);
					}
				}

			};
			commentLayout.setProvider(inputProvider);
		}
	}

	private void setupCommentList(String feedId) {
		// Nothing is loaded without an id or a comment layout.
		if (TextUtils.isEmpty(feedId) || commentLayout == null) {
			return;
		}
		CommentInfo commentInfo = new CommentInfo(feedId);
		commentLayout.setCommentInfo(commentInfo);
		if (feedItem != null) {
			// The list is seeded with the feed itself followed by an EmptyItem, and only then are
			// the comments refreshed.
			List<ListItem> items = new ArrayList<>();
			items.add(feedItem);
			items.add(new EmptyItem());
			commentLayout.insertComments(items);
			commentLayout.bindFeedItem(feedItem);
			commentLayout.refreshComments();
		} else {
			commentLayout.loadMoreComments();
		}
		if (autoShowComment) {
			// Delayed 100 ms through the comment layout's message queue rather than run now.
			commentLayout.postDelayed(this::hideCommentInput, 100L);
		}
	}
	private void hideCommentInput() {
		commentLayout.showDefaultHint();
	}
	/**
	 * Called from the adapter factory; the receiver is registered with the fragment's current
	 * context.
	 */
	protected void registerFeedUpdates(EventReporter reporter) {
		feedUpdateReceiver = new FeedUpdataRecevier();
		feedUpdateReceiver.register(getContext(), reporter);
	}
}
