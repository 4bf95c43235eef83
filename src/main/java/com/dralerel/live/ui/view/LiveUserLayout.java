/*
 * A user card built on BaseBottomView that shows a live-room user's avatar, name, counts, level,
 * noble and fan-team badges and nameplates, plus follow, report, chat, kick and silence actions.
 * bind must come first, because every other method reads the binding. bindAudience then sets the
 * user's uid and clears the cached info, and bindAudienceInfo fills in details only when the
 * response's uid matches that uid. updateFollowState keeps the follow button and the cached
 * AudienceInfo in step. The inner UserActions class reads that cached state to call the view model
 * or the listener, and badge and nameplate views are added on demand, found again by id and
 * removed when no longer wanted.
 */
package com.dralerel.live.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.peldavo.gids.baselibs.image.ImageLoader;
import com.peldavo.gids.baselibs.stat.StatDispatcher;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.utils.AppContext;
import com.peldavo.gids.baselibs.utils.DensityUtils;
import com.peldavo.gids.baselibs.utils.LogUtils;
import com.peldavo.gids.baselibs.utils.SpUtils;
import com.peldavo.gids.baselibs.utils.ToastUtils;
import com.dralerel.live.R;
import com.dralerel.live.contract.LiveRoomView;
import com.dralerel.live.data.bean.AudienceBean;
import com.dralerel.live.data.bean.AudienceInfo;
import com.dralerel.live.data.bean.LevelInfo;
import com.dralerel.live.data.bean.NobleInfo;
import com.dralerel.live.data.bean.UserFansInfo;
import com.dralerel.live.databinding.LiveUserLayoutBinding;
import com.dralerel.live.fans.views.FansNamePlateLayout;
import com.dralerel.live.room.LiveController;
import com.dralerel.live.ui.dialog.DraleRelDialog;
import com.dralerel.live.viewmodel.LiveRoomViewModel;

public class LiveUserLayout extends BaseBottomView {

    /**
     * Set to true when toggleFollow sends a follow request and to false once an unfollow is
     * confirmed; it is public, so outside code can read it.
     */
    public boolean followRequested;

    private LiveUserLayoutBinding binding;
    private LiveRoomViewModel presenter;
    private LiveRoomView listener;

    private AudienceInfo audienceInfo;

    /**
     * Read from the "live_conf" preferences in bind; when true, every bound user's name gets the
     * uid suffix.
     */
    private boolean checkUid;
    private String uid;
    /**
     * Either empty or "(uid)"; both bind methods append it to the displayed name, so it must be
     * set before they write the name.
     */
    private String uidSuffix = "";
    /**
     * The uid last passed to bindAudienceInfo, stored even when the info is null, and sent as the
     * second argument of every follow request.
     */
    private String sourceId;

    public LiveUserLayout(Context context) {
        super(context);
    }

    public LiveUserLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LiveUserLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Stores the binding and registers UserActions as its click handler; calling any other method
     * before this one fails because binding is still null.
     */
    public void bind(LiveUserLayoutBinding binding, LiveRoomViewModel presenter, boolean hasSymbol) {
        this.binding = binding;
        this.binding.setClick(new UserActions());
        setAnimView(this.binding.userLayout);
        this.presenter = presenter;
        if (hasSymbol) {
            onBound();
        }
        SpUtils spUtils = SpUtils.getInstance("live_conf");
        checkUid = spUtils.getBoolean("check_uid");
    }

    public void setListener(LiveRoomView listener) {
        this.listener = listener;
    }

    /**
     * Report and follow are shown under the same condition: isCrtUser is true and uid is non-empty
     * and differs from the bound uid. For example, with bound uid "b", passing uid "a" shows both
     * and passing "b" hides both; if no user is bound yet, any non-empty uid counts as different.
     */
    public void updateOperationVisibility(boolean isCrtUser, String uid) {
        boolean showOperation = !TextUtils.isEmpty(uid) && !uid.equals(this.uid);
        binding.tvReport.setVisibility(!isCrtUser || !showOperation ? View.GONE : View.VISIBLE);
        binding.tvFollowButton.setVisibility(isCrtUser && showOperation ? View.VISIBLE : View.GONE);
    }

    /**
     * Expects a non-null anchor; it also sets the uid that later responses and follow updates are
     * matched against.
     */
    public void bindAudience(AudienceBean anchor, boolean userLayout) {
        uid = anchor.getUid();
        // Reset first so a suffix or info from the previously bound user cannot carry over.
        uidSuffix = "";
        audienceInfo = null;
        // For example, with uid "42" and name "Ann", the suffix makes the label "Ann(42)"; this
        // happens when the card is for the logged-in user itself in user-layout mode, or for any
        // user when the check_uid flag is on.
        if ((userLayout && !TextUtils.isEmpty(uid) && uid.equals(LiveController.getInstance().getUserAccount().getUid())) || checkUid) {
            uidSuffix = "(" + uid + ")";
        }
        // Private chat is offered only in user-layout mode.
        binding.tvPrivateChat.setVisibility(userLayout ? View.VISIBLE : View.GONE);

        ImageLoader.load(binding.ivAvatar, anchor.getAvatar());
        binding.tvUser.setText(anchor.getName() + uidSuffix);
        setNobleInfo(anchor.getNoble());
        updateFansTeam(anchor.getFans_info());
    }

