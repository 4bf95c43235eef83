/*
 * Shows a row of three avatar images that rotate, and opens the match screen when tapped. refresh
 * requests picture URLs through MatchRequest, falls back to a fixed list on failure, and fills
 * picUrls on the UI thread. showAvatar loads the next URL into a given avatar view, and a chain of
 * delayed runnables on a main-looper Handler swaps one avatar every three seconds, cycling through
 * the three views in order. The chain is cancelled on detach and restarted on attach. A red dot
 * stays visible until the first tap is stored in preferences.
 */
package com.DraleRel.home.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.DraleRel.R;
import com.DraleRel.config.AppPrefsCache;
import com.DraleRel.navigation.Navigator;
import com.DraleRel.view.imageview.DgImageView;
import com.DraleRel.vip.bean.MatchPicData;
import com.DraleRel.vip.request.MatchRequest;
import com.peldavo.gids.baselibs.image.ImageLoadListener;
import com.peldavo.gids.baselibs.image.ImageLoader;
import com.peldavo.gids.baselibs.listener.RequestTracker;
import com.peldavo.gids.baselibs.listener.ResultListenerDelegate;
import com.peldavo.gids.baselibs.stat.StatDispatcher;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.utils.AndroidUtilsCompat;
import com.peldavo.gids.baselibs.utils.AppContext;
import com.peldavo.gids.baselibs.utils.thread.ThreadUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;

import java.util.ArrayList;
import java.util.List;

public class MatchEntryLayout extends RelativeLayout implements View.OnClickListener {

	private SimpleDraweeView head1;
	private SimpleDraweeView head2;
	private SimpleDraweeView head3;

	private Handler handler = new Handler(Looper.getMainLooper());
	private List<String> picUrls = new ArrayList<>();
	/**
	 * Counts rotation steps since startRotation; only its value modulo the number of avatar views
	 * is used to pick the next view.
	 */
	private int currentIndex;
	/**
	 * Index in picUrls of the next URL to show. Every showAvatar call shares it and reduces it
	 * modulo the list size, so it keeps advancing across views and ticks.
	 */
	private int avatarIndex;
	private List<SimpleDraweeView> heads = new ArrayList<>();

	private MatchRequest picLoader;
	private OnLoadDataListener dataListener;
	private View redDot;

	public MatchEntryLayout(Context context) {
		super(context);
	}

	public MatchEntryLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MatchEntryLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		head1 = (SimpleDraweeView) findViewById(R.id.match_entry_head_1);
		head2 = (SimpleDraweeView) findViewById(R.id.match_entry_head_2);
		head3 = (SimpleDraweeView) findViewById(R.id.match_entry_head_3);

		heads.add(head1);
		heads.add(head2);
		heads.add(head3);

		redDot = findViewById(R.id.match_entry1_reddot);
		// The preference is set once the entry has been tapped, so a stored true hides the dot.
		if (null != redDot) {
			boolean reddot = AppPrefsCache.isSocialMatchEntryReddot();
			redDot.setVisibility(reddot ? GONE : VISIBLE);
		}

