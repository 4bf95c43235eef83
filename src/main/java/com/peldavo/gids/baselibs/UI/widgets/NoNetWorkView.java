package com.peldavo.gids.baselibs.UI.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldavo.gids.baselibs.R;
import com.peldavo.gids.baselibs.UI.recyclerview.BunRecycleView;
import com.peldavo.gids.baselibs.UI.recyclerview.model.LoadRequest;

/**
 * The list state view: an image, a title, a text and a button. By default it says the network is
 * unavailable and the button retries the load through the bound LoadRequest's retry listener;
 * bound to the request of an empty answer ({@link BunRecycleView#isEmptyState}) it says there is
 * nothing to show, unless the caller set its own texts. In the setters a resource id of 0 (or an
 * empty text) hides that line.
 */
public class NoNetWorkView extends LinearLayout {

    private TextView title1;
    private TextView title2;
    private TextView button;
    private LoadRequest loadRequest;
    private boolean ownTexts;

    public static NoNetWorkView create(Context context) {
        if (context == null) {
            return null;
        }
        return new NoNetWorkView(context);
    }

    public NoNetWorkView(Context context) {
        this(context, null);
    }

    public NoNetWorkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        int pad = (int) (24 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        LayoutInflater.from(context).inflate(R.layout.view_no_network, this, true);
        title1 = findViewById(R.id.txt_title1);
        title2 = findViewById(R.id.txt_title2);
        button = findViewById(R.id.btn_retry);
        button.setOnClickListener(v -> retry());
    }

    private void retry() {
        if (loadRequest != null && loadRequest.retryListener != null) {
            loadRequest.retryListener.OnRetryLoad(loadRequest.loadPos, true);
        }
    }

    private static void setLine(TextView view, CharSequence text) {
        if (TextUtils.isEmpty(text)) {
            view.setVisibility(GONE);
        } else {
            view.setText(text);
            view.setVisibility(VISIBLE);
        }
    }

    private CharSequence text(int resId) {
        return resId == 0 ? null : getContext().getString(resId);
    }

    /** Title, text and button label from string resources (0 hides the line). */
    public void setTexts(int titleRes, int contentRes, int buttonRes) {
        setContent(titleRes, text(contentRes), buttonRes);
    }

    public void setMessage(int titleRes, int contentRes, int buttonRes) {
        setTexts(titleRes, contentRes, buttonRes);
    }

    public void setContent(int titleRes, CharSequence content, int buttonRes) {
        ownTexts = true;
        setLine(title1, text(titleRes));
        setLine(title2, content);
        setLine(button, text(buttonRes));
    }

    public void showTip(int titleRes, CharSequence content, int buttonRes) {
        setContent(titleRes, content, buttonRes);
    }

    /** The request whose retry listener the button calls. */
    public void setLoadRequest(LoadRequest request) {
        loadRequest = request;
        if (!ownTexts && request != null) {
            boolean empty = BunRecycleView.isEmptyState(request.type);
            findViewById(R.id.error_image).setVisibility(empty ? GONE : VISIBLE);
            setLine(title1, text(empty ? R.string.view_error_empty : R.string.nonetview_title1));
            setLine(title2, empty ? null : text(R.string.nonetview_title2));
            setLine(button, empty ? null : text(R.string.nonetview_button));
        }
    }

    public void bind(LoadRequest request) {
        setLoadRequest(request);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void showContent() {
        show();
    }

    public void refresh() {
        show();
        requestLayout();
    }

    public void hide() {
        setVisibility(GONE);
    }
}
