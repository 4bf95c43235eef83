/*
 * Lets the user sign in with Facebook or Google and closes with a slide-out animation. onCreate
 * makes this activity the AuthManager callback, binds click handlers to whichever views the layout
 * has, reads the caller's origin and optional title from the intent, and reports sign_show. A
 * login button starts the provider flow through AuthManager, activity results are forwarded back
 * to it, and its answer arrives in onSuccess, onCancel or onError. onSuccess stores the auth info,
 * shows loading and asks LoginHelper to log in; the LoginCallback then tracks success, navigates
 * by getLoginType and finishes. Every stat event carries the report extension of the caller's
 * LoginFrom.
 */
package com.DraleRel.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.DraleRel.Base.activity.BunBaseActivity;
import com.DraleRel.R;
import com.DraleRel.login.auth.AuthManager;
import com.DraleRel.login.auth.contract.AuthCallback;
import com.DraleRel.login.auth.model.AuthInfoWrapper;
import com.DraleRel.login.model.LoginFrom;
import com.DraleRel.login.model.LoginInfo;
import com.DraleRel.navigation.Navigator;
import com.peldavo.gids.baselibs.stat.StatDispatcher;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.utils.LogUtils;
import com.peldavo.gids.baselibs.utils.ToastUtils;
import com.peldavo.gids.baselibs.utils.thread.ThreadUtils;
import com.google.android.gms.common.GoogleApiAvailability;

import java.io.Serializable;

/**
 * Login screen. It gets third-party auth results through AuthCallback and then exchanges them for
 * an app login through LoginHelper.
 */
public class LoginActivity extends BunBaseActivity implements View.OnClickListener, AuthCallback {
    private View loginArea;

    private View facebookLoginView;

    private View googleLoginView;

    private View loginCancelView;

    private View cancelArea;

    private TextView agreementText;

    protected TextView titleText;

    private AuthManager authManager;

    /**
     * Set from the key_from extra; null when the caller passed none, and stat events then carry an
     * empty report extension.
     */
    protected LoginFrom loginFrom;

    private String logTag = "LoginActivity";

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    public Fragment getFragment() {
        return null;
    }

    @Override
    public int getContainerId() {
        return 0;
    }

    @Override
    public boolean showToolbar() {
        return false;
    }

    @Override
    protected boolean enableSwipeBack() {
        return false;
    }

    /**
     * Each view is looked up and wired only if present, so a subclass layout may leave any of them
     * out. parseIntent runs after titleText is found because it writes the title into it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        authManager = AuthManager.getInstance();
        authManager.setCallback(this);
        authManager.init();

        loginArea = findViewById(R.id.login_area);
        if (loginArea != null) {
            loginArea.setOnClickListener(this);
        }

        facebookLoginView = findViewById(R.id.face_book_login);
        if (facebookLoginView != null) {
            facebookLoginView.setOnClickListener(this);
        }

        googleLoginView = findViewById(R.id.google_login);
        if (googleLoginView != null) {
            googleLoginView.setOnClickListener(this);
        }

        loginCancelView = findViewById(R.id.login_cancel);
        if (loginCancelView != null) {
            loginCancelView.setOnClickListener(this);
        }

        cancelArea = findViewById(R.id.cancel_area);
        if (cancelArea != null) {
            cancelArea.setOnClickListener(this);
        }

        agreementText = (TextView) findViewById(R.id.agreement_tv);
        if (agreementText != null) {
            setupAgreement();
        }

        titleText = findViewById(R.id.tv_content);
        if (titleText != null) {
            titleText.setOnClickListener(this);
        }

        parseIntent();

        trackEvent("sign_show", "");
    }

    /**
     * 解析 Intent
     */
    private void parseIntent() {
        // key_from is used only when it holds a LoginFrom. The key_title text replaces the title
        // and makes it visible only when it is non-empty.
        final Intent intent = getIntent();
        if (intent != null) {
            final Serializable serializableExtra = intent.getSerializableExtra("key_from");
            if (serializableExtra instanceof LoginFrom) {
                loginFrom = (LoginFrom) serializableExtra;
            }

            final String loginTitle = intent.getStringExtra("key_title");
            if (titleText != null && !TextUtils.isEmpty(loginTitle)) {
                titleText.setText(loginTitle);
                titleText.setVisibility(View.VISIBLE);
            }
        }
    }