    /**
     * Fills in the full profile. The sourceId and the fan-team views are updated even when the uid
     * check below fails.
     */
    public void bindAudienceInfo(AudienceInfo info, String uid) {
        this.sourceId = uid;
        if (info == null) {
            LogUtils.d("live", "LiveUserLayout error!!!");
            return;
        }
        // A response for a different user than the one bound does not overwrite the name, counts,
        // follow state or the info that the click handlers read.
        if (!TextUtils.isEmpty(info.getUid()) && info.getUid().equals(this.uid)) {
            this.audienceInfo = info;
            ImageLoader.load(binding.ivAvatar, info.getAvatar());
            binding.tvUser.setText(info.getNickname() + uidSuffix);
            binding.tvFans.setText(String.valueOf(info.getFans()));
            binding.tvFollow.setText(String.valueOf(info.getFollows()));
            binding.tvGold.setText(String.valueOf(info.getCoin_expense()));
            // Passes false because the fan count was just taken from the response, so it must not
            // be shifted by one.
            updateFollowState(info.isIs_follow() == 1, false, this.uid);
            setNobleInfo(info.getNoble());
            setLevelInfo(info.getLevel_info());
        }
        // Runs outside the uid check, so fan-team state comes from whatever info is passed in.
        updateFansTeam(info.getFans_info());
    }

    /**
     * Counts as a member only when in_fans equals 1; a null value or any other value removes both
     * the fan symbol and the fan nameplate.
     */
    private void updateFansTeam(UserFansInfo fans) {
        boolean in_fans = false;
        String name = "";
        if(fans != null && fans.in_fans == 1) {
            in_fans = true;
            name = fans.name;
        }
        updateFansTeamSymbol(in_fans);
        updateFansNameplate(in_fans, name);
    }

    /**
     * Level 1 gets the first set of artwork and any level of 2 or higher gets the second. A null
     * noble, or a level of 0 or below, hides both images and restores a white background; a null
     * noble also skips the symbol and nameplate updates.
     */
    private void setNobleInfo(NobleInfo noble) {
        if (noble == null) {
            binding.ivNoble.setVisibility(View.INVISIBLE);
            binding.ivBackground.setVisibility(View.INVISIBLE);
            binding.infoLayout.setBackgroundColor(AppContext.get().getResources().getColor(R.color.white));
            return;
        }

        int noble_level = noble.level;
        if (noble_level > 0) {
            if (noble_level == 1) {
                binding.ivBackground.setImageResource(R.drawable.user_layout_noble);
                binding.infoLayout.setBackgroundResource(R.drawable.user_layout_noble_bg);
            } else {
                binding.ivBackground.setImageResource(R.drawable.user_layout_noble2);
                binding.infoLayout.setBackgroundResource(R.drawable.user_layout_noble2_bg);
            }
            binding.ivNoble.setVisibility(View.VISIBLE);
            binding.ivBackground.setVisibility(View.VISIBLE);
        } else {
            binding.ivNoble.setVisibility(View.INVISIBLE);
            binding.ivBackground.setVisibility(View.INVISIBLE);
            binding.infoLayout.setBackgroundColor(AppContext.get().getResources().getColor(R.color.white));
        }

        // A pendant URL makes ivNoble visible even when the level is 0 or below and it was just
        // hidden.
        String url = noble.getPendantIcon();
        if (!TextUtils.isEmpty(url)) {
            ImageLoader.load(binding.ivNoble, url);
            binding.ivNoble.setVisibility(View.VISIBLE);
        }

        updateNobleSymbol(noble_level);
        updateNobleNameplate(noble_level);
    }

    /**
     * The id lookup means repeated calls reuse a single icon. It is a 20dp square with 5dp side
     * margins, inserted at index 0 so it sits before the fan symbol, which is appended.
     */
    private void updateNobleSymbol(int noble_level) {
        ImageView noblelogo = binding.symbolsLayout.findViewById(R.id.User_Noble_img);
        if (noble_level > 0) {
            if (noblelogo == null) {
                noblelogo = new ImageView(getContext());
                noblelogo.setId(R.id.User_Noble_img);
                int size = getResources().getDimensionPixelOffset(R.dimen.dimen_20dp);
                ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(size, size);
                params.leftMargin = params.rightMargin = getResources().getDimensionPixelOffset(R.dimen.dimen_5dp);
                binding.symbolsLayout.addView(noblelogo, 0, params);
            }
            noblelogo.setImageResource(noble_level == 1 ? R.drawable.ic_noble_comment : R.drawable.ic_noble_comment2);
        } else if (noblelogo != null) {
            binding.symbolsLayout.removeView(noblelogo);
        }
    }

