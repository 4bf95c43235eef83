/*
 * Single-method contract for anything that can reload its content on demand.
 */
package com.dralerel.live.contract;

public interface Refreshable {
    void refresh();
}
