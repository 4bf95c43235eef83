/*
 * Shares content through the Facebook app. share() is the entry point and needs three things: an
 * Activity context, the Facebook app's package installed, and a FacebookShareItem. A failure on
 * either of the last two shows a toast. Link items go out as a plain-text ACTION_SEND chooser
 * aimed at that package. Photo and video items become Facebook SDK share content, with the item
 * text as hashtag, and are shown through ShareDialog. The caller's callback can run only when the
 * host is a BunBaseActivity supplying a CallbackManager.
 */
package com.DraleRel.share.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.DraleRel.Base.activity.BunBaseActivity;
import com.DraleRel.R;
import com.DraleRel.share.ShareCallback;
import com.DraleRel.share.model.FacebookShareItem;
import com.DraleRel.share.model.ShareItem;
import com.DraleRel.utils.FileUriUtils;
import com.peldavo.gids.baselibs.apk.PackageUtils;
import com.peldavo.gids.baselibs.utils.LogUtils;
import com.peldavo.gids.baselibs.utils.ToastUtils;
import com.facebook.FacebookException;
import com.facebook.FacebookCallback;
import com.facebook.CallbackManager;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareHashtag;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.model.ShareVideo;
import com.facebook.share.model.ShareVideoContent;
import com.facebook.share.widget.ShareDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FacebookSharer {

    private static String TAG="FacebookShare";


    public void share(Context context, ShareItem shareItem) {
        share(context, shareItem, null);
    }

    public void share(Context context, ShareItem shareItem, ShareCallback callback) {
        // A non-Activity context returns silently, with no toast, because the photo and video
        // paths need an Activity.
        if (!(context instanceof Activity))
            return;

        if (!isInstalled(context)) {
            ToastUtils.showToast(context, context.getResources().getString(R.string.no_facebook_apk_tip));
            return;
        }

        if (!(shareItem instanceof FacebookShareItem)) {
            ToastUtils.showToast(context, context.getResources().getString(R.string.share_failed));
            return;
        }

        FacebookShareItem item = (FacebookShareItem) shareItem;
        // shareWeb takes precedence over type. A media item that fails isValid, or a valid item
        // with no matching type branch, does nothing.
        if (item.shareWeb) {
            // The callback is not passed to the link path, so it never runs for link shares.
            shareLink(context, item.text);
        } else if (shareItem.isValid()) {
            if (item.type == FacebookShareItem.ShareType.PHOTO) {
                sharePhotos((Activity) context, item, callback);
            } else if (item.type == FacebookShareItem.ShareType.VIDEO) {
                shareVideo((Activity) context, item, callback);
            }
        }
    }

    public static boolean isInstalled(Context context) {
        if (context == null)
            return false;

        return PackageUtils.isPackageInstalled(context, "com.facebook.katana");
    }

    public static void sharePhotos(Activity context, FacebookShareItem item, ShareCallback callback) {
        if (item == null)
            return;

        List<String> imagePath = item.photoPaths;
        List<SharePhoto> share = new ArrayList<>();
        // Blank paths are skipped, and each remaining path is turned into a Uri by FileUriUtils.
        for (String path : imagePath) {
            if (TextUtils.isEmpty(path))
                continue;
            Uri imageUri = FileUriUtils.getUriForFile(context, new File(path));
            SharePhoto photo = new SharePhoto.Builder().setImageUrl(imageUri).build();
            share.add(photo);
        }

        // A null text becomes an empty hashtag rather than null being passed to the builder.
        SharePhotoContent content = new SharePhotoContent.Builder()
                .addPhotos(share)
                .setShareHashtag(new ShareHashtag.Builder().setHashtag(item.text != null ? item.text : "").build())
                .build();

        showShareDialog(context, content, callback);
    }

    public static void shareVideo(Activity context, FacebookShareItem item, ShareCallback callback) {
        if (item == null)
            return;

        // Callers must pass a non-empty videoPath. share() ensures this through isValid, but this
        // method does not check it.
        Uri imageUri = FileUriUtils.getUriForFile(context, new File(item.videoPath));

        ShareVideo video = new ShareVideo.Builder()
                .setLocalUrl(imageUri)
                .build();

        ShareVideoContent content = new ShareVideoContent.Builder()
                .setVideo(video)
                .setShareHashtag(new ShareHashtag.Builder().setHashtag(item.text != null ? item.text : "").build())
                .build();

        showShareDialog(context, content, callback);
    }

    public static void showShareDialog(Activity context, ShareContent shareContent, ShareCallback callback) {
        ShareDialog shareDialog = new ShareDialog(context);
        // Results are observed only when the activity exposes a CallbackManager. Otherwise the
        // dialog still shows, but success, cancel and error go unreported.
        if (context instanceof BunBaseActivity) {
            CallbackManager fbShareController = ((BunBaseActivity) context).getShareController();
            if (fbShareController != null) {
                shareDialog.registerCallback(fbShareController, new FacebookCallback<Sharer.Result>() {
                    @Override
                    public void onSuccess(Sharer.Result result) {
                        LogUtils.log(TAG, "onSuccess() called with: result = [" + result + "]");
                        // Only success runs the callback; cancel and error are only logged.
                        if (callback != null) {
                            callback.execute();
                        }
                    }

                    @Override
                    public void onCancel() {
                        LogUtils.log(TAG, "onCancel() called");
                    }

                    @Override
                    public void onError(FacebookException e) {
                        LogUtils.log(TAG, "onError() called with: error = [" + e + "]");
                    }
                });
            }
        }
        // AUTOMATIC lets the SDK choose how the dialog is presented.
        shareDialog.show(shareContent, ShareDialog.Mode.AUTOMATIC);
    }

    public void shareLink(Context context, String link) {
        // A null context or an empty link does nothing and shows no toast. There is no installed
        // check here because share() has already done it.
        if (context != null && !TextUtils.isEmpty(link)) {
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_TEXT, link);
            shareIntent.setPackage("com.facebook.katana");
            shareIntent.setType("text/plain");
            try {
                // NEW_TASK allows the chooser to start from a non-Activity context.
                shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(Intent.createChooser(shareIntent, context.getResources().getString(R.string.Share_to)));
            } catch (Exception e) {
                // Start failures, such as no activity matching the intent, are printed and
                // swallowed.
                e.printStackTrace();
            }
        }
    }
}
