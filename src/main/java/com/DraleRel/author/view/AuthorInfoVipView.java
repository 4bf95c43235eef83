/*
 * A base frame for author headers that adds VIP decoration: a VIP badge on the name, a VIP icon,
 * an avatar pendant and menus for avatar and medal taps. Subclasses must call bindViews with their
 * name view before bindVipInfo does anything, and updateVipIcon to set the author that the click
 * handlers need. bindVipInfo works out whether the viewer is VIP and whether VIP extras show, then
 * decides the icon state and loads the pendant. The pendant is an animation through SvgaLoader
 * callbacks, or otherwise a static image. release stops the animation and unregisters the
 * callbacks.
 */
package com.DraleRel.author.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.DraleRel.R;
import com.DraleRel.author.mine.avatar.AvatarInfoData;
import com.DraleRel.author.mine.avatar.AvatarRequest;
import com.DraleRel.config.remoteconfig.RemoteConfigHelper;
import com.DraleRel.home.bean.HomeItemType;
import com.DraleRel.login.LoginHelper;
import com.DraleRel.login.user.User;
import com.DraleRel.media.bean.MediaImage;
import com.DraleRel.navigation.Navigator;
import com.DraleRel.navigation.RemoteConfigManager;
import com.DraleRel.navigation.SchemeRouter;
import com.DraleRel.navigation.SvgaLoader;
import com.DraleRel.vip.bean.VipExchangeInfo;
import com.DraleRel.vip.bean.VipInfo;
import com.DraleRel.vip.bean.VipInfoRemoteData;
import com.DraleRel.vip.view.AuthorBottomSheetDialog;
import com.DraleRel.vip.view.VipButtonMenu;
import com.peldavo.gids.baselibs.image.ImageLoader;
import com.peldavo.gids.baselibs.stat.StatDispatcher;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.utils.AndroidUtilsCompat;
import com.facebook.drawee.view.SimpleDraweeView;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAVideoEntity;

import java.util.ArrayList;
import java.util.List;

public class AuthorInfoVipView extends FrameLayout implements View.OnClickListener, SvgaLoader.Callback {
    private final String vipType = "vip";
    private VipInfo vipInfo;
    private VipButtonMenu buttonMenu;
    private int identity = 1;
    private TextView nameView;
    private ImageView vipIconView;
    private SVGAImageView svgaBgView;
    private SimpleDraweeView imgBgView;
    /**
     * Whether the viewed account holds VIP, taken from vip_info.is_vip.
     */
    protected boolean vip;
    /**
     * Whether VIP extras are offered at all. It controls the avatar menu, the gray icon and the
     * medal menu.
     */
    protected boolean showVip;
    private AuthorInfo author;
    private VipExchangeInfo exchangeInfo;

    public AuthorInfoVipView(Context context) {
        super(context);
    }

    public AuthorInfoVipView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AuthorInfoVipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * None of the constructors look up children, so this is the only place the VIP icon and
     * pendant views are found. Every method that touches them depends on it having been called.
     */
    protected void bindViews(TextView nameView) {
        this.nameView = nameView;
        this.vipIconView = findViewById(R.id.iv_author_vip);
        this.svgaBgView = findViewById(R.id.avatar_svg_bg);
        this.imgBgView = findViewById(R.id.avatar_img_bg);
        vipIconView.setOnClickListener(this);
    }

    protected void hideBackgrounds() {
        if (imgBgView != null) {
            imgBgView.setVisibility(GONE);
        }
        if (svgaBgView != null) {
            svgaBgView.setVisibility(GONE);
        }
    }


    public void setIdentity(int identity) {
        this.identity = identity;
    }

    /**
     * Applies VIP data from the server. It returns without any change when the data, its vip_info
     * or the bound name view is missing.
     */
    public void bindVipInfo(VipInfoRemoteData.VipPageInfo data, boolean showVipIcon) {
        if (data == null || data.vip_info == null || nameView == null) {
            return;
        }

        showVip = data.vip;
        vipInfo = data.vip_info;
        vip = data.vip_info.is_vip;
        // A non-VIP viewer sees VIP extras only if the remote enable_vip value is also above 0.
        // For example, data.vip true, is_vip false and a config of 0 give showVip false.
        if (showVip && !vip) {
            showVip = RemoteConfigHelper.getLong3(R.string.enable_vip) > 0;
        }
        exchangeInfo = data.exchange;
        buttonMenu = data.btn_list;

        // 名字后添加图标
        if (vip) {
            nameView.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    AndroidUtilsCompat.getDrawable(getResources(), R.drawable.vip_small), null);
        } else {
            nameView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }

        nameView.setOnClickListener(this);