    @Override
    public void onClick(View v) {
        // Both cancel views report sign_cancel and close the screen; views registered here whose
        // id has no case do nothing.
        switch (v.getId()) {
            case R.id.login_cancel:
            case R.id.cancel_area:
                trackEvent("sign_cancel", "");
                finish();
                break;
            case R.id.face_book_login:
                onFacebookLogin();
                break;
            case R.id.google_login:
                onGoogleLogin();
                break;
        }
    }


    /**
     * 调用 FaceBook 登录
     */
    protected void onFacebookLogin() {
        // Starts the Facebook flow, then passes type 1 to the global login listener if one exists.
        // Type 1 is the same code onSuccess uses for Facebook.
        final LoginListener listener = LoginHelper.getInstance().getLoginStateListener();
        authManager.startFacebookLogin(this);
        if (listener != null) {
            listener.onClickLogin(1);
        }
        trackEvent("sign_click", "fb");
    }

    /**
     * 调用 Google 登陆
     */
    protected void onGoogleLogin() {
        // Mirrors the Facebook path, using type 2 and the "google" tag.
        final LoginListener listener = LoginHelper.getInstance().getLoginStateListener();
        if (GoogleApiAvailability.getInstance() == null) {
            return;
        }
        authManager.startGoogleLogin(this);
        if (listener != null) {
            listener.onClickLogin(2);
        }
        trackEvent("sign_click", "google");
    }


