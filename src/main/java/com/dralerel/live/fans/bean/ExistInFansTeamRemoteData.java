/*
 * Parses a fan-team membership check. The response counts as valid only when the base check passes
 * and data.is_exists is exactly 1, so a "not a member" reply is reported as invalid.
 */
package com.dralerel.live.fans.bean;

import com.peldavo.dralerel.bean.remote.DgRemoteData;

import java.io.Serializable;

public class ExistInFansTeamRemoteData extends DgRemoteData {
    private ExistInFansTeamRemoteData.Data data;

    @Override
    public boolean dataIsValid() {
        return super.dataIsValid() && IsExistFansteam();
    }

    public boolean IsExistFansteam() {
        // Missing data counts as not existing.
        return data != null && data.is_exists == 0x01;
    }

    private class Data implements Serializable {
        private int is_exists;
    }
}
