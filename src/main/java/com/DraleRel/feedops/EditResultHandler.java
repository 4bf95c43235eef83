/*
 * Launches the photo editor for a feed image. When the editor returns an edited result, it shows a
 * share dialog for the saved image and publishes the image in the background. launchExternal
 * starts the editor with request code 150, and handleResult reacts only to results with that same
 * code, returning false for anything else. The dialog's listener sends the chosen platform to the
 * matching share call and logs the choice. The upload starts at once and runs only for a logged-in
 * user.
 */
package com.DraleRel.feedops;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.DraleRel.R;
import com.DraleRel.login.user.User;
import com.DraleRel.navigation.Navigator;
import com.DraleRel.publish.bean.PublishParam;
import com.DraleRel.publish.remote.PublishRequest;
import com.DraleRel.share.ShareHookListener;
import com.DraleRel.share.ShareContent;
import com.DraleRel.share.ShareDialogHelper;
import com.DraleRel.share.ShareParams;
import com.DraleRel.share.ShareUtils;
import com.DraleRel.share.model.FacebookShareItem;
import com.DraleRel.share.model.InstagramShareItem;
import com.DraleRel.share.model.ShareItem;
import com.DraleRel.share.model.TwitterShareItem;
import com.DraleRel.share.model.WhatsAppShareItem;
import com.DraleRel.share.platform.NewsFeedSharer;
import com.DraleRel.share.platform.SharePlatform;
import com.DraleRel.upload.EmptyUploadCallback;
import com.DraleRel.upload.UploadManager;
import com.peldavo.gids.baselibs.stat.StatDispatcher;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.utils.FileUtils;
import com.peldavo.dralerel.callback.permission.ExternalLauncher;

import java.io.File;
import java.util.ArrayList;

public class EditResultHandler implements ExternalLauncher {
    @Override
    public void launchExternal(String param, Context activity) {
        // The Context is cast straight to Activity, so it must be one; request code 150 here has
        // to match the check in handleResult.
        Navigator.openPhotoEditor((Activity) activity, param, 150, "feed_button");
    }

    public boolean handleResult(Context context, int requestCode, int resultCode, Intent data) {
        if (context == null) return false;
        if (requestCode != 150) return false;
        if (data == null) return false;

        // Only results flagged is_edited lead to sharing and publishing; an unedited return yields
        // false and does nothing. result_path is then used as-is for every share call and for the
        // upload.
        boolean edited = data.getBooleanExtra("is_edited", false);
        if (!edited) {
            return false;
        }
        String resultPath = data.getStringExtra("result_path");
        ShareParams params = new ShareParams(new ShareHookListener() {
            @Override public void onPlatformSelected(SharePlatform platform) {
                // Every platform gets the same text: the localized link prompt, a newline, then
                // ShareItem's store URL. Facebook receives it as a photo post with a one-item
                // image list. PLATFORM_MORE sends only the text with an empty package argument.
                // Any other platform shares nothing but is still logged by name below.
                String text = context.getString(R.string.guide_click_google_play_link) + "\n" + ShareItem.googlePlayUrl;
                switch (platform) {
                    case FACEBOOK:
                        ArrayList<String> imageList = new ArrayList<>(1);
                        imageList.add(resultPath);
                        ShareUtils.shareToFacebookWithCallback(context, FacebookShareItem.toPhoto(text, imageList), null);
                        break;
                    case TWITTER:
                        ShareUtils.shareToTwitter(context, new TwitterShareItem(text, resultPath));
                        break;
                    case INSTAGRAM:
                        ShareUtils.shareToInstagram(context, new InstagramShareItem(text, resultPath));
                        break;
                    case WHATS_APP:
                        ShareUtils.shareToWhatsApp(context, new WhatsAppShareItem(text, resultPath));
                        break;

                    case PLATFORM_MORE:
                        NewsFeedSharer.sendToPackage(context, text, "");
                        break;

                    default:
                        break;
                }
                StatEntity entity = new StatEntity("", platform.toString());
                StatDispatcher.dispatch("click_feed_edit_share", entity);
            }

            @Override public void onCancel() {
                StatEntity entity = new StatEntity();
                StatDispatcher.dispatch("feed_edit_cancel_share", entity);
            }
        });
        // The dialog hides its second row, and its header shows the edited image with the
        // save-success and share-prompt strings.
        params.setShowSecondRow(false)
                .setHeader(new ShareContent(resultPath, context.getString(R.string.save_succ), context.getString(R.string.share_to_friends)));
        ShareDialogHelper.showDialog(context, params);

        // The upload is started right after the dialog opens and does not wait for a share choice.
        // handleResult returns true even when no user is logged in and nothing is uploaded.
        uploadAndPublish(resultPath);

        return true;
    }

    private void uploadAndPublish(String resultPath) {
        User user = User.getInstance();
        if (!user.isLogin()) return;

        PublishParam param = new PublishParam();
        // The post is built before uploading: publishType 1, fixed topic_id "292", empty text and
        // the file's MD5 as hash_value. The image URL is filled in only on upload success, and
        // submitPublish gets a null listener. Upload errors are ignored.
        param.publishType = 1;
        param.topic_id = "292";
        param.text = "";
        param.hash_value = FileUtils.getFileMd5(resultPath);
        File uploadImageFile = new File(resultPath);
        UploadManager.getInstance().upload("", uploadImageFile, new EmptyUploadCallback() {
            @Override public void onSuccess(String url) {
                ArrayList<String> src = new ArrayList<String>();
                src.add(url);
                param.src = src;
                PublishRequest publisher = new PublishRequest();
                publisher.submitPublish(param, null);
            }

            @Override public void onError(int errorCode, String message) {
            }
        });
    }
}
