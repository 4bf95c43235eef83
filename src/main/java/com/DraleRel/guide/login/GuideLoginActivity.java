/*
 * Guide-flow login screen built on LoginActivity, shown full screen, with the action bar hidden
 * and a sign_show stat sent on creation. It has two modes decided in initViews. The welcome mode
 * applies when loginFrom is absent or reports "welcome"; it keeps the skip button and icon. Any
 * other source gets a close button and a different header. The resulting fromWelcome flag also
 * picks the login type and decides whether back opens the main screen. Facebook and Google buttons
 * start the matching login from the base class and animate until the screen is destroyed.
 */
package com.DraleRel.guide.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.DraleRel.R;
import com.DraleRel.login.LoginActivity;
import com.DraleRel.navigation.Navigator;
import com.peldavo.gids.baselibs.stat.StatDispatcher;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.utils.AppContext;

/**
 * 引导页登录
 */
public class GuideLoginActivity extends LoginActivity implements View.OnClickListener {

    private boolean fromWelcome;

    private View fbButton;

    private View googleButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initWindow();
        initBaseViews();
        // Runs after initBaseViews sets up the toolbar; if there is no action bar at all,
        // setTitleBarVisible returns without doing anything.
        setTitleBarVisible(false);
        initViews();

        StatDispatcher.dispatch("sign_show", new StatEntity());
    }

    /**
     * Window of the guide login: shown full screen, like the splash it follows.
     */
    public void initWindow() {
        enterFullscreen();
    }

    /**
     * Sets up the base views of the page (the layout's toolbar, if it has one).
     */
    public void initBaseViews() {
        initToolbar();
    }

    public void setTitleBarVisible(boolean visible) {
        if (getSupportActionBar() == null) {
            return;
        }
        if (visible) {
            getSupportActionBar().show();
        } else {
            getSupportActionBar().hide();
        }
    }

    private void initViews() {
        findViewById(R.id.skip).setOnClickListener(this);
        // The welcome flow is assumed when loginFrom is absent or its report ext is "welcome";
        // this flag decides the login source and the back behaviour.
        fromWelcome = loginFrom == null || "welcome".equals(loginFrom.getReportExt());
        // This is the non-welcome case, the opposite of fromWelcome, and it also requires an
        // intent: skip and icon are hidden and the close button takes their place.
        if (getIntent() != null && loginFrom != null && !"welcome".equals(loginFrom.getReportExt())) {
            findViewById(R.id.skip).setVisibility(View.GONE);
            findViewById(R.id.icon).setVisibility(View.GONE);
            View iv_close = findViewById(R.id.iv_close);
            iv_close.setVisibility(View.VISIBLE);
            iv_close.setOnClickListener(this);
            ((TextView) findViewById(R.id.welcome)).setText(R.string.Log_in_with);
            String title = getIntent().getStringExtra("key_title");
            // The default title string is applied only when the intent carries no key_title extra.
            if (titleText != null && TextUtils.isEmpty(title)) {
                titleText.setText(R.string.login_title_default);
            }
        }

        fbButton = findViewById(R.id.iv_fb);
        fbButton.setOnClickListener(this);
        googleButton = findViewById(R.id.iv_google);
        googleButton.setOnClickListener(this);

        // Both animations keep running until onDestroy clears them.
        startButtonAnimation(fbButton);
        startButtonAnimation(googleButton);
    }

    private void startButtonAnimation(View view) {
        view.startAnimation(AnimationUtils.loadAnimation(AppContext.getContext(), R.anim.login_btn));
    }

    @Override
    protected void onDestroy() {
        // These fields are null if initViews never reached them, so each is checked before its
        // animation is cleared.
        if (fbButton != null) {
            fbButton.clearAnimation();
        }

        if (googleButton != null) {
            googleButton.clearAnimation();
        }

        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Each icon id and its matching login id share one path; the sign_click stat is sent after
        // the login call has been started.
        switch (v.getId()) {
            case R.id.iv_close:
                trackEvent("sign_cancel", "");
                finish();
                break;

            case R.id.iv_fb:
            case R.id.face_book_login:
                onFacebookLogin();
                StatDispatcher.dispatch("sign_click", new StatEntity());
                break;

            case R.id.iv_google:
            case R.id.google_login:
                onGoogleLogin();
                StatDispatcher.dispatch("sign_click", new StatEntity());
                break;

            case R.id.skip:
                StatDispatcher.dispatch("sign_skip", new StatEntity());
                // Skip passes the current intent on to the main screen and then closes this one,
                // so back will not return here.
                Navigator.openMainActivity(getIntent(), this);
                finish();
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_guide_login;
    }

    @Override
    protected int getLoginType() {
        // Welcome-flow logins report type 3 and all others 0; fromWelcome is only set in
        // initViews, so before that it reads false.
        return fromWelcome ? 3 : 0;
    }

    @Override
    public void onBackPressed() {
        StatDispatcher.dispatch("sign_skip", new StatEntity());
        // The sign_skip stat is sent in both modes. Only the welcome flow opens the main screen
        // first; otherwise the screen just closes back to its caller.
        if (fromWelcome) {
            Navigator.openMainActivity(getIntent(), GuideLoginActivity.this);
        }
        super.onBackPressed();
    }
}
