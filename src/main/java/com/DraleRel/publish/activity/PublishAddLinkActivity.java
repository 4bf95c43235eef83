/*
 * Lets the user type or paste a web link and returns it to the caller as ADD_LINK_URL_KEY with
 * RESULT_OK. A link is accepted when it is an http or https URL and, if the server sent a
 * non-empty domain list, it contains one of those domains. The list is fetched when the screen
 * opens. Until it arrives, only the URL scheme is checked. A link found on the clipboard is
 * offered as a tappable tip for five seconds. The bottom padding of the scroll area grows by the
 * keyboard height so the input stays reachable.
 */
package com.DraleRel.publish.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.DraleRel.Base.activity.BunBaseActivity;
import com.DraleRel.R;
import com.DraleRel.publish.bean.PublishLinkRulesData;
import com.DraleRel.publish.remote.PublishLinkRulesRequest;
import com.DraleRel.utils.SoftKeyboardMonitor;
import com.peldavo.gids.baselibs.listener.LoadListenerAdapter;
import com.peldavo.gids.baselibs.listener.RequestTracker;
import com.peldavo.gids.baselibs.utils.ClipboardUtils;
import com.peldavo.gids.baselibs.utils.LogUtils;
import com.peldavo.gids.baselibs.utils.thread.DelayedExecutor;

import java.util.List;

/**
 * 发布添加链接页面
 */
public class PublishAddLinkActivity extends BunBaseActivity implements View.OnClickListener, SoftKeyboardMonitor.OnKeyboardHeightListener {

    private String tag = "PublishAddLinkActivity";

    private View backButton;
    private View doneButton;
    private TextView introText;
    private EditText contentEdit;
    private TextView checkTipText;
    private TextView pasteTipView;

    private PublishLinkRulesRequest linkRulesRequest;
    /**
     * Stays null until the rules request succeeds. While it is null, isLinkValid accepts any
     * network URL.
     */
    public PublishLinkRulesData.PublishLinkRules linkRules;

    private ViewGroup editContainer;
    private ViewGroup scrollContent;

    /**
     * The scroll area's bottom padding as laid out in the layout file, captured once in bindViews.
     * Keyboard adjustments are always added to this base value, never to the current padding, so
     * they do not build up.
     */
    private int scrollPaddingBottom;

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // 检测当前输入是否合法
            if (!isLinkValid()) {
                checkTipText.setVisibility(View.VISIBLE);
                doneButton.setEnabled(false);
            } else {
                checkTipText.setVisibility(View.GONE);
                doneButton.setEnabled(true);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startStateHelper();
        // Must run before checkClipboardLink and requestLinkRules, because both use views that
        // bindViews looks up.
        bindViews();
        checkClipboardLink();
        requestLinkRules();
    }

