/*
 * Runs a match screen: the user picks filters in drop-down popups, then taps start to spin a
 * scrolling prize strip while the match result is requested at the same time. MatchScrollPresenter
 * drives the strip and calls back onPrepared and onScrollFinished. When the scroll ends, whatever
 * is then in matchResult decides between a short success animation followed by a prize dialog, or
 * a failure dialog. A match info request supplies the remaining tries, the VIP flag, prize
 * pictures and the reset countdown, and a local broadcast re-runs that request when VIP status
 * changes. The start button's enabled state gates each round: it is disabled while a round runs
 * and re-enabled after the result is shown.
 */
package com.DraleRel.vip;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.DraleRel.R;
import com.DraleRel.login.LoginListener;
import com.DraleRel.login.LoginManager;
import com.DraleRel.login.LoginHelper;
import com.DraleRel.login.model.LoginFrom;
import com.DraleRel.login.user.User;
import com.DraleRel.navigation.Navigator;
import com.DraleRel.config.remoteconfig.RemoteConfigHelper;
import com.DraleRel.vip.request.MatchRequest;
import com.DraleRel.vip.request.VipRequest;
import com.DraleRel.vip.bean.MatchRemoteData;
import com.DraleRel.vip.bean.MatchResultInfo;
import com.DraleRel.vip.bean.MatchVerticalBean;
import com.DraleRel.vip.bean.VipInfoRemoteData;
import com.DraleRel.vip.view.MatchFailureDialog;
import com.DraleRel.vip.view.MatchPrizeDialog;
import com.DraleRel.vip.view.MatchPrizeGiftDialog;
import com.DraleRel.vip.view.MatchScrollPresenter;
import com.DraleRel.vip.view.MatchUserDialog;
import com.DraleRel.vip.view.MatchVerticalTextView;
import com.airbnb.lottie.LottieAnimationView;
import com.peldavo.gids.baselibs.image.ImageLoader;
import com.peldavo.gids.baselibs.listener.LoadListenerAdapter;
import com.peldavo.gids.baselibs.listener.RequestTracker;
import com.peldavo.gids.baselibs.listener.ResultListenerDelegate;
import com.peldavo.gids.baselibs.stat.StatDispatcher;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.utils.AndroidUtilsCompat;
import com.peldavo.gids.baselibs.utils.AppContext;
import com.peldavo.gids.baselibs.utils.LogUtils;
import com.peldavo.gids.baselibs.utils.TimeFormatUtils;
import com.peldavo.gids.baselibs.utils.ToastUtils;
import com.peldavo.gids.baselibs.utils.thread.ThreadUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.lang.ref.WeakReference;

/**
 * Serves as the click listener for every tappable view here, as the login listener, and as the
 * presenter's listener for prepare and scroll-end events.
 */
public class MatchFragment extends Fragment implements View.OnClickListener, LoginListener, MatchScrollPresenter.MatchListener {
    private ImageView tipoMoreIcon, sexMoreIcon, activaMoreIcon, succeedHintIcon;
    private TextView countDownText, tipoMoreTitle, sexMoreTitle, activaMoreTitle, nameText, surplusHintText;
    /**
     * Holds the one open filter popup; dismissPopup sets it back to null so repeated dismiss calls
     * do nothing.
     */
    private PopupWindow selectPopup;
    private View startOkButton, tipoMoreView, sexMoreView, activaMoreView;
    /**
     * The current round's result. onClick clears it before each round, the result request's
     * callbacks set or clear it, and onScrollFinished and finishSuccessAnimation read it.
     */
    private MatchResultInfo.MatchResult matchResult;
    private MatchCountDownTimer countDownTimer;
    private MatchScrollPresenter prizeView;
    private SimpleDraweeView headImage;
    private LottieAnimationView startOkAnimation;
    private LottieAnimationView lottieView;

    /**
     * Each player is created on first use by ensurePlayer, reused for later rounds, and released
     * and nulled in onDestroyView.
     */
    private MediaPlayer startPlayer, scrollPlayer, successPlayer;

    private Animation successAnimation;
    /**
     * Tipo filter value sent with the result request and to fillImages; the select handlers set it
     * to 0 or 1.
     */
    private int selectedTipo = 0;
    /**
     * Sex filter value set to 0, 1 or 2 by the select handlers; stat labels join the two filter
     * values as "tipo/sex", for example "1/2".
     */
    private int selectedSex = 0;
    /**
     * These three values only identify which filter popup is open; showSelectPopup and the select
     * handlers compare the type argument against them.
     */
    private int tipoOptionType = 1;
    private int sexOptionType = 2;
    private int activaOptionType = 3;

    /**
     * Set from remote config by loadMatchConfig; when it is true, the start click does not call
     * checkLogin at all.
     */
    private boolean loginRequired;
    /**
     * Set by applyLayoutConfig when remote config asks for the centred start button; it makes
     * setStartButtonState also show, hide, play and stop the button's animations.
     */
    private boolean useCenteredLayout;
    private boolean isVip;            // 是否是 vip 用户
    private int residualTimes;        // 免费次数，剩余匹配查看次数
    /**
     * Read once in onCreateView and appended to every countdown text the timer writes.
     */
    private String countDownSuffix;
    private MatchRequest matchApi;
    private VipRequest vipInfoApi;
    private MatchVipReceiver vipReceiver;

    private MatchVerticalTextView verticalTextView;

