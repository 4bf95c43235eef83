/*
 * Single callback for asking a listener to reload fans-team data.
 */
package com.dralerel.live.fans;

public interface FansTeamRefreshListener {

    void onRefreshRequested();
}