    /**
     * It is a 24dp square appended at the end of symbolsLayout, after any noble icon; the id
     * lookup keeps it to one instance.
     */
    private void updateFansTeamSymbol(boolean show) {
        ImageView fansLogo = binding.symbolsLayout.findViewById(R.id.fans_team_symbol);
        if (show) {
            if (fansLogo == null) {
                fansLogo = new ImageView(getContext());
                fansLogo.setId(R.id.fans_team_symbol);
                int size = getResources().getDimensionPixelOffset(R.dimen.dimen_24dp);
                ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(size, size);
                params.leftMargin = params.rightMargin = getResources().getDimensionPixelOffset(R.dimen.dimen_5dp);
                binding.symbolsLayout.addView(fansLogo,params);
            }
            fansLogo.setImageResource(R.drawable.ic_live_fans);
        } else if (fansLogo != null) {
            binding.symbolsLayout.removeView(fansLogo);
        }
    }

    /**
     * The plate is 120dp wide and 35dp tall, inserted at index 0 so the noble plate comes before
     * the fan plate.
     */
    private void updateNobleNameplate(int noble_level) {
        LinearLayout parent = binding.nameplateLayout;
        NobleNamePlateLayout noble_nameplate = parent.findViewById(R.id.noble_nameplate);
        if (noble_level > 0) {
            if (noble_nameplate == null) {
                // The cast requires the root of that layout to be a NobleNamePlateLayout.
                // Inflating with attachToRoot false lets the explicit size and margins below be
                // applied by addView.
                noble_nameplate = (NobleNamePlateLayout) LayoutInflater.from(this.getContext()).inflate(R.layout.layout_nameplayte_noble_qishi, parent, false);
                noble_nameplate.setId(R.id.noble_nameplate);
                int w = DensityUtils.dp2px(120f);
                int h = getResources().getDimensionPixelOffset(R.dimen.dimen_35dp);
                ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(w, h);
                params.leftMargin = params.rightMargin = getResources().getDimensionPixelOffset(R.dimen.dimen_5dp);
                parent.addView(noble_nameplate, 0, params);
            }
            noble_nameplate.setNobleLevel(noble_level);
        } else if (noble_nameplate != null) {
            binding.nameplateLayout.removeView(noble_nameplate);
        }
    }

    /**
     * Created read-only and appended after any noble plate; on later calls only the name changes.
     */
    private void updateFansNameplate(boolean show, String name) {
        LinearLayout parent = binding.nameplateLayout;
        FansNamePlateLayout fans_nameplate = parent.findViewById(R.id.fansteam_nameplate);
        if (show) {
            if (fans_nameplate == null) {
                fans_nameplate = (FansNamePlateLayout) LayoutInflater.from(this.getContext()).inflate(R.layout.layout_view_fans_nameplate, parent, false);
                fans_nameplate.setId(R.id.fansteam_nameplate);
                fans_nameplate.setEditable(false);
                int w = DensityUtils.dp2px(120f);
                int h = getResources().getDimensionPixelOffset(R.dimen.dimen_35dp);
                ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(w, h);
                params.leftMargin = params.rightMargin = getResources().getDimensionPixelOffset(R.dimen.dimen_5dp);
                parent.addView(fans_nameplate, params);
            }
            fans_nameplate.setName(name);
        } else if (fans_nameplate != null) {
            binding.nameplateLayout.removeView(fans_nameplate);
        }
    }

