/*
 * Builds the first share fragment from a `CircleShareInfo` assembled from the intent's cover,
 * content and scheme extras. When the activity is opened by a data link whose action equals the
 * `action_circle_share` string, `parseShareIntent` first copies the link's query parameters into
 * those same extras. That is why it must run before the extras are read.
 */
package com.DraleRel.circle.activities.share.common;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.DraleRel.R;
import com.DraleRel.circle.activities.share.ShareActivityActivity;
import com.peldavo.gids.baselibs.utils.CodecUtils;

public class CircleShareActivity extends ShareActivityActivity {

    @Override
    public Fragment getInitialFragment() {

        // Must come before the extras are read below, since it writes the link's parameters into
        // this same intent.
        parseShareIntent();

        Bundle args = new Bundle();
        args.putParcelable("share_item", new CircleShareInfo(
                getIntent().getStringExtra(CircleShareInfo.SHARE_COVER),
                getIntent().getStringExtra(CircleShareInfo.SHARE_CONTENT),
                getIntent().getStringExtra(CircleShareInfo.SHARE_SCHEME)
        ));

        return CircleShareFragment.newInstance(args);
    }

    /**
     * 从分享链接的参数中读取 cover、content 和 scheme
     */
    private void parseShareIntent() {
        if (getIntent().getData() != null && TextUtils.equals(getIntent().getAction(), getString(R.string.action_circle_share))) {
            /*分享的封面图*/
            String cover = getIntent().getData().getQueryParameter(CircleShareInfo.SHARE_COVER);
            // Empty or missing query parameters are skipped, so they never overwrite an extra the
            // caller already supplied.
            if (!TextUtils.isEmpty(cover)) {
                getIntent().putExtra(CircleShareInfo.SHARE_COVER, cover);
            }

            /*分享的内容*/
            String content = getIntent().getData().getQueryParameter(CircleShareInfo.SHARE_CONTENT);
            if (!TextUtils.isEmpty(content)) {
                getIntent().putExtra(CircleShareInfo.SHARE_CONTENT, content);
            }

            /*分享的跳转地址*/
            String scheme = getIntent().getData().getQueryParameter(CircleShareInfo.SHARE_SCHEME);
            String result = "";
            // Only a non-empty scheme is passed to `CodecUtils.decode`. An empty decode result is
            // also skipped, leaving any existing scheme extra in place.
            if (!TextUtils.isEmpty(scheme)) {
                result = CodecUtils.decode(scheme);
            }
            if (!TextUtils.isEmpty(result)) {
                getIntent().putExtra(CircleShareInfo.SHARE_SCHEME, result);
            }
        }
    }
}
