/*
 * Manages the room's daily sign-in. The full constructor subscribes to the sign-in list and result
 * LiveData on the fragment's view lifecycle, so it needs the fragment's view to exist. A non-empty
 * list is copied into roomState.signIn, and the icon is shown when today's entry is unsigned.
 * signIn opens a single reused SignInDialog whose confirm callback checks permission and asks the
 * view model to sign in. The result handler reports the outcome, marks today as signed in that
 * shared list object, lowers the remaining coins and reloads the room on a level-up.
 */
package com.dralerel.live.room;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.peldavo.gids.baselibs.stat.StatDispatcher;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.utils.AppContext;
import com.dralerel.live.R;
import com.dralerel.live.contract.LiveRoomView;
import com.dralerel.live.contract.Refreshable;
import com.dralerel.live.data.response.LiveSignInListResp;
import com.dralerel.live.data.response.LiveSignInResp;
import com.dralerel.live.ui.dialog.SignInDialog;
import com.dralerel.live.viewmodel.LiveRoomViewModel;
import com.dralerel.live.viewmodel.LiveRoomViewModel2;

/**
 * 签到管理辅助类
 *
 * 职责：
 *   1. 签到弹窗的创建、显示和关闭。
 *   2. 签到图标的显示管理。
 *   3. 订阅签到列表和签到结果并处理。
 */
public class SignInHelper {

    /** 签到弹窗实例 */
    private SignInDialog dialog;

    /**
     * Set only when the fragment passed to the constructor implements LiveRoomView; used for
     * result toasts and reload.
     */
    private LiveRoomView roomCallback;

    /** 签到图标 */
    private ImageView signInIcon;

    /** LiveRoomViewModel：观察签到列表和结果 */
    private LiveRoomViewModel viewModel;

    /** LiveRoomViewModel2：存储签到列表到 signIn 字段 */
    private LiveRoomViewModel2 roomState;

    /**
     * Subscribes to nothing and leaves both view models and the callback null.
     */
    public SignInHelper() {
    }

    /**
     * 带 ViewModel 参数的完整构造函数。
     *
     * @param fragment  所在页面（用于订阅生命周期；若实现 LiveRoomView 则作为回调）
     * @param roomState LiveRoomViewModel2 实例（用于把签到列表写入 signIn 字段）
     * @param viewModel LiveRoomViewModel 实例（用于订阅签到列表 / 结果）
     */
    public SignInHelper(Fragment fragment, LiveRoomViewModel2 roomState, LiveRoomViewModel viewModel) {
        // The view models are stored before observeSignIn runs, because it reads viewModel and
        // returns early when it is null.
        this.viewModel = viewModel;
        this.roomState = roomState;
        observeSignIn(fragment);
        if (fragment instanceof LiveRoomView) {
            roomCallback = (LiveRoomView) fragment;
        }
    }

    /**
     * 创建并显示签到弹窗；弹窗已存在时只更新剩余币数。
     *
     * @param context 页面上下文
     * @param signInData 签到列表数据（包含天数、已签到、奖励等）
     * @param signInActionCallback 回调：确认签到时调用
     */
    public void showSignInDialog(Context context, LiveSignInListResp.LiveSignIn signInData, Refreshable signInActionCallback) {
        // The dialog is built once. Later calls only update the coin count, so new signInData or a
        // new callback does not reach an existing dialog until clearDialog is called.
        if (dialog == null) {
            dialog = new SignInDialog(context, signInData, signInActionCallback);
        } else {
            dialog.updateCoinNum(signInData.SurplusCoinNum);
        }
        dialog.show();
    }

    /**
     * 签到结果处理：更新金币余额，把今天的项标记为已签到，并刷新弹窗。
     *
     * @param resp 签到响应数据
     * @param viewModel LiveSignInListResp.LiveSignIn 对象（含列表和金币数）
     * @return 本次签到奖励的币数（无列表或无今天的项时返回 0）
     */
    public int applySignInResult(LiveSignInResp resp, LiveSignInListResp.LiveSignIn viewModel) {
        // The balance is pushed to LiveController only when the response carries a positive value.
        if (resp.data != null && resp.data.coin_balance > 0) {
            // 更新金币余额
            LiveController.getInstance().setBalance(resp.data.coin_balance);
        }

        int number = 0;
        // The parameter named viewModel shadows the field and is the sign-in list object; its
        // entries and SurplusCoinNum are changed in place.
        if (viewModel != null && viewModel.list != null) {
            for (LiveSignInListResp.LiveSignInfo item : viewModel.list) {
                // Only the first entry with is_today > 0 is handled. For example, SurplusCoinNum
                // 30 and coin 50 leave 0 remaining and return 50.
                if (item.is_today <= 0) {
                    continue;
                }
                item.is_signin = 1;
                viewModel.SurplusCoinNum -= item.coin;
                number = item.coin;
                // 剩余币数不能为负数
                if (viewModel.SurplusCoinNum < 0) {
                    viewModel.SurplusCoinNum = 0;
                }
                break;
            }
            // The dialog's coin count is refreshed only while it is showing.
            if (dialog != null && dialog.isShowing()) {
                dialog.updateCoinNum(viewModel.SurplusCoinNum);
            }
        }
        return number;
    }

