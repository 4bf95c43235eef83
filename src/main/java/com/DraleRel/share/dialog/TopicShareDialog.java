/*
 * Shows a waiting dialog that shares a topic link, given through setLinkUrl, to a single platform
 * without downloading anything. onCreate runs initShare, which requests a short dynamic link and
 * schedules shareNow as a fallback; a successful short link cancels that post and shares at once.
 * shareStarted lets sharing happen at most once and lets cancel block it.
 */
package com.DraleRel.share.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.DraleRel.R;
import com.DraleRel.share.ShareUtils;
import com.DraleRel.share.model.FacebookShareItem;
import com.DraleRel.share.model.TwitterShareItem;
import com.DraleRel.share.model.WhatsAppShareItem;
import com.DraleRel.share.platform.SharePlatform;
import com.peldavo.gids.baselibs.image.ImageLoader;
import com.peldavo.gids.baselibs.utils.LogUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.ShortDynamicLink;

public class TopicShareDialog extends Dialog implements View.OnClickListener {

	private SimpleDraweeView previewImage;
	private TextView cancelButton;
	/**
	 * shortLink is filled only by the short-link callback and, once set, replaces linkUrl in the
	 * shared text.
	 */
	private String linkUrl,shortLink;
	private String imageUrl;
	private Context launchContext;
	private SharePlatform platform = SharePlatform.WHATS_APP;
	private Handler handler;
	private boolean shareStarted;
	private View contentLayout;

	@Override
	public void onBackPressed() {
		// to avoid auto dismiss by click back key
	}

	public TopicShareDialog(Context context) {
		super(context, R.style.login_theme);
		launchContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handler = new Handler();
		setContentView(R.layout.layout_share_progress);
		// Setters must run before show(), because onCreate, which the first show() calls, reads
		// linkUrl and imageUrl.
		initShare();
	}

	private void initShare() {
		bindViews();
		// With no link there is nothing to share, so the dialog closes at once.
		if (TextUtils.isEmpty(linkUrl)){
			dismissDialog();
			return;
		}
			createShortLink();
			// If shortLink is still empty, the 3 s post gives the request time before falling back
			// to linkUrl.
			if (TextUtils.isEmpty(shortLink)) {
				handler.postDelayed(() -> shareNow(), 3000);
			} else {
				handler.postDelayed(() -> shareNow(), 200);
			}


	}

	private void bindViews() {
		previewImage = (SimpleDraweeView) findViewById(R.id.preview_img);
		ImageLoader.load(previewImage, imageUrl);
		cancelButton = (TextView) findViewById(R.id.download_cancel);
		cancelButton.setOnClickListener(this);
		contentLayout = findViewById(R.id.share_content_layout);
		Animation bottomInAnim = AnimationUtils.loadAnimation(getContext(), R.anim.bottom_in);
		contentLayout.startAnimation(bottomInAnim);
	}

	public TopicShareDialog setLinkUrl(String url) {
		linkUrl = url;
		return this;
	}

	public TopicShareDialog setImageUrl(String url) {
		imageUrl = url;
		return this;
	}

	public TopicShareDialog setPlatform(SharePlatform platform) {
		if (platform != null) {
			this.platform = platform;
		}
		return this;
	}



	private void shareNow(){
		// The first caller gets through; cancel sets the flag beforehand, so no later post or
		// callback shares.
		if(shareStarted) {
			return;
		}
		shareStarted = true;
		dismissDialog();
		String shareLink;
		if (TextUtils.isEmpty(shortLink)) {
			shareLink = linkUrl;
		} else {
			shareLink = shortLink;
		}
		Context context = launchContext;
		if (context == null){
			context = getContext();
		}
		if (platform == SharePlatform.WHATS_APP) {
			ShareUtils.shareToWhatsApp(context, new WhatsAppShareItem(shareLink));
		} else if (platform == SharePlatform.TWITTER) {
			ShareUtils.shareToTwitter(context, new TwitterShareItem(shareLink));
		} else if (platform == SharePlatform.FACEBOOK) {
			ShareUtils.shareToFacebook(context, new FacebookShareItem(shareLink));
		}else if (platform == SharePlatform.PLATFORM_MORE) {
			// PLATFORM_MORE opens the system chooser with the link as plain text and no target
			// package.
			shareToApp(context, shareLink, null);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.download_cancel:
			// Marks sharing as done, so a short link arriving after cancel is ignored.
			shareStarted = true;
			dismissDialog();
			break;

		default:
			break;
		}

	}



	private void dismissDialog() {
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
		if (launchContext instanceof Activity && !((Activity) launchContext).isFinishing()) {
			try {
				dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	private void createShortLink() {
		// Requests a new link unless shortLink is already non-empty and on the short-link domain.
		if (!(TextUtils.isEmpty(shortLink) || !shortLink.contains("links.example"))) {// already a short link
			return;
		}

		String deepLink = linkUrl;
		if (TextUtils.isEmpty(deepLink)) {
			return;
		}
		LogUtils.d("share", "TopicShare " + deepLink);
		FirebaseDynamicLinks.getInstance().createDynamicLink().setLink(Uri.parse(deepLink)).setDomainUriPrefix("https://links.example").buildShortDynamicLink().addOnFailureListener(new OnFailureListener() {

			@Override
			public void onFailure(Exception arg0) {
				// A failure only logs; the delayed post from initShare still shares linkUrl.
				LogUtils.d("share", "TopicShare shortLink onFailure!!!");
			}
		}).addOnCompleteListener(new OnCompleteListener<ShortDynamicLink>() {

			@Override
			public void onComplete(Task<ShortDynamicLink> task) {
				if (task.isSuccessful() && task.getResult() != null) {
					Uri shortLinkUri = task.getResult().getShortLink();
					if (shortLinkUri != null) {
						shortLink = shortLinkUri.toString();
						LogUtils.d("share", "TopicShare shortLinkTask=" + shortLink);
						if (handler != null) {
							handler.removeCallbacksAndMessages(null);
						}
						// The delayed post is cancelled first so it cannot fire after this share;
						// shareStarted stops a second share if one has already begun.
						shareNow();
					}
				}
			}
		});
	}

	/**
	 * Returns false for a null context, empty text or a failed start; NEW_TASK lets a context that
	 * is not an Activity start the chooser.
	 */
	private boolean shareToApp(Context activity, String intent, String packageName) {
		if (activity == null || TextUtils.isEmpty(intent)) {
			return false;
		}
		Intent share = new Intent();
		share.setAction(Intent.ACTION_SEND);
		share.putExtra(Intent.EXTRA_TEXT, intent);
		share.setType("text/plain");
		if (!TextUtils.isEmpty(packageName)) {
			share.setPackage(packageName);
		}
		try {
			share.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.startActivity(Intent.createChooser(share, activity.getResources().getString(R.string.SHARE)));
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

		return true;
	}

}