		setOnClickListener(this);
	}

	private void loadPics(final OnLoadDataListener listener) {
		if (picLoader == null) {
			picLoader = new MatchRequest();
		}
		picLoader.requestMatchPics(new ResultListenerDelegate<MatchPicData>() {
			@Override
			public void onSuccess(final MatchPicData data, RequestTracker tracker) {
				if(getContext() == null) return;
				// A response that fails dataIsValid reaches neither listener callback, so the
				// avatars keep what they already show.
				if (data.dataIsValid() && !AndroidUtilsCompat.isContextInvalid(getContext())) {
					ThreadUtils.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (listener != null) {
								listener.onDataLoaded(data.data.pics);
							}
						}
					});

				}
			}

			@Override
			public void onError(RequestTracker tracker, int errorNo, String msg) {
				super.onError(tracker, errorNo, msg);
				if (!AndroidUtilsCompat.isContextInvalid(getContext())) {
					ThreadUtils.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (listener != null) {
								listener.onLoadFailed();
							}
						}
					});
				}
			}
		});

	}

	public void startRotation() {
		// With no URLs no chain is scheduled; refresh calls this again once data arrives.
		if (picUrls == null || picUrls.size() <= 0)
			return;

		if (AndroidUtilsCompat.isContextInvalid(getContext())) return;

		if (handler == null) {
			return;
		}

		currentIndex = 0;
		scheduleNext(head1);
	}

	private void scheduleNext(final SimpleDraweeView head) {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				showAvatar(head, picUrls);
				// The pre-increment advances the step count before taking the remainder: head1
				// shows at 3 s, the count becomes 1 and picks head2 for 6 s, then head3 for 9 s,
				// and 3 % 3 = 0 brings head1 back at 12 s. Each tick reposts itself, so the chain
				// runs until cancelRotation clears the handler.
				int index = ++currentIndex % heads.size();
				final SimpleDraweeView next = heads.get(index);
				scheduleNext(next);
			}

		}, 3000);

	}

	public void refresh(final boolean animate) {
		if (AndroidUtilsCompat.isContextInvalid(getContext())) {
			return;
		}
		// Stops the running chain so no tick shows the old list while the request is pending.
		cancelRotation();

		loadPics(new OnLoadDataListener() {
			@Override
			public void onDataLoaded(List<String> pics) {
				picUrls.clear();
				picUrls.addAll(pics);

				// Restarting at zero makes the three views show the first three URLs. With the
				// five default avatars, the rotation then goes on with URLs 3 and 4, then wraps to
				// 0.
				avatarIndex = 0;
				// When animate is false the list is replaced, but no view is updated and no
				// rotation starts until the next attach.
				if (animate) {
					showAvatar(head1, picUrls);
					showAvatar(head2, picUrls);
					showAvatar(head3, picUrls);
					if (handler != null) {
						// Clears any chain started meanwhile, for example by an attach during the
						// load, so only one chain runs.
						handler.removeCallbacksAndMessages(null);
						startRotation();
					}
				}
			}

			@Override
			public void onLoadFailed() {
				// Keeps the last loaded pictures if there are any; the defaults are used only when
				// nothing has loaded yet.
				if (picUrls != null && !picUrls.isEmpty()) {
					return;
				}

				onDataLoaded(defaultAvatars());
			}
		});
	}

	/**
	 * 失败后使用的默认头像
	 */
	private List<String> defaultAvatars() {
		List<String> defaultAvatars = new ArrayList<String>();
		defaultAvatars.add("http://images.example/match/useravatar0034female.png");
		defaultAvatars.add("http://images.example/match/useravatar0032female.png");
		defaultAvatars.add("http://images.example/match/useravatar0031female.png");
		defaultAvatars.add("http://images.example/match/useravatar0025female.png");
		defaultAvatars.add("http://images.example/match/useravatar0321female.jpg");

		return defaultAvatars;
	}

	/**
	 * 显示用户头像
	 */
	private void showAvatar(final SimpleDraweeView view, final List<String> list) {
		if (view == null || list == null || list.isEmpty()) {
			return;
		}

		if (AndroidUtilsCompat.isContextInvalid(getContext())) {
			return;
		}

		// Reads and then advances the shared index, so successive calls walk the list in order and
		// wrap around: five URLs give 0, 1, 2, 3, 4, 0.
		final String url = list.get(avatarIndex++ % list.size());
		DgImageView.loadImageWithController(view, url, null, new ImageLoadListener() {
			@Override
			public void onSuccess(String id, ImageInfo imageInfo, Animatable anim) {
				// The loaded bitmap becomes the placeholder, so it stays on screen while this
				// view's next URL loads.
				Bitmap bmp = ImageLoader.getCachedBitmap(url);
				BitmapDrawable drawable = new BitmapDrawable(AppContext.getAppContext().getResources(), bmp);
				GenericDraweeHierarchy hierarchy = view.getHierarchy();
				hierarchy.setPlaceholderImage(drawable);
				view.setHierarchy(hierarchy);
			}
		});
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Rotation stopped at detach starts again when the view returns, e.g. scrolled back into
		// the list.
		cancelRotation();
		startRotation();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		cancelRotation();
	}

	@Override
	public void onClick(View v) {
		if (v == null) {
			return;
		}

		if (v == this) {
			Navigator.openMatch(v.getContext());
			StatDispatcher.dispatch("tanxun_match", new StatEntity("click", "match"));

			// The first tap hides the dot and stores the flag, so onFinishInflate keeps it hidden
			// in later layouts.
			if (redDot.getVisibility() == VISIBLE) {
				redDot.setVisibility(GONE);
				AppPrefsCache.setSocialMatchEntryReddot(true);
			}
		}
	}

	public void setOnLoadDataListener(OnLoadDataListener listener) {
		dataListener = listener;
	}

	public void cancelRotation() {
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
	}

	public static interface OnLoadDataListener {
		void onDataLoaded(List<String> pics);
		void onLoadFailed();
	}
}
