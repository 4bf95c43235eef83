/*
 * Single-method callback taking no arguments and returning nothing.
 */
package com.DraleRel.share;

public interface ShareCallback {
    void execute();
}
