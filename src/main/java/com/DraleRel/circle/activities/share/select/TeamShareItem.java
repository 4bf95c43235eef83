/*
 * List row model pairing a `Team` with a selection flag and a `tid` string. `ShareListContract`
 * fills the `tid` from the team's server extension and toggles the flag.
 */
package com.DraleRel.circle.activities.share.select;

import com.DraleRel.supplier.ListItem;
import com.netease.nimlib.sdk.team.model.Team;

public class TeamShareItem implements ListItem {

    private String tid;
    private Team team;
    private boolean selected;


    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public Team getTeam() {
        return team;
    }

    public void setTeam(Team team) {
        this.team = team;
    }
}
