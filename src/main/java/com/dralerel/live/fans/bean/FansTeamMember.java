/*
 * A LiveUser with a team flag. Any nonzero inMyfansTeam counts as a member, which
 * FansMemberAdapter turns into its view type.
 */
package com.dralerel.live.fans.bean;

public class FansTeamMember extends LiveUser {
    private int inMyfansTeam;

    public boolean isInMyFansTeam() {
        return this.inMyfansTeam != 0x00;
    }
}
