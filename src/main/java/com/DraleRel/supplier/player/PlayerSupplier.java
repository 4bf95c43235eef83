package com.DraleRel.supplier.player;

/**
 * Gives the factory of player views of one player engine.
 */
public interface PlayerSupplier {

    PlayerProvider getPlayerProvider();
}
