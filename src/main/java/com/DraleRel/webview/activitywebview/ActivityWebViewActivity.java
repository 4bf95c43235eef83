/*
 * Hosts vote, guess and related activity web pages. When the launch action is action_activity,
 * getPageUrl picks the page from the intent's data URI. It first tries an act_url whose scheme and
 * host match the vote page, then a type and id pair; otherwise it falls back to the base URL. The
 * activity listens for local "action_update_share_count" broadcasts and reports them to the page
 * through shareInsideResult. It also hands circle-picker selections back through
 * chooseTopicsResult. The receiver is registered in onCreate and unregistered in onDestroy, so
 * both steps use the same application-context LocalBroadcastManager.
 */
package com.DraleRel.webview.activitywebview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.DraleRel.R;
import com.DraleRel.publish.bean.TopicRemoteData;
import com.DraleRel.webview.JavascriptInterface;
import com.DraleRel.webview.LemonWebViewActivity;
import com.peldavo.gids.baselibs.utils.AppContext;
import com.peldavo.gids.baselibs.utils.ToastUtils;
import com.peldavo.gids.baselibs.utils.permission.annotation.OnPermissionFailed;
import com.peldavo.gids.baselibs.utils.permission.PermissionRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityWebViewActivity extends LemonWebViewActivity {

    // 投票详情页
    public static final String voteUrl = BASE_URL + "/vote/";
    // 投票编辑页
    public static final String voteEditUrl = BASE_URL + "/vote/edit/";
    // 竞猜详情页
    public static final String guessUrl = BASE_URL + "/guess/";
    // 创建投票
    public static final String voteCreateUrl = BASE_URL + "/vote/create";

    // 测试1
    public static final String test1Url = BASE_URL + "/test1";

    // 提现入口页
    public static final String withdrawUrl = BASE_URL + "/withdraw/index";

    // 幸运抽奖
    public static final String luckyUrl = BASE_URL + "/lucky";

    //邀请页
    public static final String inviteUrl = BASE_URL + "/invite";

    //通用问答页
    public static final String faqUrl = BASE_URL + "/social/faq";

    //发现频道列表页
    public static final String hotTalkUrl = BASE_URL + "/hotTalk/detail-list?themeType=";

    /**
     * Created in onCreate. The null check in onDestroy skips unregistering if it was never set.
     */
    private ShareCountReceiver shareCountReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        shareCountReceiver = new ShareCountReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_update_share_count");
        LocalBroadcastManager.getInstance(AppContext.getContext()).registerReceiver(shareCountReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (shareCountReceiver != null) LocalBroadcastManager.getInstance(AppContext.getContext()).unregisterReceiver(shareCountReceiver);
    }

    @Override
    protected com.DraleRel.webview.JavascriptInterface createJavascriptInterface() {
        // The interface is built lazily once and reused on later calls, with a null
        // WebViewWrapper.
        if (jsInterface == null) {
            jsInterface = new ActivityJavascripInterface(this,null);
        }
        return jsInterface;
    }

    @Override
    public String getPageUrl() {
        if (TextUtils.equals(getIntent().getAction(), getString(R.string.action_activity))) {
            // These flags are written into the activity's own intent before any URL is chosen, so
            // every route through this branch sets them.
            getIntent().putExtra("from_native", true);
            getIntent().putExtra("hide_title", true);
            String actUrl = getIntent().getData().getQueryParameter("act_url");
            if (!TextUtils.isEmpty(actUrl)) {
                // A foreign act_url goes straight to the base URL and never falls through to the
                // type and id lookup.
                if (isActivityPageUrl(actUrl)) return actUrl;
                return super.getPageUrl();
            }
            String type = getIntent().getData().getQueryParameter("type");
            String id = getIntent().getData().getQueryParameter("id");
            // A null type becomes "", which matches no case, as does any unknown type; both reach
            // super.getPageUrl(). Example: type=vote and id=12 gives BASE_URL + "/vote/12".
            switch (type == null ? "" : type) {
                case "vote":
                    return voteUrl + id;
                case "vote_edit":
                    return voteEditUrl + id;
                case "guess":
                    return guessUrl + id;
            }
        }
        return super.getPageUrl();
    }

    /**
     * Only the scheme and host of voteUrl are compared, case-insensitively, so any path on that
     * host passes. A target with no scheme or host fails, because equalsIgnoreCase(null) is false.
     */
    private static boolean isActivityPageUrl(String url) {
        Uri base = Uri.parse(voteUrl);
        Uri target = Uri.parse(url);
        String baseScheme = base.getScheme();
        String baseHost = base.getHost();
        return baseScheme != null && baseHost != null
                && baseScheme.equalsIgnoreCase(target.getScheme())
                && baseHost.equalsIgnoreCase(target.getHost());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked. A cancelled picker that returns null data is dropped by the
        // null check in handlePickerResult.
        if (requestCode == ActivityJavascripInterface.SELECT_CIRCLE_REQUEST_CODE) {
            handlePickerResult(data);
        }
    }

    //选择圈子数据返回
    private void handlePickerResult(Intent intent) {
        // With no data, or no "SELECTED_TOPIC" extra, the page gets no callback.
        if (intent == null || intent.getSerializableExtra("SELECTED_TOPIC") == null) return;
        ArrayList<TopicRemoteData.Topic> topics = (ArrayList<TopicRemoteData.Topic>) intent.getSerializableExtra("SELECTED_TOPIC");
        // An empty selection also sends nothing to the page.
        if (topics.isEmpty()) return;
        JSONArray jsonArray = new JSONArray();
        for (TopicRemoteData.Topic topic : topics) {
            JSONObject objectItem = new JSONObject();
            try {
                // Topic fields are renamed to uid, name, desc and img for the page. A failed put
                // leaves a partial object, and that object is still added to the array.
                objectItem.put("uid", topic.themeId);
                objectItem.put("name", topic.themeName);
                objectItem.put("desc", topic.themeIntro);
                objectItem.put("img", topic.themeImage);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            jsonArray.put(objectItem);
        }
        // For two topics, this runs chooseTopicsResult([{"uid":...,"name":...},{...}]) with the
        // array inlined as a JavaScript literal.
        loadJavascript("chooseTopicsResult(" + jsonArray.toString() + ")");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // PermissionRequest dispatches the result to this class's annotated handlers, such as the
        // one for request 100 below.
        PermissionRequest.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }
    @com.peldavo.gids.baselibs.utils.permission.annotation.OnPermissionDenied(requestCode = 100)
    @OnPermissionFailed(requestCode = 100)
    protected void onBasicPermissionFailed() {
        // The isFinishing check keeps the toast from showing while the activity is closing.
        if (!isFinishing()) ToastUtils.show(this, getString(R.string.error_permission));
    }

    /**
     * Translates share-count broadcasts into a success or fail callback to the page.
     */
    private class ShareCountReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals(intent.getAction(), "action_update_share_count")) {
                // A missing "share_count" extra reads as 0 and is reported as fail; only a
                // positive count counts as success.
                if (intent.getIntExtra("share_count", 0) > 0) {
                    loadJavascript("shareInsideResult(success)");
                } else {
                    loadJavascript("shareInsideResult(fail)");
                }
            }
        }
    }
}
