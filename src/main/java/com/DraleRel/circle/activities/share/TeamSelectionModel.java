/*
 * Supplies the team rows for the share list and reports which teams are selected. load stores the
 * first listener it is given and starts fetching the user's teams from the NIM team service, but
 * only while no rows are held. A successful fetch sorts the teams by name, wraps each team in a
 * TeamShareItem and hands the rows to the stored listener in one page, then completes. A null or
 * empty result, a failure or an exception all reach the listener as an error with code 0 and an
 * empty message. getSelectedTeams scans those same rows for the ones marked selected. When the
 * list is empty, createEmptyView supplies a view with the no-group tip.
 */
package com.DraleRel.circle.activities.share;

import android.view.View;

import com.DraleRel.R;
import com.DraleRel.circle.activities.share.ShareContract.SelectionSource;
import com.DraleRel.circle.activities.share.select.TeamShareItem;
import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.UI.recyclerview.BunRecycleView;
import com.peldavo.gids.baselibs.UI.recyclerview.model.LoadRequest;
import com.peldavo.gids.baselibs.UI.widgets.NoNetWorkView;
import com.peldavo.gids.baselibs.listener.LoadListener;
import com.peldavo.gids.baselibs.listener.PageResult;
import com.peldavo.gids.baselibs.network.HttpLoader;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.Team;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class TeamSelectionModel implements SelectionSource {
    /**
     * One item per fetched team. The selection flags live on these items, not in a separate set.
     */
    private List<TeamShareItem> teamItems = new ArrayList();
    /**
     * The first callback given to load; callbacks from later calls are never stored.
     */
    private LoadListener<ListItem> callback;
    private boolean loading = false;
    /**
     * Reused on each call: callers get the same instance, and the next call rebuilds it.
     */
    private HashMap<String, String> selectedTeams = new HashMap();

    @Override
    public HashMap<String, String> getSelectedTeams() {
        // Cleared and refilled from the rows, so deselected teams drop out. With no rows loaded,
        // the map is empty.
        this.selectedTeams.clear();
        for (TeamShareItem item : this.teamItems) {
            if (item.isSelected()) {
                this.selectedTeams.put(item.getTeam().getId(), item.getTeam().getName());
            }
        }
        return this.selectedTeams;
    }

    @Override
    public void load(HttpLoader.HttpLoadPos pos, boolean refresh, LoadListener<ListItem> callback) {
        if (this.callback == null) {
            this.callback = callback;
        }
        // the team list is only fetched once
        if (this.teamItems.isEmpty()) {
            if (!this.loading) {
                if (callback != null) {
                    // onStart goes to this call's callback, while results later go to the stored
                    // one; these can differ if load was called before with another callback.
                    callback.onStart(pos);
                }
                fetchTeams(pos);
            }
        }
    }

    private void fetchTeams(final HttpLoader.HttpLoadPos pos) {
        NIMClient.getService(TeamService.class).queryTeamList().setCallback(new RequestCallback<List<Team>>() {
            @Override
            public void onSuccess(List<Team> teamList) {
                // No teams is treated like a failure, which lets the list show its empty view.
                if (teamList == null || teamList.isEmpty()) {
                    if (TeamSelectionModel.this.callback != null) {
                        TeamSelectionModel.this.callback.onError(0, "", pos);
                        return;
                    }
                    return;
                }
                showTeams(pos, teamList);
            }

            @Override
            public void onFailed(int code) {
                if (TeamSelectionModel.this.callback != null) {
                    TeamSelectionModel.this.callback.onError(0, "", pos);
                }
            }

            @Override
            public void onException(Throwable exception) {
                if (TeamSelectionModel.this.callback != null) {
                    TeamSelectionModel.this.callback.onError(0, "", pos);
                }
            }
        });
    }

    /**
     * Shows the no-group tip when the list has no rows.
     */
    @Override
    public View createEmptyView(BunRecycleView recyclerView, LoadRequest pos) {
        if (recyclerView.getContext()!=null) {
            NoNetWorkView noDataView = NoNetWorkView.create(recyclerView.getContext());
            noDataView.showTip(0, recyclerView.getContext().getString(R.string.no_group_tip), 0);
            noDataView.refresh();
            return noDataView;
        }
        // Returns null when the list has no context.
        return null;
    }

    private void showTeams(HttpLoader.HttpLoadPos pos, List<Team> teams) {
        // Cleared first so a repeated delivery does not duplicate rows.
        this.teamItems.clear();
        // teams are listed by name, ignoring case
        Collections.sort(teams, (a, b) -> compareTeamsByName(a, b));
        for (Team team : teams) {
            TeamShareItem item = new TeamShareItem();
            item.setTeam(team);
            this.teamItems.add(item);
        }
        // Copied into a ListItem list because PageResult holds the wider item type.
        List<ListItem> showItems = new ArrayList(this.teamItems.size());
        for (TeamShareItem teamItem : this.teamItems) {
            showItems.add(teamItem);
        }
        PageResult<ListItem> res = new PageResult();
        res.items = showItems;
        res.insertMode = HttpLoader.ItemInsertMode.INSERT_MODE;
        // Uses the stored callback, so load must have received a non-null one before the fetch
        // returns.
        this.callback.onSuccess(res, pos);
        this.callback.onComplete();
    }

    private static int compareTeamsByName(Team a, Team b) {
        // toLowerCase uses the default locale, so the order can depend on the device's language.
        return a.getName().toLowerCase().compareTo(b.getName().toLowerCase());
    }

    @Override
    public void release() {
    }
}
