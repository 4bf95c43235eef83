/*
 * Hosts the author detail page and works out which author to show from the launching Intent. A
 * deep link whose action matches the author-page string resource and whose data URI carries a
 * non-empty uid takes priority. Otherwise the Intent extras are passed through as they are. The
 * author uid and source recorded along the way feed the "user_show" stat sent on each resume.
 */
package com.DraleRel.author.others;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.DraleRel.Base.activity.BunBaseActivity;
import com.DraleRel.R;
import com.DraleRel.author.view.AuthorInfo;
import com.peldavo.gids.baselibs.stat.StatDispatcher;
import com.peldavo.gids.baselibs.stat.StatEntity;

import java.io.Serializable;

public class AuthorInfoActivity extends BunBaseActivity {

    /**
     * Set by either launch path and left null when neither supplies a uid, in which case onResume
     * sends no stat.
     */
    private String authorUid;
    private String sourceFrom = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startStateHelper();
    }


    @Override
    public Fragment getInitialFragment() {
        Intent intent = getIntent();
        if (intent == null) {
            return null;
        }

        Bundle bundle = parseIntent(intent);

        // Extras are read only when parseIntent rejected the Intent, so a matching deep link wins
        // even if extras are also present.
        if (bundle == null) {
            bundle = intent.getExtras();
            if (bundle == null) {
                return null;
            }
            Serializable serializable = bundle.getSerializable("AUTHOR_INFO_KEY");
            // A missing or non-AuthorInfo entry leaves authorUid unset, but the fragment is still
            // built from the full extras bundle.
            if (serializable instanceof AuthorInfo) {
                authorUid = ((AuthorInfo) serializable).getUid();
            }
            sourceFrom = bundle.getString("from");
        }
        return AuthorDetailFragment.newInstance(bundle);
    }

    /**
     * Returns null on any mismatch: empty action, wrong action, no data URI or empty uid. For
     * example, a matching action with query "?uid=42&from=push" yields AuthorInfo.From("42", "",
     * "") and sourceFrom "push".
     */
    private Bundle parseIntent(Intent intent) {
        if (intent == null) {
            return null;
        }

        String action = getString(R.string.action_author_page);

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

        // The uid is recorded before name is examined, so a link without a name still produces the
        // stat.
        this.authorUid = uid;
        String name = data.getQueryParameter("name");
        if (name == null) {
            name = "";
        }

        // This may store null when the link has no from parameter; onResume turns that into "".
        sourceFrom = data.getQueryParameter("from");

        AuthorInfo authorInfo = AuthorInfo.From(uid, name, "");

        Bundle bundle = new Bundle();
        bundle.putSerializable("AUTHOR_INFO_KEY", authorInfo);
        return bundle;
    }


    @Override
    protected void onResume() {
        super.onResume();

        // Fires on every resume, including returns from other screens, not only on first display.
        if (!TextUtils.isEmpty(authorUid)) {
            if (this.sourceFrom == null) {
                this.sourceFrom = "";
            }
            StatDispatcher.dispatch("user_show", new StatEntity("showpage", this.authorUid, this.sourceFrom));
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
