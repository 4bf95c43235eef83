/*
 * Hosts the 1v1 live variant of the author page. It follows the parent's deep-link rules but
 * matches its own action resource, shows LiveAuthorInfoFragment and sends the "1v1_user_show"
 * stat. It keeps its own uid and source fields, because the parent's private parsing never runs
 * here.
 */
package com.DraleRel.author.others;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.DraleRel.R;
import com.DraleRel.author.others.live.LiveAuthorInfoFragment;
import com.DraleRel.author.view.AuthorInfo;
import com.peldavo.gids.baselibs.stat.StatDispatcher;
import com.peldavo.gids.baselibs.stat.StatEntity;

public class AuthorLiveInfoActivity extends AuthorInfoActivity {

    private String liveAuthorUid;
    /**
     * Holds the from query parameter or extra; onResume replaces null with "".
     */
    private String liveFrom = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Fragment getInitialFragment() {
        Intent intent = getIntent();
        if (intent == null) {
            return null;
        }
        Bundle bundle = parseIntent(intent);
        // The fallback repackages only the AUTHOR_INFO_KEY extra into a new bundle, so other
        // extras do not reach the fragment.
        if (bundle == null) {
            // liveAuthorUid is not set on this path, so launches through extras send no stat in
            // onResume.
            this.liveFrom = intent.getStringExtra("from");
            AuthorInfo authorInfo = (AuthorInfo) intent.getSerializableExtra("AUTHOR_INFO_KEY");
            bundle = new Bundle();
            bundle.putSerializable("AUTHOR_INFO_KEY", authorInfo);
        }
        return LiveAuthorInfoFragment.newInstance2(bundle);
    }


    /**
     * Same checks as the parent's parsing but against action_1v1_author_page; for example, query
     * "?uid=7&name=A" yields AuthorInfo.From("7", "A", "") with liveFrom null.
     */
    private Bundle parseIntent(Intent intent) {
        if (intent == null) {
            return null;
        }

        String action = getString(R.string.action_1v1_author_page);

        String intentAction = intent.getAction();
        if (TextUtils.isEmpty(intentAction)) {
            return null;
        }

        if (TextUtils.isEmpty(action)) {
            return null;
        }

        if (!intentAction.equalsIgnoreCase(action)) {
            return null;
        }

        Uri data = intent.getData();
        if (data == null) {
            return null;
        }

        String uid = data.getQueryParameter("uid");
        if (TextUtils.isEmpty(uid)) {
            return null;
        }

        this.liveAuthorUid = uid;

        String name = data.getQueryParameter("name");
        if (name == null) name = "";

        this.liveFrom = data.getQueryParameter("from");

        AuthorInfo authorInfo = AuthorInfo.From(uid, name, "");

        Bundle bundle = new Bundle();
        bundle.putSerializable("AUTHOR_INFO_KEY", authorInfo);
        return bundle;
    }


    @Override
    protected void onResume() {
        // The parent's onResume sends nothing here, because the parent's uid field is set only by
        // its own getInitialFragment, which this class overrides.
        super.onResume();

        if (!TextUtils.isEmpty(this.liveAuthorUid)) {
            if (this.liveFrom == null) {
                this.liveFrom = "";
            }
            StatDispatcher.dispatch("1v1_user_show", new StatEntity("showpage", this.liveAuthorUid, this.liveFrom));
        }
    }


    @Override
    public int getContainerId() {
        return R.id.content_layout;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_author;
    }

    @Override
    public boolean hasToolbar() {
        return true;
    }
}
