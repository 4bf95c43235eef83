/*
 * Shows a scrollable text block of account, network, push and guide values, with checkboxes that
 * switch stored debug flags. onCreateView inflates the layout and passes it to bindViews.
 * bindViews loads each stored flag into its checkbox before attaching that box's listener, so
 * restoring the saved state does not write it back. appendDebugInfo then assembles the text once
 * in infoBuilder, and the result is set on the TextView. The copy button copies whatever the
 * TextView currently shows.
 */
package com.DraleRel.author.mine;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.DraleRel.R;
import com.DraleRel.badge.BadgeManager;
import com.DraleRel.config.AppPrefsCache;
import com.DraleRel.config.NimInitializer;
import com.DraleRel.fcm.push.PushHelper;
import com.DraleRel.fcm.service.FcmService;
import com.DraleRel.login.user.User;
import com.DraleRel.utils.SharedPrefUtils;
import com.peldavo.gids.baselibs.network.NetworkManager;
import com.peldavo.gids.baselibs.utils.AppContext;
import com.peldavo.gids.baselibs.utils.ClipboardUtils;
import com.peldavo.gids.baselibs.utils.SpUtils;
import com.peldavo.gids.baselibs.utils.ToastUtils;
import com.peldavo.dralerel.locale.LocaleManager;