    /**
     * These page tags are passed as the last argument of openVipCharge, one per entry point that
     * opens the charge page.
     */
    public static String vipPage = "matchvip";
    public static String filterPage = "matchfilter";
    public static String timesPage = "matchtimes";
    public static String marqueePage = "match_paomadeng";
    /**
     * Passed into LoginFrom on every login check made from this screen.
     */
    private final String pageTag = "match";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_match, container, false);
        // 初始化滚动控制器
        prizeView = new MatchScrollPresenter(this);
        // The presenter gets the root view before initViews runs, so its views exist before any
        // click or data callback reaches it.
        prizeView.setupViews(view);
        // 注册登录监听
        LoginManager.getInstance().addListener(this);
        // 注册广播
        vipReceiver = new MatchVipReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_update_vip");
        // Registered on the application context and unregistered in onDestroyView; the filter lets
        // only the "action_update_vip" action through.
        LocalBroadcastManager.getInstance(AppContext.get()).registerReceiver(vipReceiver, filter);
        countDownSuffix = AppContext.get().getString(R.string.number_reset);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // All view lookups and the first requests happen here, after the view hierarchy exists.
        initViews(view);
    }

    private void initViews(View view) {
        startOkButton = view.findViewById(R.id.match_start_ok);
        startOkButton.setOnClickListener(this);
        // The button starts disabled; onPrepared(true) enables it once the presenter has its
        // images ready.
        setStartButtonState(false);
        view.findViewById(R.id.back).setOnClickListener(this);
        tipoMoreView = view.findViewById(R.id.match_tipo_more);
        tipoMoreView.setOnClickListener(this);
        sexMoreView = view.findViewById(R.id.match_sex_more);
        sexMoreView.setOnClickListener(this);
        activaMoreView = view.findViewById(R.id.match_activa_more);
        activaMoreView.setOnClickListener(this);

        tipoMoreTitle = view.findViewById(R.id.match_tipo_more_title);
        tipoMoreIcon = view.findViewById(R.id.match_tipo_more_img);
        sexMoreTitle = view.findViewById(R.id.match_sex_more_title);
        sexMoreIcon = view.findViewById(R.id.match_sex_more_img);
        activaMoreTitle = view.findViewById(R.id.match_activa_more_title);
        activaMoreIcon = view.findViewById(R.id.match_activa_more_img);

        headImage = view.findViewById(R.id.match_head_img);
        headImage.setOnClickListener(this);
        nameText = view.findViewById(R.id.match_name);
        nameText.setOnClickListener(this);

        surplusHintText = view.findViewById(R.id.match_surplus_hint_tv);
        succeedHintIcon = view.findViewById(R.id.match_succeed_hint_img);

        // A logged-in user sees their own name and avatar; a guest sees a placeholder name that
        // cannot take focus.
        if (User.getInstance().isLogin()) {
            String name = User.getInstance().getName();
            nameText.setText(name);
            nameText.setFocusable(true);
            String url = User.getInstance().getAvatar();
            ImageLoader.load(headImage, url);

            // Only the match info request and the VIP broadcast set isVip. That request starts
            // later in this method, so this stat uses whatever value the field held before it.
            if (isVip) {
                // vip 用户
                StatDispatcher.dispatch("match_home_show", new StatEntity("", "vipuser"));
            } else {
                StatDispatcher.dispatch("match_home_show", new StatEntity("", "notvipuser"));
            }
        } else {
            StatDispatcher.dispatch("match_home_show", new StatEntity("", "guest"));
            nameText.setFocusable(false);
            nameText.setText(AppContext.get().getString(R.string.not_login_name));
        }

        startOkAnimation = view.findViewById(R.id.match_start_ok_animation);
        // The animation is cancelled before a new asset is set, then it plays and loops until
        // onPause, setStartButtonState or onDestroyView stops it.
        startOkAnimation.cancelAnimation();
        startOkAnimation.setAnimation("animation/match_start_ok.json");
        startOkAnimation.playAnimation();
        startOkAnimation.loop(true);

        lottieView = view.findViewById(R.id.lottie_view);
        countDownText = view.findViewById(R.id.match_count_down);
        // init vertical text view
        verticalTextView = view.findViewById(R.id.match_vertical_view);
        verticalTextView.setOnItemClickListener(new MatchVerticalTextView.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // A marquee tap first requires login; only a logged-in user is sent to the charge
                // page, tagged with marqueePage.
                if (LoginHelper.getInstance().checkLogin(getContext(), new LoginFrom(pageTag), AppContext.get().getString(R.string.login_title_match))) {
                    // 判断是否是登录转跳至充值页面
                    Navigator.openVipCharge(getActivity(), isVip, false, marqueePage);
                }
            }
        });
        // applyLayoutConfig reads the layout params of startOkAnimation and startOkButton, so it
        // must run after both are looked up above.
        applyLayoutConfig(view);
        // Loads loginRequired before any start click can read it.
        loadMatchConfig();
        // reset is true here, so the prize pictures are loaded into the presenter and it is
        // prepared for the first round.
        loadMatchData(true);
        initVerticalList();
    }

    private void initVerticalList() {
        // The marquee animates each change over 2000 ms and holds each line for another 2000 ms.
        verticalTextView.setAnimTime(2000);
        verticalTextView.setTextStillTime(2000);
        // The request object is created lazily and shared with loadMatchData and loadMatchResult.
        if (matchApi == null) {
            matchApi = new MatchRequest();
        }
        matchApi.requestMatchVertical(new ResultListenerDelegate<MatchVerticalBean>() {
            @Override
            public void onSuccess(MatchVerticalBean verticalBean, RequestTracker tracker) {
                // The callback can arrive after the view or activity is gone; this returns early
                // so no dead views are touched.
                if (verticalTextView == null || getContext() == null || AndroidUtilsCompat.isActivityDestroyed(getActivity())) {
                    return;
                }
                // View updates are posted to the UI thread because the callback thread is not
                // guaranteed to be the main one.
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Valid data fills and starts the marquee; empty or invalid data hides it,
                        // as an error does below.
                        if (verticalBean != null && verticalBean.dataIsValid()) {
                            verticalTextView.setTextList(verticalBean.data.data);
                            verticalTextView.startScroll();
                        } else {
                            verticalTextView.setVisibility(View.GONE);
                        }
                    }
                });
            }

            @Override
            public void onError(RequestTracker tracker, int errCode, String errMsg) {
                super.onError(tracker, errCode, errMsg);
                if (getContext() == null || AndroidUtilsCompat.isActivityDestroyed(getActivity()) || verticalTextView == null) {
                    return;
                }
                ThreadUtils.runOnUiThread(() -> hideVerticalView());
            }

            private void hideVerticalView() {
                verticalTextView.setVisibility(View.GONE);
            }
        });

    }

    private void playSuccessAnimation() {
        // The animation is loaded fresh for each success and kept in a field so
        // finishSuccessAnimation can change its fill setting.
        successAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.search_match_success_anim);
        succeedHintIcon.setImageResource(R.drawable.match_succeed_bg);
        succeedHintIcon.startAnimation(successAnimation);
        succeedHintIcon.setVisibility(View.VISIBLE);

        // A Handler built with no arguments uses the calling thread's looper. After 1500 ms the
        // animation is ended and the prize dialog is shown.
        new Handler().postDelayed(() -> finishSuccessAnimation(), 1500);
        // The success player is created once and reused; start replays it on later rounds.
        successPlayer = ensurePlayer(successPlayer, R.raw.match_success, true);
        if (successPlayer != null) {
            successPlayer.start();
        }
    }

    private void finishSuccessAnimation() {
        // The delayed call may run after the activity is destroyed, so it stops here in that case.
        if (succeedHintIcon == null || AndroidUtilsCompat.isActivityDestroyed(getActivity())) {
            return;
        }
        // Clearing fill-after stops the animation's last frame from sticking once the icon is
        // hidden.
        successAnimation.setFillAfter(false);
        succeedHintIcon.setVisibility(View.GONE);
        // 显示匹配结果弹窗
        showPrizeResult(matchResult);
        // 重新设置开始按钮可点击
        setStartButtonState(true);
    }


    /**
     * Builds a new popup on every call. Its rows come from the three labels, an empty third label
     * hides the third row, and the type argument picks the background and the filter view to drop
     * down under.
     */
    private void showSelectPopup(int type, String text1, String text2, String text3) {
        View view = getLayoutInflater().inflate(R.layout.popuwindow_match_select_layout, null);
        // The fourth argument makes the popup focusable, so a tap outside or the back key
        // dismisses it and fires the dismiss listener.
        selectPopup = new PopupWindow(view, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, true);
        selectPopup.setOutsideTouchable(true);
        selectPopup.setTouchable(true);
        selectPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Both branches restore the filter backgrounds; the first one also dismisses and
                // clears the field while the popup is still showing.
                if (selectPopup != null && selectPopup.isShowing()) {
                    resetFilterStyles();
                    dismissPopup();
                } else {
                    resetFilterStyles();
                }
            }
        });

        TextView tv1 = view.findViewById(R.id.match_popu_select_1);
        tv1.setText(text1);
        TextView tv2 = view.findViewById(R.id.match_popu_select_2);
        tv2.setText(text2);
        TextView tv3 = view.findViewById(R.id.match_popu_select_3);
        // The tipo popup passes an empty third label, so only the sex and activa popups show a
        // third row.
        if (!TextUtils.isEmpty(text3)) {
            tv3.setVisibility(View.VISIBLE);
            tv3.setText(text3);
        } else {
            tv3.setVisibility(View.GONE);
        }
        // Each row tap hands its row views and the popup type to its select handler.
        tv1.setOnClickListener(v -> {
            selectDefaultOption(tv1, tv2, type, v);
        });
        tv2.setOnClickListener(v -> {
            selectFirstOption(tv2, tv1, type, v);
        });
        tv3.setOnClickListener(v -> {
            selectThirdOption(tv2, tv1, tv3, type, v);
        });
        View popuLayout = view.findViewById(R.id.match_popu_layout);
        // Tipo drops down under the left filter view, sex under the middle one, and any other type
        // under the activa one.
        if (tipoOptionType == type) {
            popuLayout.setBackgroundResource(R.drawable.shape_match_popu_left_bg);
            selectPopup.showAsDropDown(tipoMoreView);
        } else if (sexOptionType == type) {
            popuLayout.setBackgroundResource(R.drawable.shape_match_popu_bg);
            selectPopup.showAsDropDown(sexMoreView);
        } else {
            popuLayout.setBackgroundResource(R.drawable.shape_match_popu_right_bg);
            selectPopup.showAsDropDown(activaMoreView);
        }
    }

    /**
     * First-row handler, which sets the chosen filter back to 0. A user who is not logged in gets
     * the login prompt and the popup stays open. A non-VIP user is sent to the charge page tagged
     * filterPage and the popup closes with no filter change. A VIP user gets the new title, a
     * hidden arrow icon and, when needed, a refill of the prize strip.
     */
    private void selectDefaultOption(TextView tv1, TextView tv2, int type, View v) {
        tv1.setBackgroundColor(Color.parseColor("#FCF9D0"));
        tv2.setBackgroundResource(R.drawable.shape_match_popu_bg);
        String text = tv1.getText().toString();
        if (!LoginHelper.getInstance().checkLogin(getContext(), new LoginFrom(pageTag), AppContext.get().getString(R.string.login_title_match))) {
            // 未登录 return
            return;
        }
        if (!isVip) {
            // 未开通会员时点击不可以再次选择并弹窗提示开通会员，已开通会员可以再次选择并更改筛选条件
            Navigator.openVipCharge(getActivity(), isVip, false, filterPage);
            dismissPopup();
            return;
        }
        // The earlier values are kept so the strip is refilled only on a real change. For example,
        // selectedSex 2 to 0 refills, but 0 to 0 does not.
        int last_type = selectedTipo;
        int last_sex = selectedSex;
        if (tipoOptionType == type) {
            selectedTipo = 0;
            tipoMoreTitle.setText(text);
            tipoMoreIcon.setVisibility(View.GONE);
        } else if (sexOptionType == type) {
            selectedSex = 0;
            sexMoreTitle.setText(text);
            sexMoreIcon.setVisibility(View.GONE);
        } else {
            activaMoreTitle.setText(text);
            activaMoreIcon.setVisibility(View.GONE);
        }
        resetFilterStyles();
        dismissPopup();
        // 筛选条件发生变化刷新滚动控制器
        if (last_type != selectedTipo || last_sex != selectedSex) {
            prizeView.fillImages(selectedTipo, selectedSex);
            refreshPrizeView();
        }
    }

    /**
     * Second-row handler. It follows the same login and VIP gates as the first-row handler and
     * sets the chosen filter to 1.
     */
    private void selectFirstOption(TextView tv1, TextView tv2, int type, View v) {
        tv1.setBackgroundResource(R.drawable.shape_match_popu_select);
        tv2.setBackgroundResource(R.color.white);
        String text = tv1.getText().toString();
        if (!LoginHelper.getInstance().checkLogin(getContext(), new LoginFrom(pageTag), AppContext.get().getString(R.string.login_title_match))) {
            // 未登录 return
            return;
        }
        if (!isVip) {
            Navigator.openVipCharge(getActivity(), isVip, false, filterPage);
            dismissPopup();
            return;
        }
        int last_type = selectedTipo;
        int last_sex = selectedSex;
        if (tipoOptionType == type) {
            selectedTipo = 1;
            tipoMoreTitle.setText(text);
            tipoMoreIcon.setVisibility(View.GONE);
        } else if (sexOptionType == type) {
            selectedSex = 1;
            sexMoreTitle.setText(text);
            sexMoreIcon.setVisibility(View.GONE);
        } else {
            activaMoreTitle.setText(text);
            activaMoreIcon.setVisibility(View.GONE);
        }
        resetFilterStyles();
        dismissPopup();
        if (last_type != selectedTipo || last_sex != selectedSex) {
            prizeView.fillImages(selectedTipo, selectedSex);
            refreshPrizeView();
        }
    }

    /**
     * Third-row handler. Its title text comes from the third row. Only the sex filter changes
     * value, to 2; the tipo popup hides its third row, so a tipo tap never gets here.
     */
    private void selectThirdOption(TextView tv1, TextView tv2, TextView tv3, int type, View v) {
        tv1.setBackgroundResource(R.drawable.shape_match_popu_select);
        tv2.setBackgroundResource(R.color.white);
        String text = tv3.getText().toString();
        if (!LoginHelper.getInstance().checkLogin(getContext(), new LoginFrom(pageTag), AppContext.get().getString(R.string.login_title_match))) {
            return;
        }
        if (!isVip) {
            Navigator.openVipCharge(getActivity(), isVip, false, filterPage);
            dismissPopup();
            return;
        }
        int last_type = selectedTipo;
        int last_sex = selectedSex;
        if (tipoOptionType == type) {
            tipoMoreTitle.setText(text);
            tipoMoreIcon.setVisibility(View.GONE);
        } else if (sexOptionType == type) {
            selectedSex = 2;
            sexMoreTitle.setText(text);
            sexMoreIcon.setVisibility(View.GONE);
        } else {
            activaMoreTitle.setText(text);
            activaMoreIcon.setVisibility(View.GONE);
        }
        resetFilterStyles();
        dismissPopup();
        if (last_type != selectedTipo || last_sex != selectedSex) {
            prizeView.fillImages(selectedTipo, selectedSex);
            refreshPrizeView();
        }
    }

    /**
     * Nulling the field after dismiss means a second call, such as the one from the dismiss
     * listener, does nothing.
     */
    private void dismissPopup() {
        if (selectPopup != null) {
            selectPopup.dismiss();
            selectPopup = null;
        }
    }

    /**
     * The guard covers calls made before initViews has looked up the filter views.
     */
    private void resetFilterStyles() {
        if (tipoMoreView == null || sexMoreView == null || activaMoreView == null) {
            return;
        }
        tipoMoreView.setBackgroundResource(R.drawable.shape_match_select_bg);
        sexMoreView.setBackgroundColor(Color.parseColor("#ffffff"));
        activaMoreView.setBackgroundResource(R.drawable.shape_match_select_bg);
    }

    @Override
    public void onClick(View v) {
        // All clickable views share this dispatch by view id.
        switch (v.getId()) {
            case R.id.back:
                if (getActivity() != null) {
                    getActivity().finish();
                }
                break;
            // The scroll layout is wired to this listener in applyLayoutConfig and starts a round
            // exactly like the start button.
            case R.id.match_scroll_layout:
            case R.id.match_start_ok:
                // 因为matchsrcollpresenterimpl滚动结束后会把按钮设可点，所以双保险点击时也判断；
                if (!isStartButtonEnabled()) {
                    return;
                }
                // 匹配点击打点
                String way = "";
                if (v.getId() == R.id.match_scroll_layout) {
                    way = "scroll";
                }
                // The || short-circuits, so checkLogin is called only when loginRequired is false;
                // a false result sends the guest stat below.
                if (loginRequired || LoginHelper.getInstance().checkLogin(getContext(), new LoginFrom(pageTag), AppContext.get().getString(R.string.login_title_match))) {
                    // 登录了
                    // 是否是vip用户
                    if (isVip) {
                        StatDispatcher.dispatch("match_start_click", new StatEntity(selectedTipo + "/" + selectedSex, "vipuser", String.valueOf(residualTimes), way));
                    } else {
                        StatDispatcher.dispatch("match_start_click", new StatEntity(selectedTipo + "/" + selectedSex, "notvipuser", String.valueOf(residualTimes), way));
                    }
                    // 剩余次数是否大于0，为0时vip用户提示，非vip用户打开会员界面
                    if (residualTimes > 0) {
                        // 匹配
                        if (isStartButtonEnabled()) {
                            // 打点
                            if (isVip) {
                                StatDispatcher.dispatch("match_start", new StatEntity(selectedTipo + "/" + selectedSex, "vipuser", String.valueOf(residualTimes)));
                            } else {
                                StatDispatcher.dispatch("match_start", new StatEntity(selectedTipo + "/" + selectedSex, "notvipuser", String.valueOf(residualTimes)));
                            }
                            // The button is disabled for the whole round, so the guard above
                            // ignores further taps until the result has been shown.
                            setStartButtonState(false);
                            // 开始动画
                            prizeView.smoothScrollAll();
                            // The scroll and this request run side by side. onScrollFinished
                            // decides the outcome from whatever matchResult holds when the scroll
                            // ends. The field is cleared first, and this request's callbacks set or
                            // clear it.
                            matchResult = null;
                            // The filters are sent as sex and the tipo value as a string, for
                            // example sex 1 and "0".
                            loadMatchResult(selectedSex, String.valueOf(selectedTipo));
                            // The start sound is created on first use and restarted on each round.
                            startPlayer = ensurePlayer(startPlayer, R.raw.match_start, true);
                            if (startPlayer != null) {
                                startPlayer.start();
                            }

                            scrollPlayer = ensurePlayer(scrollPlayer, R.raw.match_scroll, false);
                            if (scrollPlayer != null) {
                                // The scroll player is reused, so rewinding to 0 makes every round
                                // play the sound from its beginning.
                                scrollPlayer.seekTo(0);
                                scrollPlayer.start();
                            }
                        }
                    } else if (isVip) {
                        ToastUtils.show(getContext(), AppContext.get().getString(R.string.match_residue_hint));
                    } else {
                        Navigator.openVipCharge(getActivity(), isVip, false, timesPage);
                    }
                } else {
                    // 未登录
                    StatDispatcher.dispatch("match_start_click", new StatEntity(selectedTipo + "/" + selectedSex, "guest", String.valueOf(residualTimes), way));

                }
                break;
            case R.id.match_tipo_more:
                // Each filter tap highlights its own view, resets the other two, then opens that
                // filter's popup with its row labels.
                tipoMoreView.setBackgroundResource(R.drawable.shape_match_select_left);
                sexMoreView.setBackgroundColor(Color.parseColor("#ffffff"));
                activaMoreView.setBackgroundResource(R.drawable.shape_match_select_bg);
                showSelectPopup(tipoOptionType, AppContext.get().getString(R.string.there_is_no_limit_to), AppContext.get().getString(R.string.lonely_people), "");
                break;
            case R.id.match_sex_more:
                tipoMoreView.setBackgroundResource(R.drawable.shape_match_select_bg);
                sexMoreView.setBackgroundColor(Color.parseColor("#FFFC16"));
                activaMoreView.setBackgroundResource(R.drawable.shape_match_select_bg);
                showSelectPopup(sexOptionType, AppContext.get().getString(R.string.there_is_no_limit_to), AppContext.get().getString(R.string.female), AppContext.get().getString(R.string.male));
                break;
            case R.id.match_activa_more:
                tipoMoreView.setBackgroundResource(R.drawable.shape_match_select_bg);
                sexMoreView.setBackgroundColor(Color.parseColor("#ffffff"));
                activaMoreView.setBackgroundResource(R.drawable.shape_match_select_right);
                showSelectPopup(activaOptionType, AppContext.get().getString(R.string.there_is_no_limit_to), AppContext.get().getString(R.string.one_hour_active), AppContext.get().getString(R.string.one_day_active));
                break;
            // A head tap only prompts login; it does nothing else for a logged-in user.
            case R.id.match_head_img:
                LoginHelper.getInstance().checkLogin(getContext(), new LoginFrom(pageTag), AppContext.get().getString(R.string.login_title_match));
                break;
            case R.id.match_name:
                // A name tap prompts login, then opens the charge page tagged vipPage.
                if (LoginHelper.getInstance().checkLogin(getContext(), new LoginFrom(pageTag), AppContext.get().getString(R.string.login_title_match))) {
                    Navigator.openVipCharge(getActivity(), isVip, false, vipPage);
                }
                break;
        }
    }

    /**
     * Fetches tries, VIP status, prize pictures and reset time. reset is true on the first load,
     * which also refills and prepares the strip; the VIP broadcast passes false, which only
     * updates counts, the VIP badge and the countdown.
     */
    private void loadMatchData(final boolean reset) {
        if (matchApi == null) {
            matchApi = new MatchRequest();
        }
        matchApi.requestMatchInfo(new ResultListenerDelegate<MatchRemoteData>() {
            @Override
            public void onSuccess(MatchRemoteData data, RequestTracker tracker) {
                // On a missing context, invalid data or a dead activity the method returns. If the
                // activity is still alive and reset is true, the start button is kept disabled
                // first.
                if (getContext() == null || !data.dataIsValid() || AndroidUtilsCompat.isActivityDestroyed(getActivity())) {
                    if (!AndroidUtilsCompat.isActivityDestroyed(getActivity())) {
                        if (reset) {
                            ThreadUtils.runOnUiThread(() -> resetStartButton());
                        }
                    }
                    return;
                }
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The remaining tries go into the hint text through the format string's
                        // placeholder.
                        residualTimes = data.data.residual_times;
                        //免费次数
                        surplusHintText.setText(String.format(AppContext.get().getString(R.string.match_surplus_hint), residualTimes));
                        isVip = data.data.vip_info.is_vip;
                        updateVipIcon(isVip);
                        if (reset) {
                            // Prize pictures are set before fillImages picks from them for the
                            // current filters; refreshPrizeView then leads to onPrepared.
                            prizeView.setPrizeData(data.data.prize_pics);
                            prizeView.fillImages(selectedTipo, selectedSex);
                            refreshPrizeView();
                        }
                        // refresh_time is multiplied by 1000 as a long, so 3600 becomes 3,600,000
                        // ms, a one-hour countdown, without int overflow.
                        startCountDown(data.data.refresh_time * 1000L);
                    }
                });
            }

            private void resetStartButton() {
                if (reset) {
                    setStartButtonState(false);
                }
            }
        });

    }


    /**
     * The timer ticks every 1000 ms and writes into countDownText.
     */
    private void startCountDown(long millisInFuture) {
        // Any running timer is cancelled and a new one is built with this call's duration.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new MatchCountDownTimer(countDownText, millisInFuture, 1000);
        countDownTimer.start();
    }

    /**
     * Requests this round's result. It does nothing if matchApi was never created, which initViews
     * prevents by calling loadMatchData first.
     */
    private void loadMatchResult(int sex, String type) {
        if (matchApi == null) {
            return;
        }
        matchApi.requestMatchResult(sex, type, new LoadListenerAdapter<MatchResultInfo>() {
            @Override
            public void onSuccess(MatchResultInfo data, RequestTracker tracker) {
                // If the activity is gone, matchResult stays null, as onClick left it.
                if (AndroidUtilsCompat.isActivityDestroyed(getActivity())) {
                    return;
                }
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // An invalid body or a nonzero error code counts as no result, so
                        // onScrollFinished shows the failure dialog.
                        if (data == null || !data.dataIsValid() || (data.getErrCode() != 0)) {
                            matchResult = null;
                            return;
                        }
                        // 将头像传入滚动控制器
                        String type = data.data.prize_info.prize_type;
                        // A head URL is passed only for a "user" prize that has user info; other
                        // prize types pass an empty string.
                        String headUrl = "";
                        if ("user".equals(type) && data.data.prize_info.user_info != null) {
                            headUrl = data.data.prize_info.user_info.avatar;
                        }
                        // The presenter gets the outcome before matchResult is stored, so the
                        // strip can land on the right image.
                        prizeView.setMatchResult(data.data.prize_info.is_prize, type, headUrl);
                        matchResult = data.data;
                        // The server's count replaces the local one, which updates the hint text
                        // for the next round.
                        residualTimes = matchResult.residual_times;
                        surplusHintText.setText(String.format(AppContext.get().getString(R.string.match_surplus_hint), residualTimes));
                    }
                });
            }

            @Override
            public void onError(RequestTracker tracker, int errCode, String errMsg) {
                // A failed request leaves no result, so the scroll end falls to the failure path.
                matchResult = null;
            }
        });
    }

    /**
     * Chooses the dialog for a winning result: a user card, a flower gift dialog, another gift
     * dialog, or a failure dialog for any other prize type. The parameter hides the field of the
     * same name, so only the passed value is used.
     */
    private void showPrizeResult(MatchResultInfo.MatchResult matchResult) {
        if (matchResult == null || matchResult.prize_info == null) {
            return;
        }
        Dialog dialog = null;
        // A non-winning result shows the failure dialog and returns before a dismiss listener is
        // attached.
        if (!matchResult.prize_info.is_prize) {
            // 匹配失败
            MatchFailureDialog.showMatchFailure(getContext());
            return;
        } else {
            MatchResultInfo.GiftInfo giftInfo = matchResult.prize_info.gift_info;
            String prize_type = matchResult.prize_info.prize_type;
            if ("user".equals(prize_type)) {
                MatchResultInfo.MatchUserInfo user_info = matchResult.prize_info.user_info;
                if (null == user_info) {
                    return;
                }
                // The last stat field is "robot" when user_info.mihuo is true, otherwise "user".
                StatDispatcher.dispatch("match_result_show", new StatEntity(String.valueOf(user_info.gender), "user", user_info.uid, user_info.mihuo ? "robot" : "user"));
                // The user dialog needs a live activity, so the check comes right before building
                // it.
                if (AndroidUtilsCompat.isActivityDestroyed(getActivity())) {
                    return;
                }
                dialog = MatchUserDialog.showUserDialog(getActivity(), user_info);
                ((MatchUserDialog) dialog).setChatListener(uid -> sendMatchRequest(uid));
            } else if ("gift".equals(prize_type)) {
                // Gifts whose gift_type is "flower" go to the gift dialog with recipient users;
                // other types go to the generic prize dialog. A null giftInfo shows no dialog.
                if (giftInfo != null) {
                    if ("flower".equals(giftInfo.gift_type)) {
                        StatDispatcher.dispatch("match_result_show", new StatEntity("", "gift", String.valueOf(giftInfo.gift_id), String.valueOf(giftInfo.quantity)));
                        dialog = MatchPrizeGiftDialog.showGiftDialog(getContext(), giftInfo.gift_id, matchResult.prize_info.prize_prompt, giftInfo.gift_icon, giftInfo.quantity, giftInfo.users);
                    } else {
                        StatDispatcher.dispatch("match_result_show", new StatEntity("", "gift", giftInfo.gift_type, String.valueOf(giftInfo.quantity)));
                        dialog = MatchPrizeDialog.showPrizeDialog(getContext(), giftInfo.quantity, giftInfo.gift_name, giftInfo.gift_icon, giftInfo.gift_desc, giftInfo.gift_type);
                    }
                }
            } else {
                // 其他奖品类型按匹配失败处理
                StatDispatcher.dispatch("match_result_show", new StatEntity("", "none"));
                dialog = MatchFailureDialog.showMatchFailure(getContext());
            }
        }
        // Any dialog shown here prepares the strip again when it closes, ready for the next round.
        if (dialog != null) {
            dialog.setOnDismissListener(dialog1 -> onPrizeDialogDismissed(dialog1));
        }
    }

    /**
     * Sends a detail request for the chosen uid with no listener, so its outcome is not handled
     * here.
     */
    private void sendMatchRequest(String uid) {
        if (matchApi != null)
            matchApi.requestMatchDetail(uid, null);
    }

    /**
     * 中奖结果展示弹窗消失后
     */
    private void onPrizeDialogDismissed(DialogInterface dialog1) {
        refreshPrizeView();
    }

    @Override
    public void onDestroyView() {
        dismissPopup();
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (verticalTextView != null) {
            verticalTextView.stopScroll();
        }
        if (startOkAnimation != null) {
            startOkAnimation.cancelAnimation();
        }
        if (lottieView != null) {
            lottieView.cancelAnimation();
        }
        startPlayer = releasePlayer(startPlayer);
        scrollPlayer = releasePlayer(scrollPlayer);
        successPlayer = releasePlayer(successPlayer);
        if (vipReceiver != null) {
            LocalBroadcastManager.getInstance(AppContext.get()).unregisterReceiver(vipReceiver);
        }
        LoginManager.getInstance().removeLoginListener(this);
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (startOkAnimation != null) {
            startOkAnimation.cancelAnimation();
        }
        if (lottieView != null) {
            lottieView.cancelAnimation();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (startOkAnimation != null) {
            startOkAnimation.playAnimation();
        }
        if (lottieView != null) {
            lottieView.playAnimation();
        }
    }

    /**
     * Always sets the button's enabled state. In the centred layout it also plays or stops both
     * animations and shows or hides them with the button, so they are hidden during a round.
     */
    private void setStartButtonState(boolean state) {
        if (null != startOkButton) {
            startOkButton.setEnabled(state);
            if (useCenteredLayout && startOkAnimation != null && lottieView != null) {
                if (state) {
                    startOkAnimation.playAnimation();
                    lottieView.playAnimation();
                } else {
                    startOkAnimation.cancelAnimation();
                    lottieView.cancelAnimation();
                }

                startOkButton.setVisibility(state ? View.VISIBLE : View.GONE);
                startOkAnimation.setVisibility(state ? View.VISIBLE : View.GONE);
                lottieView.setVisibility(state ? View.VISIBLE : View.GONE);
            }
        }
    }

    private boolean isStartButtonEnabled() {
        // Reports false before the button has been looked up, so start taps are ignored until
        // initViews has run.
        return null != startOkButton && startOkButton.isEnabled();
    }

    private void refreshPrizeView() {
        // Asks the presenter to prepare the next round; it answers through onPrepared. This is
        // called after the first load, after a filter change, and after each result dialog closes.
        prizeView.prepareMatch(2, 20, true);
    }

    /**
     * Countdown that writes hours and minutes plus the suffix into the text view. It holds the
     * view weakly and cancels itself once the view has been collected.
     */
    public class MatchCountDownTimer extends CountDownTimer {
        WeakReference<TextView> viewRef;

        MatchCountDownTimer(TextView view, long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // A cleared reference means the view is gone, so the timer stops instead of ticking on
            // with no view.
            if (viewRef == null || viewRef.get() == null) {
                cancel();
                return;
            }

            if (!AndroidUtilsCompat.isActivityDestroyed(getActivity())) {
                // Each tick shows the remaining time, formatted as hours and minutes, followed by
                // the reset suffix.
                String content = TimeFormatUtils.formatHourMinute(millisUntilFinished) + countDownSuffix;
                viewRef.get().setText(content);
            }
        }

        @Override
        public void onFinish() {
            if (viewRef == null || viewRef.get() == null) {
                cancel();
                return;
            }
            if (!AndroidUtilsCompat.isActivityDestroyed(getActivity())) {
                // On finish the text shows zero hours and zero minutes with the same suffix.
                String content = "0h 0m" + countDownSuffix;
                viewRef.get().setText(content);
            }
        }
    }

    @Override
    public void onPrepared(boolean success) {
        if (success) {
            setStartButtonState(true);
        }
    }

    @Override
    public void onScrollFinished() {
        if (!AndroidUtilsCompat.isActivityDestroyed(getActivity())) {
            if (matchResult == null || matchResult.prize_info == null) {
                // 匹配失败
                StatDispatcher.dispatch("match_result_show", new StatEntity("", "none"));
                setStartButtonState(true);
                // 重新设置开始按钮可点击
                Dialog failureDialog = MatchFailureDialog.showMatchFailure(getContext());
                if (failureDialog != null) {
                    failureDialog.setOnDismissListener(dialog -> onEmptyResultDismissed(dialog));
                }
                return;
            }
            // 中奖
            if (matchResult.prize_info.is_prize) {
                // 动画在这
                playSuccessAnimation();
            } else {
                // 匹配失败
                StatDispatcher.dispatch("match_result_show", new StatEntity("", "none"));
                setStartButtonState(true);
                // 重新设置开始按钮可点击
                Dialog failureDialog = MatchFailureDialog.showMatchFailure(getContext());
                if (failureDialog != null) {
                    failureDialog.setOnDismissListener(dialog -> onNoPrizeDismissed(dialog));
                }
            }
        }
    }

    /**
     * Closing the no-prize dialog readies the strip for another round.
     */
    private void onNoPrizeDismissed(DialogInterface dialog1) {
        refreshPrizeView();
    }


    /**
     * Closing the dialog for a missing result readies the strip for another round.
     */
    private void onEmptyResultDismissed(DialogInterface dialog11) {
        refreshPrizeView();
    }

    @Override
    public void loginSuccess() {
        if (AndroidUtilsCompat.isActivityDestroyed(getActivity())) {
            return;
        }
        String name = User.getInstance().getName();
        nameText.setText(name);
        String url = User.getInstance().getAvatar();
        ImageLoader.load(headImage, url);
        if (vipInfoApi == null) {
            vipInfoApi = new VipRequest();
        }
        vipInfoApi.requestVipInfo(User.getInstance().getId(), new LoadListenerAdapter<VipInfoRemoteData>() {
            @Override
            public void onSuccess(VipInfoRemoteData data, RequestTracker tracker) {
                if (AndroidUtilsCompat.isActivityDestroyed(getActivity())) {
                    return;
                }
                // The reply arrives on a request callback, so the badge update is posted to the UI
                // thread.
                ThreadUtils.runOnUiThread(()-> applyVipInfo(data));
            }

            private void applyVipInfo(VipInfoRemoteData data) {
                // Each level of the reply is checked for null; if any is missing, the badge stays
                // as it is.
                if (data != null && data.data != null && data.data.vip_info != null) {
                    updateVipIcon(data.data.vip_info.is_vip);
                }
            }
        });
    }

    @Override
    public void logOut() {

    }

    /**
     * The badge is drawn at the end of the name text: one drawable for VIP and a grey one
     * otherwise. The guard covers calls made before the view exists.
     */
    private void updateVipIcon(boolean vip) {
        if (nameText == null) {
            return;
        }

        if (vip) {
            nameText.setCompoundDrawablesWithIntrinsicBounds(null,  null, AndroidUtilsCompat.getDrawable(getResources(), R.drawable.vip_small), null);
        } else {
            nameText.setCompoundDrawablesWithIntrinsicBounds(null,  null, AndroidUtilsCompat.getDrawable(getResources(), R.drawable.vip_gray), null);
        }
    }

    @Override
    public void guestLoginSuccess() {
    }

    @Override
    public void onClickLogin(int type) {
    }

    /**
     * Always wires the scroll layout as a start trigger. A remote value of 0 keeps the default
     * layout. Any other value moves the button and its animation from the bottom to the centre,
     * swaps the button background and zeroes three margins.
     */
    private void applyLayoutConfig(View root) {
        View scrollLayout = root.findViewById(R.id.match_scroll_layout);
        scrollLayout.setOnClickListener(this);

        long result = RemoteConfigHelper.getLong2(R.string.fbr_match_btn, false);
        if (result == 0) {
            return;
        }

        // Set before the layout changes so setStartButtonState knows to toggle visibility from now
        // on.
        useCenteredLayout = true;

        RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) startOkAnimation.getLayoutParams();
        // ALIGN_PARENT_BOTTOM is removed before CENTER_IN_PARENT is added so the two rules do not
        // apply together.
        params1.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params1.addRule(RelativeLayout.CENTER_IN_PARENT);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) startOkButton.getLayoutParams();
        params.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        AndroidUtilsCompat.setBackground(startOkButton, getResources(), R.drawable.shape_user_head_back2);

        View helpLayout = root.findViewById(R.id.layout_help);
        RelativeLayout.LayoutParams helpParams = (RelativeLayout.LayoutParams) helpLayout.getLayoutParams();
        helpParams.topMargin = 0;

        RelativeLayout.LayoutParams scrollLayoutParams = (RelativeLayout.LayoutParams) scrollLayout.getLayoutParams();
        scrollLayoutParams.bottomMargin = 0;

        RelativeLayout.LayoutParams shadowParams = (RelativeLayout.LayoutParams) root.findViewById(R.id.shadow).getLayoutParams();
        shadowParams.bottomMargin = 0;
    }


    /**
     * Each player field is created once per view and reused. MediaPlayer.create returns null when it cannot
     * create a player, so every caller checks for null.
     */
    private MediaPlayer ensurePlayer(MediaPlayer player, int rawId, boolean sync) {
        // A player is built only when the field is empty; an existing one is returned as is, so
        // each field must keep to one sound.
        if (player == null) {
            player = MediaPlayer.create(getActivity(), rawId);
        }
        return player;
    }

    /** Releases a player made by ensurePlayer, if any, and gives the null to store in its field. */
    private static MediaPlayer releasePlayer(MediaPlayer player) {
        if (player != null) {
            player.release();
        }
        return null;
    }

    private void loadMatchConfig () {
        // loginRequired is true only when the remote value equals 2; any other value leaves it
        // false.
        loginRequired = RemoteConfigHelper.getLong3(R.string.fbr_match_login) == 2;
    }

    /**
     * Receives VIP status changes sent as local broadcasts.
     */
    private class MatchVipReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.d("match", "VipReceiver onReceive");
            // A missing intent or action, or a destroyed activity, stops handling here.
            if (intent == null || TextUtils.isEmpty(intent.getAction()) || AndroidUtilsCompat.isActivityDestroyed(getActivity())) {
                return;
            }

            String action =intent.getAction();

            switch (action) {
                case "action_update_vip":
                    // The flag defaults to false when the extra is absent.
                    isVip = intent.getBooleanExtra("key_is_vip", false);
                    // Only for a logged-in user is the badge updated and match info reloaded with
                    // reset false, so tries and the countdown refresh without rebuilding the
                    // strip.
                    if (User.getInstance().isLogin()) {
                        updateVipIcon(isVip);
                        loadMatchData(false);
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
