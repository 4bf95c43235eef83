/*
 * Contracts tying the share screen together. The view only toggles its send button. The selection
 * source is a list data source that can also report the chosen teams. The presenter also receives
 * the list's selection callbacks.
 */
package com.DraleRel.circle.activities.share;

import android.os.Bundle;

import com.DraleRel.circle.activities.share.select.ShareListContract;
import com.peldavo.gids.baselibs.UI.recyclerview.BunRecycleView;

import java.util.HashMap;

public class ShareContract {
    public interface ShareView {
        void setSendEnabled(boolean enable);
    }

    public interface SelectionSource extends BunRecycleView.DataSource {
        /**
         * Keyed by team id, with the team name as value.
         */
        HashMap<String, String> getSelectedTeams();
    }

    public interface Presenter extends ShareListContract.SelectionListener {
        void setView(ShareView view);

        void loadArguments(Bundle bundle);

        BunRecycleView.DataSource getAdapter();

        /**
         * Returns true only when messages were sent, which tells the caller it may close the
         * screen.
         */
        boolean send();
    }
}