    /**
     * A null level or a negative level hides the badge, and level 0 is still shown as "Lv. 0". The
     * background comes from LiveController's table entry for that level.
     */
    private void setLevelInfo(LevelInfo levelInfo) {
        if (levelInfo == null || levelInfo.level < 0) {
            binding.tvLevel.setVisibility(View.GONE);
        } else {
            int levelBgResId = LiveController.getInstance().getLevelInfo(levelInfo.level).mBgResId;
            binding.tvLevel.setBackgroundResource(levelBgResId);
            String level = "Lv. " + levelInfo.level;
            binding.tvLevel.setText(level);
            binding.tvLevel.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Ignored unless uid matches the bound user. The selected state of tvHomepage records whether
     * the user is followed, and toggleFollow reads it. With updataFansInf true, the fan count
     * moves by one and is clamped at zero; for example, 0 fans followed by an unfollow gives -1,
     * which is clamped to 0.
     */
    public void updateFollowState(boolean isFollow, boolean updataFansInf, String uid) {
        if (!TextUtils.isEmpty(uid) && uid.equals(this.uid)) {
            binding.tvHomepage.setVisibility(View.VISIBLE);
            if (isFollow) {
                binding.tvHomepage.setSelected(true);
                binding.tvHomepage.setText(R.string.follow_botton_unfollow);
                binding.tvHomepage.setBackgroundResource(R.drawable.user_info_call_bg_d);
                // The animation plays only while the user is not followed.
                binding.lottieView.cancelAnimation();
            } else {
                binding.tvHomepage.setSelected(false);
                binding.tvHomepage.setText(R.string.follow_botton_follow);
                binding.tvHomepage.setBackgroundResource(R.drawable.user_info_call_bg);
                binding.lottieView.playAnimation();
            }

            if (audienceInfo != null) {
                audienceInfo.setIs_follow(isFollow ? 1 : 0);
                if (updataFansInf) {
                    audienceInfo.setFans(isFollow ? (audienceInfo.getFans() + 1) : (audienceInfo.getFans() - 1));
                    if (audienceInfo.getFans() < 0) {
                        audienceInfo.setFans(0);
                    }
                    binding.tvFans.setText(String.valueOf(audienceInfo.getFans()));
                }
            }
        }
    }

    private void onBound() {

    }

    /**
     * Registered as the binding's click handler in bind; its methods read the outer class's uid,
     * sourceId, audienceInfo, presenter and listener.
     */
    public class UserActions {

        /**
         * Does nothing until a matching bindAudienceInfo has cached the profile.
         */
        public void openProfile() {
            if (audienceInfo != null) {
                LiveController.getInstance().getUiCallback()
                        .openLink(getContext(), audienceInfo.getUid(), audienceInfo.getNickname(), audienceInfo.getAvatar(), false);
            }
        }

        /**
         * Skips the logged-in user's own card and stops if the login check fails. The button's
         * selected state picks the path: an unselected button sends a follow request with flag 0
         * right away, and a selected one asks for confirmation first. The button itself changes
         * only when updateFollowState is called later.
         */
        public void toggleFollow() {
            if (audienceInfo != null) {
                if (audienceInfo.getUid().equals(LiveController.getInstance().getUserAccount().getUid())) {
                    return;
                }
                boolean hasLogin = LiveController.getInstance().getUiCallback()
                        .checkPermission(getContext(),
                                "live",
                                AppContext.get().getString(R.string.login_live_follow));
                if (!hasLogin) {
                    return;
                }
                if (!binding.tvHomepage.isSelected()) {
                    presenter.requestFollow(uid, sourceId, 0);
                    followRequested = true;
                } else {
                    showUnfollowDialog();
                }
            }
        }

        /**
         * Only the confirm button does anything; cancel has no handler and just closes the dialog.
         */
        public void showUnfollowDialog() {
            new DraleRelDialog.Builder()
                    .hideTitle()
                    .setConfirmText(AppContext.get().getString(R.string.live_confirm), view -> onUnfollowConfirmed(view))
                    .setCancelText(AppContext.get().getString(R.string.live_cancel), null)
                    .setMessage(AppContext.get().getString(R.string.attention_f_hint))
                    .setStyle(DraleRelDialog.DialogStyle.FOLLOW)
                    .create(getContext())
                    .show();

        }

        /**
         * Sends flag 1 for an unfollow, and clears followRequested even when there is no
         * presenter.
         */
        private void onUnfollowConfirmed(View view) {
            if (presenter != null) {
                presenter.requestFollow(uid, sourceId, 1);
            }
            followRequested = false;
        }

        /**
         * Chat opens only for another user who is currently followed, going by the cached
         * is_follow value; otherwise a toast explains why.
         */
        public void openChat() {
            if (audienceInfo == null) {
                return;
            }
            if (!TextUtils.isEmpty(audienceInfo.getUid()) && audienceInfo.getUid().equals(LiveController.getInstance().getUserAccount().getUid())) {
                return;
            }
            if (audienceInfo.isIs_follow() != 1) {
                ToastUtils.show(getContext(), R.string.live_chat_toast);
                return;
            }
            LiveController.getInstance().getUiCallback().openRoute(getContext(), audienceInfo.getUid(), audienceInfo.getNickname());
        }

        /**
         * The stat event is recorded even when there is no listener or uid and nothing else
         * happens.
         */
        public void kickOut() {
            if (listener != null && !TextUtils.isEmpty(uid)) {
                listener.removeAudience(uid);
            }
            StatDispatcher.onEvent("kick_out", new StatEntity("click"));
        }

        /**
         * As with kickOut, the click is counted whether or not the notice is shown.
         */
        public void keepSilence() {
            if (listener != null && !TextUtils.isEmpty(uid)) {
                listener.showNotice(uid);
            }
            StatDispatcher.onEvent("keep_silence", new StatEntity("click"));
        }
    }
}