public class DebugInfoFragment extends Fragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private TextView debugInfoView;
    /**
     * Holds the lines written by appendDebugInfo; the whole text is set on debugInfoView in one
     * call afterwards.
     */
    private final StringBuilder infoBuilder = new StringBuilder();
    private CheckBox feedInfoCheckBox;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_debug_info, container, false);
        bindViews(root);
        return root;
    }

    private void bindViews(View root) {
        root.findViewById(R.id.debug_info_copy).setOnClickListener(this);
        debugInfoView = root.findViewById(R.id.debug_info);
        // ScrollingMovementMethod lets the TextView scroll its own long text without a surrounding
        // ScrollView.
        debugInfoView.setMovementMethod(ScrollingMovementMethod.getInstance());
        feedInfoCheckBox = root.findViewById(R.id.check_feed_info);
        // Only this checkbox is null-checked, so a layout without check_feed_info still binds. Its
        // listener is the fragment itself, whose onCheckedChanged stores the flag.
        if (feedInfoCheckBox != null) {
            boolean b = AppPrefsCache.isDebugDetailShowFeedInfo();
            // The box is set before the listener is attached, so loading the stored value does not
            // fire a write back to AppPrefsCache.
            feedInfoCheckBox.setChecked(b);
            feedInfoCheckBox.setOnCheckedChangeListener(this);
        }
        CheckBox checkBox = root.findViewById(R.id.check_remote);
        // Falls back to false when nothing is stored. The listener below writes the same key and
        // store, so the box and the preference stay in step.
        boolean interval = SharedPrefUtils.getInstance(AppContext.getContext()).getBooleanOrDefault("remote_conf_interval", false);
        checkBox.setChecked(interval);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPrefUtils.getInstance(AppContext.getContext()).putBoolean("remote_conf_interval", isChecked);
            }
        });
        // The same local variable is reused for each remaining checkbox. Each anonymous listener
        // stores its own key and does not read the variable, so reassigning it leaves the earlier
        // listeners unchanged.
        checkBox = root.findViewById(R.id.check_push);
        // PushHelper holds this flag, and the listener writes it back through setNoLimit.
        boolean noLimit = PushHelper.isNoLimit();
        checkBox.setChecked(noLimit);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PushHelper.setNoLimit(isChecked);
            }
        });

        checkBox = root.findViewById(R.id.check_live);
        // Read from the live_conf store under check_uid with false as the default; the listener
        // writes the same store and key.
        boolean checkUid = SpUtils.of("live_conf").getBoolean("check_uid", false);
        checkBox.setChecked(checkUid);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SpUtils.of("live_conf").putBoolean("check_uid", isChecked);
            }
        });

        // The text is a snapshot taken when the view is built. It is not rebuilt when a checkbox
        // changes, so toggled flags show up only the next time the view is created.
        appendDebugInfo();
        debugInfoView.setText(infoBuilder.toString());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.debug_info_copy:
                // Copies the TextView's text rather than infoBuilder, so the clipboard gets
                // exactly what is displayed. The toast appears only from the onSuccess callback.
                ClipboardUtils.copy(getContext(), debugInfoView.getText().toString(), new ClipboardUtils.OnCopyListener() {
                    @Override
                    public void onSuccess() {
                        ToastUtils.show(AppContext.getContext(), AppContext.getContext().getString(R.string.copy_succ));
                    }
                });
                break;
        }
    }

    /**
     * Writes one "key: value" entry per item, each after a newline except the first, so the block
     * starts without a blank line. Values come from singletons and preference stores at call time.
     */
    private void appendDebugInfo() {
        // user id
        infoBuilder.append("uid: ").append(User.getInstance().getId());
        infoBuilder.append("\nm2: ").append(NetworkManager.getInstance().getM2());
        infoBuilder.append("\nversion: ").append(NetworkManager.getInstance().getVersion());
        infoBuilder.append("\nhostEnv: ").append("online");
        infoBuilder.append("\nlang: ").append(LocaleManager.getLanguageCountry(AppContext.getApplication()));
        infoBuilder.append("\nchannel: ").append("google_play");
        infoBuilder.append("\nbuildNumber: ").append("1489");
        infoBuilder.append("\nhobby: ").append(FcmService.token);
        // Status is 0 when there is no auth token, 1 for a guest login and 2 for a normal login. A
        // token with neither flag set also stays 0, so 0 does not prove the user is signed out.
        int status = 0;
        if (!TextUtils.isEmpty(User.getInstance().getAuthToken())) {
            if (User.getInstance().isGuestLogin()) {
                status = 1;
            } else if (User.getInstance().isLogin()) {
                status = 2;
            }
        }
        infoBuilder.append("\nuserStatus: ").append(status);
        // Both IM codes are appended only when non-zero, so a session without errors shows neither
        // line.
        if (NimInitializer.notifyStatus != 0)
            infoBuilder.append("\nimLoginErr: ").append(NimInitializer.notifyStatus);
        if (NimInitializer.notifyMode != 0)
            infoBuilder.append("\nimJoinErr: ").append(NimInitializer.notifyMode);
        // Each guide value falls back to 0, 0L or false when the guide_gp_file store has no entry
        // for it.
        int shareCount = SpUtils.getInt("guide_gp_file", "guide_gp_share_count", 0);
        int downloadCount = SpUtils.getInt("guide_gp_file", "guide_gp_download_count", 0);
        int commentCount = SpUtils.getInt("guide_gp_file", "guide_gp_comment_count", 0);
        int likeCount = SpUtils.getInt("guide_gp_file", "guide_gp_like_count", 0);
        long showVersion = SpUtils.getLong("guide_gp_file", "guide_gp_show_version", 0L);
        boolean noLongerShow = SpUtils.getBoolean("guide_gp_file", "guide_gp_no_longer_show", false);
        // The six values are joined with hyphens in a fixed order: share, download, comment, like,
        // show version, no-longer-show. For example, counts 3, 0, 1 and 2 with nothing else stored
        // give "3-0-1-2-0-false".
        infoBuilder.append("\nguideInfo: ").append(shareCount).append("-").append(downloadCount).append("-").append(commentCount).append("-").append(likeCount).append("-").append(showVersion).append("-").append(noLongerShow);
        infoBuilder.append("\nct : ").append(BadgeManager.getInstance().getSource());
        // The braces are always written, so with no stored login info the text ends in
        // "LastLoginInfo:{" and a newline followed by "};".
        infoBuilder.append("\nLastLoginInfo:{\n");
        String lastLoginInfo = AppPrefsCache.getLastLoginInfo();
        if (!TextUtils.isEmpty(lastLoginInfo)) {
            infoBuilder.append(lastLoginInfo);
        }
        infoBuilder.append("};\n");
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        AppPrefsCache.setDebugDetailShowFeedInfo(isChecked);
    }
}
