/*
 * Shows one live-room notice as a web page in a dialog sized from the screen, and chains the rest
 * of the list. showNotices displays this dialog and, when another notice follows the given index,
 * prebuilds a hidden dialog for it and keeps it as parentListener. Dismissing destroys the web
 * view and shows that prebuilt dialog, which in turn prebuilds the next, so the list is walked one
 * dialog at a time. Every loaded URL gets the app language appended.
 */
package com.DraleRel.openlive;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.DraleRel.R;
import com.DraleRel.webview.WebViewWrapper;
import com.peldavo.gids.baselibs.utils.AppContext;
import com.peldavo.gids.baselibs.utils.DensityUtils;
import com.peldavo.gids.baselibs.utils.TimeFormatUtils;
import com.peldavo.dralerel.locale.LocaleManager;
import com.dralerel.live.contract.DataCallback;
import com.dralerel.live.data.response.NoticeResp;

import java.util.List;

public class NoticeDialog extends Dialog implements DataCallback<NoticeResp> {
    private AppCompatImageView cancelButton;
    private AppCompatTextView timeText;
    private WebViewWrapper webView;
    private DataCallback parentListener;
    private List<NoticeResp> notices;
    private int noticeIndex;
    /**
     * This starting value is replaced in sizeWindow by one derived from the screen width.
     */
    private int dialogHeight = DensityUtils.dp2px(442.0F);

    public NoticeDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_live_notice);
        sizeWindow();
        timeText = findViewById(R.id.notice_time_tv);
        webView = findViewById(R.id.web_view);
        cancelButton = findViewById(R.id.cancel_img);
        // Registered before any loadUrl, so page scripts can reach "dralerelWebview" from the first
        // load.
        addJsInterface(webView);
        cancelButton.setOnClickListener(this::onCancelClicked);
        timeText.setText(TimeFormatUtils.format(TimeFormatUtils.currentTime(), "yyyy-MM-dd"));
    }

    private void onCancelClicked(View v) {
        dismiss();
    }

    private void sizeWindow() {
        // Width is screen width minus 62dp and height is 1.46 times that width. At 1080px and
        // density 3 that gives 1080 - 186 = 894 wide and 1305 high.
        int dialogWidth = DensityUtils.getDisplayMetrics().widthPixels - DensityUtils.dp2px(62.0F);
        Window window = this.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = dialogWidth;
        dialogHeight = (int) (dialogWidth * 1.46);
        params.height = dialogHeight;
        window.setAttributes(params);
        window.setBackgroundDrawableResource(android.R.color.transparent);
    }

    private void addJsInterface(WebViewWrapper web) {
        web.addJavascriptInterface(new LiveJsBridge(this.getContext(), web), "dralerelWebview");
    }

    @Override
    public void dismiss() {
        releaseWebView();
        notifyDismissed();
        super.dismiss();
    }

    private String appendLangParam(String url) {
        // Null or empty URLs come back unchanged. "page?id=3" becomes "page?id=3&lang=" plus the
        // locale, and "page" becomes "page?lang=" plus it.
        if (!TextUtils.isEmpty(url)) {
            String selLang = LocaleManager.getLanguageCountry(AppContext.getContext());
            if (url.contains("?")) {
                url += "&lang=" + selLang;
            } else {
                url += "?lang=" + selLang;
            }
        }
        return url;
    }

    private void releaseWebView() {
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
    }

    // Shows the queued next notice dialog once this one is closed.
    private void notifyDismissed() {
        DataCallback listener = getParentListener();
        if (listener != null && listener instanceof NoticeDialog) {
            NoticeDialog parentDialog = (NoticeDialog) getParentListener();
            parentDialog.showNotices(parentDialog.getIndex(), parentDialog.getNotices());
        }
    }

    void loadNotice(String url) {
        webView.loadUrl(appendLangParam(url));
    }

    public void showNotices(int index, List<NoticeResp> notices) {
        this.show();
        // With 3 notices and index 0, a dialog for notice 1 is built now but shown only when this
        // one is dismissed. At index 2 the check 3 < 3 fails and the chain ends. notices must not
        // be null.
        final int nextIndex = index + 1;
        if (nextIndex < notices.size() && getContext() != null) {
            NoticeDialog subDialog = new NoticeDialog(getContext());
            subDialog.notices = notices;
            subDialog.noticeIndex = nextIndex;
            subDialog.loadNotice(notices.get(nextIndex).url);
            setParentListener(subDialog, nextIndex, notices);
        }
    }

    public DataCallback getParentListener() {
        return parentListener;
    }

    public List<NoticeResp> getNotices() {
        return notices;
    }

    public int getIndex() {
        return noticeIndex;
    }

    public void setParentListener(DataCallback listener, int index, List<NoticeResp> notices) {
        // Only the listener is stored, since the sub dialog already holds its own index and list.
        this.parentListener = listener;
    }
}