    /** 关闭正在显示的签到弹窗 */
    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /** 清空 dialog 引用 */
    public void clearDialog() {
        // After clearing, the next showSignInDialog builds a new dialog with fresh data and a
        // fresh callback.
        dialog = null;
    }

    /**
     * 订阅 viewModel 上的签到列表和签到结果。
     */
    private void observeSignIn(Fragment fragment) {
        if (viewModel == null) return;

        // 观察签到列表
        viewModel.getSignInListResult().observe(fragment.getViewLifecycleOwner(), this::onSignInList);

        // 观察签到结果
        viewModel.getSignInResult().observe(fragment.getViewLifecycleOwner(), this::onSignInResult);
    }

    /**
     * 处理签到列表数据：列表非空时保存并刷新图标。
     */
    private void onSignInList(LiveSignInListResp.LiveSignIn signData) {
        // A null or empty list leaves the stored signIn and the icon unchanged.
        if (roomState == null || signData == null) return;

        if (signData.list != null && signData.list.size() > 0) {
            roomState.signIn.set(signData);
            refreshSignInIcon();
        }
    }

    /**
     * 处理签到结果。
     */
    private void onSignInResult(LiveSignInResp signResp) {
        if (roomState == null) return;

        // Error code 0 counts as success; a null response takes the failure branch.
        if (signResp != null && signResp.getErrCode() == 0) {
            if (roomCallback != null) {
                roomCallback.showResult(true, AppContext.get().getString(R.string.live_sign_success));
            }
            // 签到成功后刷新本地数据
            applySignInResult(signResp, roomState.signIn.get());
            // 埋点：签到成功
            StatDispatcher.dispatch("7_check_in_get", new StatEntity("result", "room", "1"));
            // 等级提升时刷新
            if (roomCallback != null
                    && signResp.data != null && signResp.data.level_info != null) {
                // Only a positive level_up triggers reload on the room callback.
                if (signResp.data.level_info.level_up > 0) {
                    roomCallback.reload();
                }
            }
        } else {
            if (roomCallback != null) {
                roomCallback.showResult(true, AppContext.get().getString(R.string.live_sign_fail));
            }
            // 埋点：签到失败
            String errCode = signResp != null ? String.valueOf(signResp.getErrCode()) : "";
            // The failure stat carries the error code, or an empty string when there was no
            // response.
            StatDispatcher.dispatch("7_check_in_get", new StatEntity("result", "room", "0", errCode));
        }
    }

    // ==================== 签到图标管理 ====================


    /**
     * 绑定签到图标。
     * 已有签到列表时立即刷新图标，否则在已登录时拉取签到列表。
     *
     * @param iconView 签到图标 View
     */
    public void bindSignInIcon(ImageView iconView) {
        this.signInIcon = iconView;
        // An existing list refreshes the icon at once. Otherwise a logged-in user triggers
        // loadSignInList, whose result returns through onSignInList.
        if (roomState.signIn.get() == null || roomState.signIn.get().list == null) {
            if (LiveController.getInstance().getUiCallback().isLoggedIn()) {
                viewModel.loadSignInList(LiveController.getInstance().getUserAccount().getUid());
            }
        } else {
            refreshSignInIcon();
        }
    }

    /**
     * 处理点击签到图标：显示签到弹窗，确认时检查登录后发起签到。
     */
    public void signIn(Context context, LiveSignInListResp.LiveSignIn signData) {
        // The confirm callback re-checks permission at tap time, so a user who logs in while the
        // dialog is open can still sign in.
        showSignInDialog(context, signData, new Refreshable() {
            @Override
            public void refresh() {
                if (viewModel == null) return;
                // 未登录时引导登录
                if (LiveController.getInstance().getUiCallback()
                        .checkPermission(context, "live",
                                AppContext.get().getString(R.string.login_live_sign))) {
                    viewModel.signIn(LiveController.getInstance().getUserAccount().getUid());
                    // 埋点：点击签到，已登录
                    StatDispatcher.dispatch("7_check_in_get", new StatEntity("click", "room", "1"));
                } else {
                    // 埋点：点击签到，未登录
                    StatDispatcher.dispatch("7_check_in_get", new StatEntity("click", "room", "0"));
                }
            }
        });
        // 埋点：7_check_in 直播间签到
        StatDispatcher.dispatch("7_check_in", new StatEntity("click", "room"));
    }

    /**
     * 刷新签到图标显示状态。
     * 遍历签到列表找到今天未签到的项：有则显示图标。
     */
    private void refreshSignInIcon() {
        // This method only ever shows the icon and never hides it; logged-out users return before
        // any change.
        if (LiveController.getInstance().getUiCallback().isLoggedIn() == false) {
            return; // 未登录不显示
        }
        // 查找 is_today>0 && is_signin<=0 的项
        boolean visible = false;
        // Needs roomState.signIn with a list; both callers reach here only after such a list is
        // stored.
        for (LiveSignInListResp.LiveSignInfo item : roomState.signIn.get().list) {
            if (item.is_today > 0 && item.is_signin <= 0) {
                visible = true;
                break;
            }
        }
        if (visible) {
            if (signInIcon != null) {
                signInIcon.setImageResource(R.drawable.live_signin);
                signInIcon.setVisibility(View.VISIBLE);
                //埋点
                StatDispatcher.dispatch("7_check_in", new StatEntity("show", "room"));
            }
        }
    }

}