    /**
     * page is the stat event name and ctr the provider tag, empty when none applies.
     */
    protected void trackEvent(String page, String ctr) {
        String reportExt = loginFrom != null ? loginFrom.getReportExt() : "";
        StatDispatcher.dispatch(page, new StatEntity(reportExt, ctr));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both sign-in flows are started with this activity, so their results come back here.
        // Forwarding every result lets AuthManager finish the flow and call onSuccess, onCancel or
        // onError.
        authManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Maps the platform code to the stat tag: 1 gives "fb", 2 gives "google" and any other value
     * an empty tag.
     */
    private void trackSignSuccess(int accountType) {
        final String ctr;
        if (accountType == 1) {
            ctr = "fb";
        } else if (accountType == 2) {
            ctr = "google";
        } else {
            ctr = "";
        }
        trackEvent("sign_success", ctr);
    }

    @Override
    public void onSuccess(AuthInfoWrapper authInfoWrapper) {
        // A null result shows an error toast and returns before any loading indicator is shown.
        if (authInfoWrapper == null) {
            LogUtils.d(logTag, "AuthInfo is null");
            ToastUtils.show(this, getResources().getString(R.string.auth_info_empty), 1);
            return;
        }
        // Captured so the LoginCallback can report which provider succeeded.
        final int platform = authInfoWrapper.platform;
        // 登录请求的回调
        final LoginCallback callback = new LoginCallback() {
            @Override
            public void onSuccess(LoginInfo loginInfo) {
                ToastUtils.show(LoginActivity.this,
                        getResources().getString(R.string.login_success), 1);
                hideLoading();
                // A null LoginInfo counts as failure: the fail toast shows and the activity stays
                // open. Otherwise a first login opens profile editing, a login type of 3 reopens
                // the main screen, and in either case the activity then finishes.
                if (loginInfo != null) {
                    trackSignSuccess(platform);
                    if (loginInfo.first_login) {
                        Navigator.openUserInfoEdit(LoginActivity.this, getLoginType());
                    } else if (getLoginType() == 3) {
                        Navigator.openMainActivity(getIntent(), LoginActivity.this);
                    }
                    // runOnUiThread runs finish at once when already on the UI thread and posts it
                    // otherwise.
                    runOnUiThread(this::finishActivity);
                } else {
                    ToastUtils.show(LoginActivity.this, getResources().getString(R.string.login_fail), 1);
                }
            }

            private void finishActivity() {
                finish();
            }

            @Override
            public void onFailure() {
                ToastUtils.show(LoginActivity.this, getResources().getString(R.string.login_fail), 1);
                hideLoading();
            }

            @Override
            public void onHideProgress() {
                // Hides the cancel area through the UI thread, because view changes must happen
                // there.
                if (cancelArea != null) {
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            cancelArea.setVisibility(View.GONE);
                        }
                    });
                }
            }
        };

        // 存储授权信息
        LoginHelper.getInstance().saveAuthInfo(authInfoWrapper);
        // Loading is shown only after a request is sent; an unknown platform gets a toast and no
        // loading, so nothing is left to hide.
        if (platform == 1) { // 如果第三方为 FaceBook
            LoginHelper.getInstance().loginWithFacebook(authInfoWrapper.fbAuthInfo, false, callback,
                    this);
            showLoading();

        } else if (platform == 2) {  // 如果第三方为 Google
            LoginHelper.getInstance().loginWithGoogle(authInfoWrapper.gAuthInfo, false, callback, this);
            showLoading();

        } else {
            LogUtils.d(logTag, "AuthInfo platform error.");
            ToastUtils.show(this, getResources().getString(R.string.wrong_platform), 1);
        }
    }

    @Override
    public void onCancel() {
        ToastUtils.show(this, getResources().getString(R.string.auth_cancel), 1);
    }

    @Override
    public void onError(String msg) {
        LogUtils.d(logTag, "onAuthError() called with: error = [" + msg + "]");
        // Uses the provider's message when there is one, else the generic auth-failure text.
        ToastUtils.show(this, TextUtils.isEmpty(msg) ? getResources().getString(R.string.auth_fail)
                        : msg,
                1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with setCallback in onCreate on the shared AuthManager.
        authManager.detach();
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.bottom_out);
    }

    private void setupAgreement() {
        // Falls back to the plain agreement text when the spans cannot be built. The movement
        // method is set either way, and ClickableSpan taps only respond with it.
        SpannableString spannableString = buildAgreementText();
        if (spannableString != null) {
            agreementText.setText(spannableString);
        } else {
            agreementText.setText(getResources().getString(R.string.login_agreement));
        }
        agreementText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Finds the user, privacy and social phrases inside the full agreement text and makes each a
     * link to the matching license page. Each span runs from the indexOf result to that plus the
     * phrase length, so a phrase at index 12 with 8 characters spans 12 to 20.
     */
    private SpannableString buildAgreementText() {
        String agreement = getResources().getString(R.string.login_agreement);
        SpannableString spannableString = new SpannableString(agreement);
        final String userAgreement = getResources().getString(R.string.agreement_user);
        final String privacyAgreement = getResources().getString(R.string.agreement_privacy);
        final String socialAgreement = getResources().getString(R.string.agreement_social);

        try {
            int firstPosition = agreement.indexOf(userAgreement);
            int lastPosition = firstPosition + userAgreement.length();
            if (firstPosition > 0 || lastPosition <= agreement.length()) {
                ClickableSpan clickable1 = new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        Navigator.openLicense(LoginActivity.this, "user");
                    }
                };

                spannableString
                        .setSpan(clickable1, firstPosition, lastPosition, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                // If a phrase is not found, indexOf gives -1 and setSpan throws; the catch then
                // returns null so the caller shows plain text.
                firstPosition = agreement.indexOf(privacyAgreement);
                lastPosition = firstPosition + privacyAgreement.length();
                ClickableSpan clickable2 = new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        Navigator.openLicense(LoginActivity.this, "privacy");
                    }
                };
                spannableString
                        .setSpan(clickable2, firstPosition, lastPosition, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                firstPosition = agreement.indexOf(socialAgreement);
                lastPosition = firstPosition + socialAgreement.length();
                ClickableSpan clickable3 = new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        // 社区协议
                        Navigator.openLicense(LoginActivity.this, "social");
                    }
                };
                spannableString
                        .setSpan(clickable3, firstPosition, lastPosition, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                return spannableString;
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Subclasses override this. The value is passed to the profile editor and decides whether the
     * main screen opens after login.
     */
    protected int getLoginType() {
        return 1;
    }

    protected void initData() {
    }
}
