/*
 * Bridges JavaScript in a WebView to native features. The page calls the @JavascriptInterface
 * methods, usually with a JSON string that checkContent parses. Each call becomes a toast, dialog,
 * clipboard copy, navigation, local broadcast, screen-flag change, vibration, or payment, upload
 * or camera request on the hosting activity. Results go back to the page by calling global script
 * functions through WebViewWrapper.callJs. The constructor and setters supply mContext, mWebView
 * and mCallback, and destroy clears them. Several actions are posted through DelayedExecutor or
 * ThreadUtils instead of running inside the bridge call, so they check the context again when they
 * run.
 */
package com.DraleRel.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.WindowManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.DraleRel.R;
import com.DraleRel.login.LoginHelper;
import com.DraleRel.login.model.LoginFrom;
import com.DraleRel.login.user.User;
import com.DraleRel.navigation.Navigator;
import com.DraleRel.navigation.SchemeRouter;
import com.DraleRel.openlive.LiveManager;
import com.DraleRel.openlive.LiveWebActivity;
import com.DraleRel.openlive.LiveWebBaseActivity;
import com.DraleRel.share.platform.WhatsAppSharePlatform;
import com.DraleRel.utils.DraleRelDialog;
import com.DraleRel.vip.bean.BonusParam;
import com.DraleRel.webview.activitywebview.ActivityWebViewActivity;
import com.peldavo.gids.baselibs.network.NetworkManager;
import com.peldavo.gids.baselibs.stat.StatDispatcher;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.utils.AndroidUtilsCompat;
import com.peldavo.gids.baselibs.utils.AppContext;
import com.peldavo.gids.baselibs.utils.ClipboardUtils;
import com.peldavo.gids.baselibs.utils.LogUtils;
import com.peldavo.gids.baselibs.utils.ToastUtils;
import com.peldavo.gids.baselibs.utils.thread.DelayedExecutor;
import com.peldavo.gids.baselibs.utils.thread.ThreadUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JavascriptInterface {
    private static final String TAG = "JavascriptInterface";
    /**
     * Set only by setOnBackKeyDownListener from the page; public so the host can read it when the
     * back key is pressed.
     */
    public boolean hasBackKeyDownListenner;
    /**
     * Set only by setInterceptKeyDown from the page and kept as a public flag for the host.
     */
    public boolean interceptKeyDown;
    /**
     * Stored by setWebViewCallback and cleared by destroy; no method in this class reads it.
     */
    protected WebViewMarker mCallback;
    protected Context mContext;
    /**
     * Receives script calls such as getBaseInfoResult and the modal callbacks; setWebView can swap
     * it after construction.
     */
    private WebViewWrapper mWebView;
    /**
     * Looked up lazily on the first vibrator call and then reused; destroy cancels it and drops
     * it.
     */
    private Vibrator vibrator;

    public JavascriptInterface(Context context, WebViewWrapper webViewWrapper) {
        this.mContext = context;
        this.mWebView = webViewWrapper;
    }

    public void setWebView(WebViewWrapper webViewWrapper) {
        this.mWebView = webViewWrapper;
    }

    public void setWebViewCallback(WebViewMarker webViewMarker) {
        this.mCallback = webViewMarker;
    }

    /**
     * Releases the context, page wrapper and callback, and stops any vibration in progress before
     * forgetting the service.
     */
    public void destroy() {
        if (mCallback != null) {
            mCallback = null;
        }
        if (mWebView != null) {
            mWebView = null;
        }
        if (mContext != null) {
            mContext = null;
        }
        if (vibrator != null) {
            vibrator.cancel();
            vibrator = null;
        }
    }

    @android.webkit.JavascriptInterface
    public void showMessage(String msg) {
        ToastUtils.show(mContext, msg);
    }

    @android.webkit.JavascriptInterface
    public void destroyPage() {
        // Only an Activity host can be finished; any other context makes this a no-op.
        if (mContext instanceof Activity) {
            ((Activity) mContext).finish();
        }
    }

    @android.webkit.JavascriptInterface
    public void setOnBackKeyDownListener(int hasListener) {
        // The page passes an int: zero means false, and any other value, such as 1 or -1, means
        // true.
        this.hasBackKeyDownListenner = hasListener != 0;
    }

    @android.webkit.JavascriptInterface
    public void setInterceptKeyDown(int intercept) {
        // Same encoding as setOnBackKeyDownListener: nonzero turns interception on.
        this.interceptKeyDown = intercept != 0;
    }

    @android.webkit.JavascriptInterface
    public void doCopy(String content) {
        // Null or empty text is ignored, so the clipboard keeps whatever it held before.
        if (!TextUtils.isEmpty(content)) {
            ClipboardUtils.copyText(this.mContext, content, null);
        }
    }

    @android.webkit.JavascriptInterface
    public void openUrlByWebBrowse(String url) {
        // Any exception from parsing or starting the activity, for example when no app can open
        // the URI, is logged and swallowed, so the page gets no error back.
        try {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            intent.setData(Uri.parse(url));
            // NEW_TASK lets the intent start even when mContext is not an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        } catch (Exception e) {
            LogUtils.e(TAG, e.getMessage());
        }
    }

    @android.webkit.JavascriptInterface
    public void openNewPage(String url) {
        if (!TextUtils.isEmpty(url)) {
            // Pages hosted by ActivityWebViewActivity open the new URL in that same kind of
            // screen; every other host opens the Lemon web view. Empty URLs are ignored.
            if (this.mContext instanceof ActivityWebViewActivity) {
                Navigator.openActivityWebView(this.mContext, url, false);
            } else {
                Navigator.openLemonWebView(this.mContext, url, false);
            }
        }
    }

    @android.webkit.JavascriptInterface
    public void getBaseInfo() {
        // Collects device, app, network and auth details into one JSON object for the page.
        JSONObject obj = new JSONObject();
        try {
            obj.put("m2", NetworkManager.getInstance().getDeviceId());
            obj.put("v", NetworkManager.getInstance().getVersionName());
            obj.put("os", NetworkManager.getInstance().getOsVersion());
            obj.put("md", NetworkManager.getInstance().getModel());
            obj.put("mf", NetworkManager.getInstance().getManufacturer());
            obj.put("channel", NetworkManager.getInstance().getChannel());
            // Any state that is not reported as Wi-Fi, including no connection at all, is sent as
            // "mobile".
            obj.put("network", NetworkManager.isWifiConnected(true) ? "wifi" : "mobile");
            obj.put("token", User.getInstance().getAuthToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (this.mWebView != null) {
            // The answer is delivered as a script call, not a return value; for example the page
            // receives getBaseInfoResult({"network":"wifi",...}) and must define that global
            // function.
            String url = "getBaseInfoResult(" + obj.toString() + ")";
            this.mWebView.callJs(url);
        }

    }

    @android.webkit.JavascriptInterface
    public void login() {
        LoginHelper.getInstance().login(mContext);
    }

    /**
     * A missing, empty or malformed payload gives reportExt an empty string, so login still
     * proceeds.
     */
    @android.webkit.JavascriptInterface
    public void login(String str) {
        JSONObject object = checkContent(str);
        String reportExt = object != null ? object.optString("reportExt", "") : "";
        LoginFrom loginFrom = new LoginFrom(reportExt);
        LoginHelper.getInstance().login(mContext, loginFrom);
    }

    @android.webkit.JavascriptInterface
    public void onStat(String json) {
        // Invalid JSON drops the event; any absent field becomes an empty string through
        // optString.
        JSONObject object = checkContent(json);
        if (object == null) {
            return;
        }

        String key = object.optString("key");
        String action = object.optString("action");
        String label = object.optString("label");
        String refer = object.optString("refer");
        String extra = object.optString("extra");
        String extra1 = object.optString("extra1");

        StatDispatcher.dispatch(key, new StatEntity(action, label, refer, extra, extra1));
    }

    @android.webkit.JavascriptInterface
    public void showModal(String str) {
        JSONObject object = checkContent(str);
        if (object == null) {
            return;
        }

        String title = object.optString("title");
        // type selects the dialog style: 2 gives ALERT, 3 gives CONFIRM, and 1, a missing value or
        // any other number gives MESSAGE; for example {"type":7} shows a MESSAGE dialog.
        int type = object.optInt("type", 1);
        String desc = object.optString("desc");
        String confirmButtonText = object.optString("confirmButtonText");
        String cancelButtonText = object.optString("cancelButtonText");
        String uniqueKey = object.optString("uniqueKey");

        DraleRelDialog.DialogStyle style;
        switch (type) {
            case 2:
                style = DraleRelDialog.DialogStyle.ALERT;
                break;
            case 3:
                style = DraleRelDialog.DialogStyle.CONFIRM;
                break;
            case 1:
            default:
                style = DraleRelDialog.DialogStyle.MESSAGE;
        }

        // Each outcome is reported to the page with uniqueKey. Both the negative button and a
        // dismissal call onNativeModalCancel. The key is inserted without quotes, so "42" becomes
        // onNativeModalConfirm(42).
        new DraleRelDialog.Builder()
                .setTitle(title)
                .setMessage(desc)
                .setStyle(style)
                .setPositiveButton(confirmButtonText, view -> {
                    this.mWebView.callJs("onNativeModalConfirm(" + uniqueKey + ")");
                })
                .setNegativeButton(cancelButtonText, view -> {
                    this.mWebView.callJs("onNativeModalCancel(" + uniqueKey + ")");
                })
                .setDismissCallback(dismissed -> {
                    this.mWebView.callJs("onNativeModalCancel(" + uniqueKey + ")");
                })
                .build(mContext)
                .show();
    }

    @android.webkit.JavascriptInterface
    public void loaded() {
        if (this.mWebView != null) {
            // Tells the wrapper that the page has signalled it finished loading.
            this.mWebView.setPageLoaded(true);
        }
    }

    /**
     * Returns null for null or empty input and for text that is not a JSON object, after printing
     * the parse error. Callers treat null as a reason to ignore the call or to fall back to
     * defaults.
     */
    protected JSONObject checkContent(String content) {
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        JSONObject object = null;
        try {
            object = new JSONObject(content);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return object;
    }

    @android.webkit.JavascriptInterface
    public void keepScreenOn() {
        // The type is checked here and again inside the task, because destroy can clear mContext
        // before the posted task runs.
        if (!(mContext instanceof Activity)) {
            return;
        }

        DelayedExecutor.getInstance().execute(() -> {
            if (this.mContext instanceof Activity) {
                Activity activity = (Activity) this.mContext;
                // Passing FLAG_KEEP_SCREEN_ON as both value and mask turns the flag on without
                // touching other window flags.
                activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        });
    }

    @android.webkit.JavascriptInterface
    public void keepScreenOff() {
        if (!(mContext instanceof Activity)) {
            return;
        }

        DelayedExecutor.getInstance().execute(() -> {
            if (this.mContext instanceof Activity) {
                Activity activity = (Activity) this.mContext;
                // A value of 0 under the FLAG_KEEP_SCREEN_ON mask clears only that flag.
                activity.getWindow().setFlags(0, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        });
    }

    @android.webkit.JavascriptInterface
    public void shareText2WhatsApp(String json) {
        JSONObject object = checkContent(json);
        if (object == null) {
            return;
        }
        // A payload without "text" still shares, with an empty string.
        String text = object.optString("text");

        DelayedExecutor.getInstance().execute(() -> {
            WhatsAppSharePlatform sharePlatform = new WhatsAppSharePlatform();
            sharePlatform.shareText(this.mContext, text);
        });
    }

    @android.webkit.JavascriptInterface
    public void jumpNativePage(String json) {
        JSONObject object = checkContent(json);
        // Nothing happens unless the payload has a non-empty "url"; the router gets the
        // application context, not the host.
        if (object == null || TextUtils.isEmpty(object.optString("url"))) {
            return;
        }

        SchemeRouter.openScheme(AppContext.getContext(), object.optString("url"));
    }

    @android.webkit.JavascriptInterface
    public void jumpVipPricePage(String json) {
        // The payload is only logged; the broadcast carries no extras.
        LogUtils.d("vip", "JavascriptInterface jumpVipPricePage " + json);
        DelayedExecutor.getInstance().execute(() -> {
            Intent intent = new Intent("action_jump_vip_price_page");
            LocalBroadcastManager.getInstance(AppContext.getContext()).sendBroadcast(intent);
        });
    }

    @android.webkit.JavascriptInterface
    public void jumpVipPriceDialog(String json) {
        LogUtils.d("vip", "jumpVipPriceDialog " + json);
        // An invalid or missing payload still sends the broadcast, with "from" set to an empty
        // string.
        JSONObject object = checkContent(json);
        DelayedExecutor.getInstance().execute(() -> {
            Intent intent = new Intent("action_jump_vip_price_dialog");
            intent.putExtra("from", object != null ? object.optString("from") : "");
            LocalBroadcastManager.getInstance(AppContext.getContext()).sendBroadcast(intent);
        });
    }

    @android.webkit.JavascriptInterface
    public void jumpPurchasePage(String json) {
        LogUtils.d("vip", "JavascriptInterface jumpPurchase " + json + " " + mContext.getClass().getName());
        JSONObject object = checkContent(json);
        String from = "";
        String purchaseTitle = "";
        String roomId = "";
        if (object != null) {
            from = object.optString("from");
            purchaseTitle = object.optString("purchase_title");
            roomId = object.optString("room_id");
        }

        // Defaults: "from" becomes "web", the title comes from R.string.pay_content, and room_id
        // stays empty when absent.
        if (TextUtils.isEmpty(from)) {
            from = "web";
        }

        if (TextUtils.isEmpty(purchaseTitle)) {
            purchaseTitle = AppContext.getContext().getString(R.string.pay_content);
        }

        // The bonus screen needs a live Activity host and is opened with request code 900; other
        // hosts get nothing.
        if (mContext instanceof Activity && !AndroidUtilsCompat.isActivityDestroyed(mContext)) {
            BonusParam param = new BonusParam("", "", from, true, purchaseTitle);
            param.roomId = roomId;
            ThreadUtils.execute(() -> Navigator.openBonusForResult((Activity) mContext, param, 900, null));
        }
    }

    @android.webkit.JavascriptInterface
    public void updateAuthorInfo(String authorId) {
        // The author id string is forwarded unparsed, exactly as the page sent it.
        LogUtils.d("vip", "updateAuthorInfo " + authorId);
        DelayedExecutor.getInstance().execute(() -> {
            Intent intent = new Intent("action_update_author_info");
            intent.putExtra("key_author_id", authorId);
            LocalBroadcastManager.getInstance(AppContext.getContext()).sendBroadcast(intent);
        });
    }

    /**
     * Lets the page fire any local broadcast. The intent action comes from the payload's "action",
     * and the whole original JSON string is attached as the "json" extra for receivers to parse.
     */
    @android.webkit.JavascriptInterface
    public void sendBroadcaster(String json) {
        JSONObject object = checkContent(json);
        if (object == null) {
            return;
        }
        String action = object.optString("action");
        if (TextUtils.isEmpty(action)) {
            return;
        }

        DelayedExecutor.getInstance().execute(() -> {
            Intent intent = new Intent(action);
            intent.putExtra("json", json);
            LocalBroadcastManager.getInstance(AppContext.getContext()).sendBroadcast(intent);
        });
    }

    @android.webkit.JavascriptInterface
    public void payResult(String json) {
        // The result broadcast is sent even for an invalid payload, just without extras; "coin" is
        // read as a long that defaults to 0.
        JSONObject object = checkContent(json);
        ThreadUtils.execute(() -> {
            Intent res = new Intent("action_web_pay_result");
            if (object != null) {
                res.putExtra("type", object.optString("type"));
                res.putExtra("status", object.optString("status"));
                res.putExtra("coin", object.optLong("coin"));
            }
            LocalBroadcastManager.getInstance(AppContext.getContext())
                    .sendBroadcast(res);
        });
    }

    @android.webkit.JavascriptInterface
    public void onPayment(String json) {
        JSONObject object = checkContent(json);
        if (object == null) {
            return;
        }

        String productId = object.optString("product_id");
        String from = object.optString("from");
        // product_coin defaults to 0 when absent, while an empty product_id stops the call.
        int coin = object.optInt("product_coin");
        if (TextUtils.isEmpty(productId)) {
            return;
        }

        ThreadUtils.execute(() -> {
            // The host is checked again when the task runs, since it may have been destroyed after
            // the bridge call.
            if (AndroidUtilsCompat.isActivityDestroyed(mContext)) {
                return;
            }

            // Live web hosts run the in-app purchase themselves, and every other host goes through
            // LiveManager's recharge entry.
            if (mContext instanceof LiveWebBaseActivity) {
                ((LiveWebBaseActivity) mContext).purchaseInApp(productId, coin, from);
            } else {
                LiveManager.getInstance().openRechargeEntry(mContext, productId, coin, from);
            }

            // After the purchase starts, a LemonWebViewActivity host also registers its pay
            // receiver.
            if (mContext instanceof LemonWebViewActivity) {
                ((LemonWebViewActivity) mContext).registerPayReceiver();
            }
        });
    }

    @android.webkit.JavascriptInterface
    public void getSkuPrice(String json) {
        LogUtils.d("vip", "getSkuPrice " + json);
        // Only a LiveWebActivity host can load SKU details; other hosts ignore the call.
        if (!(mContext instanceof LiveWebActivity)) {
            return;
        }

        JSONObject object = checkContent(json);
        String[] skuList = null;
        // There are three outcomes. An invalid payload passes a null list to loadSkuDetails, a
        // payload without a "sku_list" array returns early, and otherwise each element is cast
        // straight to String.
        if (object != null) {
            JSONArray jsonArray = object.optJSONArray("sku_list");
            if (jsonArray == null) {
                return;
            }
            skuList = new String[jsonArray.length()];
            for (int i = 0; i < jsonArray.length(); i++) {
                skuList[i] = (String) jsonArray.opt(i);
            }
        }

        // An effectively final copy is needed so the lambda can capture the list.
        String[] finalSkuList = skuList;
        ThreadUtils.execute(() -> {
            if (!AndroidUtilsCompat.isActivityDestroyed(mContext)) {
                ((LiveWebActivity) mContext).loadSkuDetails(finalSkuList);
            }
        });
    }

    @android.webkit.JavascriptInterface
    public void uploadImg(String str) {
        // Parses the same way as checkContent, with null or invalid input ignored.
        if (TextUtils.isEmpty(str)) {
            return;
        }

        JSONObject object = null;
        try {
            object = new JSONObject(str);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (object == null) {
            return;
        }

        // max defaults to 1 image when absent.
        int maxCount = object.optInt("max", 1);
        String resultKey = object.optString("resultKey");
        String path = object.optString("path");
        String uploadType = object.optString("type");

        // Only LemonWebViewActivity hosts can pick or upload files; other hosts ignore the
        // request.
        if (mContext instanceof LemonWebViewActivity) {
            ThreadUtils.execute(() -> {
                if (AndroidUtilsCompat.isActivityDestroyed(mContext)) {
                    return;
                }
                // An empty path opens the image picker for up to maxCount images; otherwise the
                // given path is uploaded. Both report under resultKey and uploadType.
                if (TextUtils.isEmpty(path)) {
                    ((LemonWebViewActivity) mContext).pickImages(maxCount, resultKey, uploadType);
                } else {
                    ((LemonWebViewActivity) mContext).uploadFile(path, resultKey, uploadType);
                }
            });
        }
    }

    @android.webkit.JavascriptInterface
    public void vibrator(String str) {
        // The service is fetched from the application context once; if none is available, every
        // later call returns quietly.
        if (vibrator == null) {
            Object object = AppContext.getContext().getSystemService(Context.VIBRATOR_SERVICE);
            if (object instanceof Vibrator) {
                vibrator = (Vibrator) object;
            }
        }

        if (vibrator == null) {
            return;
        }

        JSONObject jsonObject = checkContent(str);
        if (jsonObject == null) {
            return;
        }

        // duration is in milliseconds; a missing, zero or negative value does nothing, while
        // {"duration":200} vibrates for 200 ms.
        long interval = jsonObject.optLong("duration", 0);
        if (interval <= 0) {
            return;
        }

        try {
            // Exceptions from the vibrator are printed and swallowed, so the page gets no error
            // back.
            vibrator.vibrate(interval);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @android.webkit.JavascriptInterface
    public void systemCameraCapture(String str) {
        //拍照
        if (mContext instanceof LemonWebViewActivity) {
            // The argument is ignored; the camera opens only on a LemonWebViewActivity host that
            // is still alive when the task runs.
            ThreadUtils.execute(() -> {
                if (AndroidUtilsCompat.isActivityDestroyed(mContext)) {
                    return;
                }
                ((LemonWebViewActivity) mContext).openCamera();
            });
        }
    }

}
