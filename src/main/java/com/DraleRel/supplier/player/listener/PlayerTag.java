/*
 * Marker interface with no methods for implementers.
 */
package com.DraleRel.supplier.player.listener;

public interface PlayerTag {
}
