/*
 * Hosts a one-to-one chat in a single fragment, with a title bar, a back button and an options
 * panel for blocking and reporting. Deep-link data is copied into the launching intent first, so
 * the session type, id and name that createFragment and initViews read come either from the caller
 * or from the link. Option clicks are forwarded to a listener set from outside. Back presses are
 * swallowed while the chat input has focus.
 */
package com.DraleRel.chat;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.DraleRel.Base.activity.BunBaseActivity;
import com.DraleRel.R;
import com.DraleRel.chat.p2p.P2PChatFragment;
import com.DraleRel.circle.view.CircleRootLayout;
import com.DraleRel.navigation.AppHelper;
import com.peldavo.gids.baselibs.stat.StatDispatcher;
import com.peldavo.gids.baselibs.stat.StatEntity;

public class LemonChatActivity extends BunBaseActivity implements View.OnClickListener {

    /**
     * Holds the fragment built by createFragment, and onBackPressed asks it whether input is
     * focused. It stays null for session types that build no fragment.
     */
    private ChatFragment chatPresenter;
    private View optionView;
    private ChatOptionListener optionListener;
    private TextView blockText;

    @Override
    protected void onCreate(Bundle bundle) {
        // Runs before super.onCreate so that intent extras read during base creation already
        // include the deep-link values.
        handleDeepLink();
        super.onCreate(bundle);
        startStateHelper();
        initViews();
    }

    @Override
    public Fragment createFragment() {
        // Type 1 records a stat event with the session_from extra and then falls through to type
        // 2. Both build the same fragment, and any other type yields no fragment.
        int type = getIntent().getIntExtra("session_type", 0);
        switch (type) {
            case 1:
            StatDispatcher.dispatch("", new StatEntity(getIntent().getStringExtra("session_from")));
            case 2:
                chatPresenter = new P2PChatFragment();
                // Copies all launch extras so the fragment also sees the session type, name and
                // nick; session_id is overwritten below.
                Bundle newArgs = new Bundle(getIntent().getExtras());
                String sessionId = getIntent().getStringExtra("session_id");
                String imPrefix = AppHelper.getImPrefix();
                // The prefix is added only when both values are non-empty and the id lacks it.
                // With prefix "im_", an id "42" becomes "im_42", while "im_42" is left as is.
                if(!TextUtils.isEmpty(imPrefix) && !TextUtils.isEmpty(sessionId)) {
                    if(!sessionId.startsWith(imPrefix))
                        sessionId = AppHelper.getImPrefix() + sessionId;
                }
                newArgs.putString("session_id", sessionId);
                chatPresenter.setArguments(newArgs);
                return chatPresenter;
        }
        return null;
    }

    @Override
    public int getContainerId() {
        return R.id.container;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_chat;
    }

    private void initViews() {
        findViewById(R.id.back).setOnClickListener(this);
        TextView title = findViewById(R.id.title_view);
        // The cast requires the title to sit in a RelativeLayout. The rule added below takes
        // effect through setLayoutParams after the switch.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) title.getLayoutParams();
        View menu = findViewById(R.id.chat_option);
        menu.setOnClickListener(this);
        optionView = findViewById(R.id.option_view);
        optionView.setVisibility(View.GONE);
        blockText = findViewById(R.id.block);
        blockText.setOnClickListener(this);
        findViewById(R.id.report).setOnClickListener(this);
        CircleRootLayout rootView = findViewById(R.id.chat_root_layout);
        rootView.setMenuIcon(menu);
        rootView.setMenuLayout(optionView);

        int sessionType = getIntent().getIntExtra("session_type", 0);
        // Type 2 centres the title and hides the menu. Type 1 shows the menu and falls through to
        // type 3, which places the title right of the back button. Other types add no rule.
        switch (sessionType) {
            default:
                break;
            case 2:
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                menu.setVisibility(View.GONE);
                break;
            case 1:
                menu.setVisibility(View.VISIBLE);
            case 3:
                layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.back);
                break;
        }
        title.setLayoutParams(layoutParams);
        title.setText(getIntent().getStringExtra("session_name"));
    }

    @Override
    public boolean hasFragment() {
        return true;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                this.finish();
                break;
            case R.id.chat_option:
                // Each toggle refreshes the block label from the listener's current state; without
                // a listener the label keeps its previous text.
                optionView.setVisibility(optionView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                if (null != optionListener) {
                    blockText.setText(optionListener.isBlocked() ? getString(R.string.chat_unblock) :
                            getString(R.string.chat_block));
                }
                break;
            case R.id.block:
                if (null != optionListener) {
                    optionListener.toggleBlock();
                }
                // The panel closes even when no listener is set.
                optionView.setVisibility(View.GONE);
                break;
            case R.id.report:
                if (null != optionListener) {
                    optionListener.report();
                }
                optionView.setVisibility(View.GONE);
                break;
        }
    }

    public void setOptionListener(ChatOptionListener listener){
        this.optionListener = listener;
    }

    public interface ChatOptionListener{
        void report();

        void toggleBlock();

        boolean isBlocked();
    }


    @Override
    public void onBackPressed() {
        // While the chat input has focus, the back press is consumed here and the activity stays
        // open.
        if (null != chatPresenter && chatPresenter.isInputFocused()) {
            return;
        }
        super.onBackPressed();
    }

    private void handleDeepLink() {
        Intent intent = getIntent();
        if (null == intent) {
            return;
        }
        String action = intent.getAction();
        String chatAction = getString(R.string.action_p2p_chat);
        // Only a matching action, compared ignoring case, is treated as a deep link; other
        // launches keep their extras untouched.
        if (!TextUtils.isEmpty(action) && action.equalsIgnoreCase(chatAction)) {
            Uri uri = intent.getData();
            if (null == uri) {
                return;
            }
            String sessionName = uri.getQueryParameter("title");
            if (!TextUtils.isEmpty(sessionName)) {
                getIntent().putExtra("session_name", sessionName);
            }
            String accid = uri.getQueryParameter("account");
            if (!TextUtils.isEmpty(accid)) {
                getIntent().putExtra("session_id", accid);
            }
            String from = uri.getQueryParameter("from");
            if(!TextUtils.isEmpty("from")){
                getIntent().putExtra("session_from", from);
            }
            String nick = uri.getQueryParameter("nick");
            if(!TextUtils.isEmpty(nick)){
                getIntent().putExtra("nick_name", nick);
            }
            // Forcing type 1 sends deep-link launches through the stat-and-P2P path in
            // createFragment and shows the options menu in initViews.
            getIntent().putExtra("session_type", 1);
        }
    }
}