    private void requestLinkRules() {
        ensureLinkRulesRequest();
        linkRulesRequest.loadLinkRules(new LoadListenerAdapter<PublishLinkRulesData>() {
            @Override
            public void onSuccess(PublishLinkRulesData publishLinkRulesData, RequestTracker pass) {
                super.onSuccess(publishLinkRulesData, pass);
                // The rules are stored before the UI update is posted, so isLinkValid uses them
                // from this point on.
                linkRules = publishLinkRulesData.data;
                if (linkRules != null) {
                    DelayedExecutor.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            introText.setText(linkRules.linkHint);
                            // Replaces the check tip text only when the server sends a non-empty
                            // one, so the layout's default text stays otherwise.
                            if (!TextUtils.isEmpty(linkRules.checkTip)) {
                                checkTipText.setText(linkRules.checkTip);
                            }
                        }
                    });
                }
            }
        });
    }

    private void checkClipboardLink() {
        String text = ClipboardUtils.getClipboardText(this);
        if (TextUtils.isEmpty(text)) {
            return;
        }

        text = text.trim();
        LogUtils.log(tag, "text: " + text);
        boolean isLink = URLUtil.isNetworkUrl(text);
        if (!isLink) {
            return;
        }

        // 当前为合法链接
        pasteTipView.setText(text);
        pasteTipView.setVisibility(View.VISIBLE);

        // The tip hides itself after 5000 ms whether or not it was tapped. Tapping it hides it
        // sooner through fillPastedLink.
        pasteTipView.postDelayed(new Runnable() {
            @Override
            public void run() {
                pasteTipView.setVisibility(View.GONE);
            }
        }, 5000);
    }

    private void bindViews() {

        backButton = findViewById(R.id.add_link_back);
        backButton.setOnClickListener(this);

        doneButton = findViewById(R.id.add_link_done);
        doneButton.setOnClickListener(this);

        introText = (TextView) findViewById(R.id.add_link_intro);

        contentEdit = (EditText) findViewById(R.id.add_link_content);
        contentEdit.addTextChangedListener(textWatcher);

        checkTipText = (TextView) findViewById(R.id.add_link_check_tip);

        pasteTipView = (TextView) findViewById(R.id.add_link_paste_tip);
        pasteTipView.setVisibility(View.GONE);
        pasteTipView.setOnClickListener(this);

        editContainer = (ViewGroup) findViewById(R.id.edit_container);

        scrollContent = (ViewGroup) findViewById(R.id.scroll_content);

        scrollPaddingBottom = scrollContent.getPaddingBottom();

        // Registers this activity for keyboard height changes on editContainer. onDestroy passes
        // false to unregister it.
        SoftKeyboardMonitor.getInstance().updateListener(this, editContainer, true);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.add_link_back) {
            finish();

        } else if (id == R.id.add_link_done) {
            submitLink();

        } else if (id == R.id.add_link_paste_tip) {
            fillPastedLink();

        }
    }

    private void submitLink() {
        // Validity is checked again here because the rules may have arrived since the done button
        // was last enabled.
        if (!isLinkValid()) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("ADD_LINK_URL_KEY", getInputLink());
        setResult(RESULT_OK, intent);
        finish();
    }

    private boolean isLinkValid() {
        String link = getInputLink();
        boolean isWebValid = URLUtil.isNetworkUrl(link);
        if (!isWebValid) {
            return false;
        }

        // 检测链接域名
        if (linkRules == null) {
            return true;
        }
        List<String> checkDomains = linkRules.checkDomain;
        if (checkDomains == null || checkDomains.size() <= 0) {
            return true;
        }

        boolean meetRule = false;

        for (String domain : checkDomains) {
            if (domain == null) {
                continue;
            }
            if (link.contains(domain)) {
                // 有一个条件符合即可，里面是或
                meetRule = true;
                break;
            }
        }

        return meetRule;
    }

    private void fillPastedLink() {
        String text = pasteTipView.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // Setting the text triggers textWatcher, which updates the check tip and the done button.
        // The cursor is then placed at the end of the pasted link.
        contentEdit.setText(text);
        contentEdit.setSelection(text.length());

        pasteTipView.setVisibility(View.GONE);
    }

    private String getInputLink() {
        // Trimmed, so leading or trailing spaces never affect validation or the returned link.
        return contentEdit.getText().toString().trim();
    }

    private void ensureLinkRulesRequest() {
        if (linkRulesRequest == null) {
            linkRulesRequest = new PublishLinkRulesRequest();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Removes the text listener and unregisters from the keyboard monitor that bindViews
        // registered with.
        contentEdit.removeTextChangedListener(textWatcher);
        SoftKeyboardMonitor.getInstance().updateListener(this, editContainer, false);
    }

    @Override
    public void onKeyboardHeightChanged(int keyboardHeight) {
        // For example, with a base padding of 20 and a keyboard of 800, the bottom padding becomes
        // 820. A height of zero or less restores the base of 20.
        if (keyboardHeight > 0) {
            scrollContent.setPadding(scrollContent.getPaddingLeft(), scrollContent.getPaddingTop(), scrollContent.getPaddingRight(), scrollPaddingBottom + keyboardHeight);
        } else {
            scrollContent.setPadding(scrollContent.getPaddingLeft(), scrollContent.getPaddingTop(), scrollContent.getPaddingRight(), scrollPaddingBottom);
        }
    }

    @Override
    public int getContainerId() {
        // Returns 0 because this screen shows no fragments; its content comes entirely from
        // getLayoutId.
        return 0;
    }

    @Override
    public Fragment getInitialFragment() {
        return null;
    }

    @Override
    public boolean hasToolbar() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_publish_link;
    }
}