        // Only the own profile (identity 1) changes the icon. It shows the colored label for a
        // logged-in VIP and the gray label when extras are offered. Otherwise the icon keeps its
        // current state.
        if (isMine()) {
            if (vip && User.getInstance().isLogin()) {
                // 我的页面 头像后面带VIP标识
                setVipIconState(true);
            } else if (showVip) {
                setVipIconState(false);
            }
        }
        updatePendant();
    }

    /**
     * Stores the author used by the avatar, medal and menu handlers. When logged out, an icon that
     * is already visible is hidden if extras are off, or shown gray if they are on.
     */
    protected void updateVipIcon(AuthorInfo author) {
        if (author == null) {
            return;
        }
        this.author = author;
        if (!User.getInstance().isLogin()) {
            if (vipIconView != null && vipIconView.getVisibility() == VISIBLE) {
                if (!showVip) {
                    vipIconView.setVisibility(INVISIBLE);
                } else {
                    vipIconView.setImageResource(R.drawable.vip_author_label_gray);
                }
            }
        }
    }

    /**
     * With VIP extras, it opens a menu whose first entry is the big-avatar view, followed by one
     * entry per server avatar button. Two server buttons give three items, and item 1 maps to
     * avatar.get(0). Without extras, it goes straight to the preview. The avatar-click stat is
     * sent either way.
     */
    protected void onAvatarClick() {
        AuthorInfo authorLocal = this.author;
        if (authorLocal == null) {
            return;
        }
        if (showVip) {
            int count = 1;
            if (buttonMenu != null && buttonMenu.avatar != null) {
                count += buttonMenu.avatar.size();
            }
            String[] items = new String[count];
            for (int i = 0; i < count; ++i) {
                if (i == 0) {
                    items[0] = getResources().getString(R.string.avatar_big_view);
                } else {
                    items[i] = buttonMenu.avatar.get(i - 1).txt;
                }
            }
            AuthorBottomSheetDialog dialog = new AuthorBottomSheetDialog(getContext(), items);
            dialog.setItemClickListener(v -> onAvatarMenuClick(v));
            dialog.show();
            StatDispatcher.dispatch("vip_author_popup_show", new StatEntity());
        } else {
            showAvatarPreview(authorLocal);
        }
        StatDispatcher.dispatch("user_click_avatar", new StatEntity());
    }

    private void onAvatarMenuClick(View v) {
        if (author == null || v.getTag() == null) {
            return;
        }
        // The tag holds the tapped item's position. Position 0 is the preview entry, so server
        // buttons are offset by one.
        int idx = (int) v.getTag();
        if (idx == 0) {
            showAvatarPreview(author);
        } else {
            String scheme = buttonMenu.avatar.get(idx - 1).scheme;
            if (!TextUtils.isEmpty(scheme)) {
                SchemeRouter.openScheme(getContext(), scheme);
            }
        }
    }

    protected void showAvatarPreview(AuthorInfo authorLocal) {
        // The author is captured in the callback so that the result opens images for the author
        // who was tapped, even if the field changes meanwhile.
        new AvatarRequest().loadUserAvatar(authorLocal.getUid(), avatarInfos -> onAvatarsLoaded(authorLocal, avatarInfos));
    }

    private void onAvatarsLoaded(AuthorInfo authorLocal, List avatarInfos) {
        // Collects each avatar with a non-empty src and opens them as a list starting at the first
        // one. A null or empty result falls back to the single avatar image.
        if (avatarInfos != null && !avatarInfos.isEmpty()) {
            ArrayList<String> data = new ArrayList<>();
            for (AvatarInfoData.AvatarInfo src : (List<AvatarInfoData.AvatarInfo>) avatarInfos) {
                if (src != null && !TextUtils.isEmpty(src.src)) {
                    data.add(src.src);
                }
            }
            Navigator.openMediaList(getContext(), data, 0, HomeItemType.TYPE_PICS4);
        } else {
            showSingleImage(authorLocal);
        }
    }

    private void showSingleImage(AuthorInfo authorLocal) {
        String big = authorLocal.getBigIcon();
        String small = authorLocal.getIcon();
        // Uses the big icon when it is present and the small one otherwise.
        String icon = TextUtils.isEmpty(big) ? small : big;
        MediaImage imageInfo = new MediaImage(small, icon);
        Navigator.openMediaImage(getContext(), imageInfo);
    }

    /**
     * On the own logged-in profile with VIP extras, it shows the server's medal menu. A missing or
     * empty medal list returns before the click stat is sent. In every other case it opens the
     * level page. The stat records the author uid and whether the page is "mine" or "other".
     */
    protected void onMedalClick() {
        if (author == null) {
            return;
        }
        if (showVip && isMine() && User.getInstance().isLogin()) {
            if (buttonMenu == null || buttonMenu.medal == null) {
                return;
            }
            int count = buttonMenu.medal.size();
            if (count == 0) {
                return;
            }
            String[] items = new String[count];
            for (int i = 0; i < count; ++i) {
                items[i] = buttonMenu.medal.get(i).txt;
            }
            AuthorBottomSheetDialog dialog = new AuthorBottomSheetDialog(getContext(), items);
            dialog.setItemClickListener(v -> onMedalMenuClick(v));
            dialog.show();
            StatDispatcher.dispatch("vip_medal_popup_show", new StatEntity());
        } else {
            openLevelPage(getContext());
        }
        String from = isMine() ? "mine" : "other";
        StatDispatcher.dispatch("xunzhang_click", new StatEntity(author.getUid(), from));
    }

    private void onMedalMenuClick(View v) {
        if (author == null || v.getTag() == null) {
            return;
        }
        // Unlike the avatar menu, there is no fixed first entry, so the position indexes medal
        // directly.
        int idx = (int) v.getTag();
        String scheme = buttonMenu.medal.get(idx).scheme;
        if (!TextUtils.isEmpty(scheme)) {
            SchemeRouter.openScheme(getContext(), scheme);
        }
    }

    /**
     * Uses the author's own level jump link when there is one. Otherwise it uses the remote
     * default URI. If both are empty, nothing opens.
     */
    protected void openLevelPage(Context context) {
        if (author != null && author.ext != null) {
            String jump_link = author.ext.getlvSymbolJumpUrl();
            if (!TextUtils.isEmpty(jump_link)) {
                SchemeRouter.openScheme(context, jump_link);
            } else {
                openDefaultPage(context);
            }
        } else {
            openDefaultPage(context);
        }
    }

    private void openDefaultPage(Context context) {
        String defaultUri = RemoteConfigManager.getDefaultSymbolUri();
        if (!TextUtils.isEmpty(defaultUri)) {
            SchemeRouter.openScheme(context, defaultUri);
        }
    }

    private void openVipScheme() {
        if (vipInfo != null && !TextUtils.isEmpty(vipInfo.vip_scheme)) {
            SchemeRouter.openScheme(getContext(), vipInfo.vip_scheme);
        }
    }

    /**
     * Shows the icon in the colored or gray form and sends a show stat on every call.
     */
    private void setVipIconState(boolean isVip) {
        vipIconView.setImageResource(isVip ? R.drawable.vip_author_label : R.drawable.vip_author_label_gray);
        vipIconView.setVisibility(VISIBLE);
        StatDispatcher.dispatch("vip_my_show", new StatEntity());
    }

    protected boolean isMine() {
        return identity == 1;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.author_name:
                // Only the own profile asks for login before a name tap opens the VIP page.
                // Tapping the icon opens it without that check.
                if (isMine() && !LoginHelper.getInstance().checkLogin(getContext())) {
                    return;
                }
                openVipScheme();
                StatDispatcher.dispatch("vip_my_click", new StatEntity("", "name"));
                break;
            case R.id.iv_author_vip: // Vip icon
                openVipScheme();
                StatDispatcher.dispatch("vip_my_click", new StatEntity("", "icon"));
                break;
        }
    }

    /**
     * An animated pendant takes priority over a static image, and with neither both pendant views
     * are hidden. It returns early when there is no pendant info or the views are absent,
     * including after release.
     */
    private void updatePendant() {
        if (exchangeInfo == null || exchangeInfo.pd_info == null || imgBgView == null || svgaBgView == null) {
            return;
        }
        String svgaUrl = exchangeInfo.pd_info.pd_svga_src;
        String imageUrl = exchangeInfo.pd_info.pd_src;
        if (!TextUtils.isEmpty(svgaUrl)) {
            imgBgView.setVisibility(GONE);
            svgaBgView.setVisibility(VISIBLE);
            // The key "author_avatar" ties the load to this view. onLoaded and onLoadFailed ignore
            // any other key.
            SvgaLoader.getInstance().loadAnimation(svgaUrl, "author_avatar", this);
        } else if (!TextUtils.isEmpty(imageUrl)) {
            imgBgView.setVisibility(VISIBLE);
            svgaBgView.setVisibility(GONE);
            ImageLoader.loadImage(imgBgView, imageUrl);
        } else {
            imgBgView.setVisibility(GONE);
            svgaBgView.setVisibility(GONE);
        }
    }

    @Override
    public void onLoaded(String key, SVGAVideoEntity player) {
        // Skipped once release has cleared the view or the context is no longer valid, so a late
        // load does not touch a closed screen.
        if ("author_avatar".equals(key)) {
            if (svgaBgView != null && !AndroidUtilsCompat.isContextInvalid(getContext())) {
                svgaBgView.setVisibility(VISIBLE);
                svgaBgView.setVideoItem(player);
                svgaBgView.startAnimation();
            }
        }
    }

    @Override
    public void onLoadFailed(String key) {
        if ("author_avatar".equals(key)) {
            if (svgaBgView != null && !AndroidUtilsCompat.isContextInvalid(getContext())) {
                svgaBgView.setVisibility(GONE);
            }
        }
    }

    /**
     * Clearing svgaBgView makes later load callbacks and updatePendant return without work.
     * Unregistering stops SvgaLoader from calling this view again.
     */
    public void release() {
        if (svgaBgView != null) {
            svgaBgView.stopAnimation(true);
            svgaBgView = null;
        }
        SvgaLoader.getInstance().unregisterCallback(this);
    }
}
