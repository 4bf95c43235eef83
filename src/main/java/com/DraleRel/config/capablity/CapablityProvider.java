/*
 * Supplies the running app's capability config; AssetJsonCapablity returns null when nothing
 * matches.
 */
package com.DraleRel.config.capablity;

public interface CapablityProvider {

    CapablityConfig getCurrentCapablity();

}
