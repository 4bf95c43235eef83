/*
 * Parses a single fan-team info reply. getFansTeam returns group_info when the reply is valid, and
 * otherwise a new empty FansTeamItem, so callers never receive null.
 */
package com.dralerel.live.fans.bean;

import com.peldavo.dralerel.bean.remote.DgRemoteData;

import java.io.Serializable;

public class FansTeamRemoteData extends DgRemoteData {
    private Data data;

    @Override
    public boolean dataIsValid() {
        return super.dataIsValid() && data != null && data.group_info != null;
    }

    public FansTeamItem getFansTeam() {
        return dataIsValid() ? data.group_info : new FansTeamItem();
    }

    private class Data implements Serializable {
        private FansTeamItem group_info;
    }
}
