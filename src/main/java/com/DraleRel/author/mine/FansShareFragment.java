/*
 * Builds two copyable texts: a share message with a store link for fans, and an account and device
 * summary. bindViews caches the views and wires both copy buttons to this fragment. onViewCreated
 * then fills the texts through refreshShareContent and logs a show event. onClick copies the
 * matching text and logs which button was used. onSuccess, passed as the copy listener for both
 * buttons, shows the confirmation toast.
 */
package com.DraleRel.author.mine;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.DraleRel.R;
import com.DraleRel.login.user.User;
import com.peldavo.gids.baselibs.network.NetworkManager;
import com.peldavo.gids.baselibs.stat.StatDispatcher;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.utils.AppContext;
import com.peldavo.gids.baselibs.utils.ClipboardUtils;
import com.peldavo.gids.baselibs.utils.ToastUtils;

public class FansShareFragment extends Fragment implements View.OnClickListener, ClipboardUtils.OnCopyListener {

    private TextView shareText;
    private TextView urlText;
    private TextView infoText;
    private View shareLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_fans_share, container, false);
        bindViews(root);
        return root;
    }

    /**
     * Content is filled here rather than in onCreateView. bindViews has already assigned every
     * field by now, so refreshShareContent can use them.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshShareContent();
        StatDispatcher.dispatch("setting_uid_show", new StatEntity());
    }

    private void bindViews(View root) {
        shareText = root.findViewById(R.id.tv_share);
        urlText = root.findViewById(R.id.tv_url);
        infoText = root.findViewById(R.id.tv_info);
        root.findViewById(R.id.copy_fans).setOnClickListener(this);
        root.findViewById(R.id.copy_admin).setOnClickListener(this);
        shareLayout = root.findViewById(R.id.share_layout);
    }

    private void refreshShareContent() {
        String name = User.getInstance().getName();
        String id = User.getInstance().getId();
        // The share block is filled and shown only for a logged-in user with a non-empty name and
        // id. Otherwise shareLayout and the share texts keep their inflated state. The summary
        // below is built in every case; a null name or id is appended by StringBuilder as the text
        // "null".
        if (User.getInstance().isLogin() && !TextUtils.isEmpty(name) && !TextUtils.isEmpty(id)) {
            shareLayout.setVisibility(View.VISIBLE);
            shareText.setText(String.format(getString(R.string.share_to_fans), name, id));
            // The store URL is formatted with the package name, and the USERID placeholder in the
            // fans URL is replaced by the id; for id 42, "...USERID..." becomes "...42...". The
            // two parts are joined with no separator.
            String googleUrl = String.format(getString(R.string.googleplay_url), AppContext.getApplication().getPackageName());
            String shareUrl = getString(R.string.fans_share_url).replace("USERID", id);
            urlText.setText(googleUrl + shareUrl);
        }
        StringBuilder content = new StringBuilder();
        content.append("uid: ").append(id);
        content.append("\nm2: ").append(NetworkManager.getInstance().getM2());
        content.append("\nstatus: ").append("online");
        content.append("\nuser name: ").append(name);
        // The login flag is reported as the word "user" or "guest" rather than as a boolean.
        content.append("\nuser user status: ").append(User.getInstance().isLogin() ? "user" : "guest");
        content.append("\nversion: ").append(NetworkManager.getInstance().getVersion());
        content.append("\ndevice: ").append(Build.MODEL);
        content.append("\nbrand: ").append(Build.BRAND);
        content.append("\nandroid: ").append(NetworkManager.getInstance().getAndroidVersion());
        infoText.setText(content.toString());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.copy_fans:
                // Joins the share text and the URL text directly, matching how urlText was built.
                // If the share block was never filled, this copies whatever text the layout
                // inflated.
                ClipboardUtils.copy(getContext(), shareText.getText().toString() + urlText.getText().toString(), this);
                StatDispatcher.dispatch("setting_uid_click", new StatEntity("", "share to fans"));
                break;
            case R.id.copy_admin:
                ClipboardUtils.copy(getContext(), infoText.getText().toString(), this);
                StatDispatcher.dispatch("setting_uid_click", new StatEntity("", "share to admin"));
                break;
        }
    }


    /**
     * Shared by both copy buttons, so the same toast appears whichever text was copied.
     */
    @Override
    public void onSuccess() {
        ToastUtils.show(AppContext.getContext(), AppContext.getContext().getString(R.string.copy_succ));
    }
}
