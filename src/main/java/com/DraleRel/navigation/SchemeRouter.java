/*
 * Opens in-app pages through custom-scheme URIs and also builds such URIs. A URI counts as the
 * app's own when its scheme equals the action_data_schme_wegoo string, its host is a prefix of the
 * package name and it has a path. openScheme turns such a URI into an implicit intent whose action
 * is the host, a dot and the last path segment. The builders go the other way: they split a
 * resource string at its last dot into authority and path and add a pre-encoded query.
 */
package com.DraleRel.navigation;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.DraleRel.R;

public class SchemeRouter {
    /**
     * The scheme is compared case-insensitively and the host by prefix: with package name
     * "com.example.app", the hosts "com.example" and "com" both pass.
     */
    private static boolean isOwnAppUri(Context context, Uri uri) {
        if (uri == null)
            return false;

        String schema = uri.getScheme();
        String host = uri.getHost();
        String path = uri.getPath();

        if (TextUtils.isEmpty(schema) || TextUtils.isEmpty(host) || TextUtils.isEmpty(path))
            return false;

        // 检查 URI 是否符合特定的应用前缀
        if (!schema.equalsIgnoreCase(context.getString(R.string.action_data_schme_wegoo)))
            return false;

        // 检查 URI 是否匹配当前应用包名
        String pckname = context.getPackageName();
        return pckname != null && pckname.startsWith(host);
    }

    /**
     * setFlags replaces any existing flags; an Activity context gets no flag here.
     */
    private static void addNewTaskFlag(Context context, Intent intent) {
        if (context == null || intent == null) {
            return;
        }

        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
    }

    /**
     * The query is set as already encoded, so params must be URL-encoded beforehand; a null
     * builder is returned unchanged.
     */
    private static Uri.Builder withEncodedQuery(Uri.Builder ub, String params) {
        if (ub == null) {
            return ub;
        }

        return ub.encodedQuery(params);
    }


    /**
     * Splits the resource string at its last dot; for example, "com.app.comment" gives authority
     * "com.app" and path "comment". A string with no dot makes lastIndexOf return -1, and
     * substring(0, -1) then throws.
     */
    private static Uri.Builder newBuilderForResource(Context context, int res) {
        Uri.Builder ub = new Uri.Builder();
        String scheme = context.getString(R.string.action_data_schme_wegoo);
        String resStr = context.getString(res);

        int index = resStr.lastIndexOf(".");
        String authority = resStr.substring(0, index);
        String path = resStr.substring(index + 1);

        ub.scheme(scheme).authority(authority).path(path);
        return ub;
    }

    /**
     * An empty category falls back to CATEGORY_DEFAULT. Returns false only when no activity
     * handles the intent; on success an Activity context gets the slide in and out animations.
     */
    public static boolean startActivityWithIntent(Context context, String action, String category, Uri data) {
        Intent intent = new Intent();

        if (!TextUtils.isEmpty(action)) {
            intent.setAction(action);
        }
        if (!TextUtils.isEmpty(category)) {
            intent.addCategory(category);
        } else {
            intent.addCategory(Intent.CATEGORY_DEFAULT);
        }
        if (data != null) {
            intent.setData(data);
        }

        addNewTaskFlag(context, intent);

        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            return false;
        }

        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_right);
        }

        return true;
    }

    /**
     * Returns false for empty input, a null context or a URI that is not the app's own. Example:
     * host "com.app" with path "/a/comment" gives action "com.app.comment", with the URI as the
     * intent data.
     */
    public static boolean openScheme(Context context, String scheme) {
        if (TextUtils.isEmpty(scheme))
            return false;
        if (context == null)
            return false;

        Uri uri = Uri.parse(scheme);
        if (uri == null)
            return false;

        String last = getLastPathSegment(context, scheme);
        if (TextUtils.isEmpty(last))
            return false;

        String action = uri.getHost() + "." + last;
        return startActivityWithIntent(context, action, null, uri);
    }

    /**
     * Gives an empty string for URIs that isOwnAppUri rejects; otherwise it returns the text after
     * the last slash, so path "/a/comment" gives "comment".
     */
    public static String getLastPathSegment(Context context, String scheme) {
        Uri uri = Uri.parse(scheme);
        if (uri == null)
            return "";

        if (!isOwnAppUri(context, uri))
            return "";

        String path = uri.getPath();
        if (path == null)
            return "";

        int pos = path.lastIndexOf("/");
        if (pos != -1) {
            path = path.substring(pos + 1);
        }

        return path;
    }

    /**
     * params is placed into the query as-is, so callers encode values themselves, as
     * buildGreenModeUri does for its title.
     */
    public static String buildActionUri(Context context, int res, String params) {
        Uri.Builder ub = newBuilderForResource(context, res);
        return withEncodedQuery(ub, params).build().toString();
    }

    /**
     * Only the localized title needs encoding; the page name is fixed.
     */
    public static String buildGreenModeUri(Context context) {
        String localTitle = Uri.encode(context.getString(R.string.green_mode_title));
        String params = "title=" + localTitle + "&page=green_model";
        return buildActionUri(context, R.string.action_setting_detail_page, params);
    }

    // 打开评论详情页
    public static boolean openCommentDetail(Context context, String feedId, String commentId, String replyWho, boolean showEdit, boolean showFeed) {
        // Both ids are required; an empty one returns false before anything is started.
        if (context == null)
            return false;

        if (TextUtils.isEmpty(feedId) || TextUtils.isEmpty(commentId))
            return false;

        // IDs are appended unencoded, so IDs containing & or = would split the query.
        if (replyWho == null)
            replyWho = "";

        // Only replywho is encoded, and the flags become 1 or 0. Example: feedId "7", commentId
        // "9", no reply target, edit on and feed off give
        // feedid=7&commentid=9&replywho=&showedit=1&showfeed=0.
        StringBuffer sb = new StringBuffer();
        sb.append("feedid=")
                .append(feedId).append("&")
                .append("commentid=").append(commentId).append("&")
                .append("replywho=").append(Uri.encode(replyWho)).append("&")
                .append("showedit=").append(showEdit ? "1" : "0").append("&")
                .append("showfeed=").append(showFeed ? "1" : "0");

        String action = buildActionUri(context, R.string.action_comment_detail, sb.toString());
        // Returns true once the URI is built, whatever openScheme reports; for an Activity, the
        // fade-in set below replaces the slide animations applied inside startActivityWithIntent.
        openScheme(context, action);

        if (context instanceof Activity)
            ((Activity) context).overridePendingTransition(R.anim.enter_alpha, 0);

        return true;
    }
}
