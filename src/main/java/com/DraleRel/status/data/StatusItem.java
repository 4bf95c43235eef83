/*
 * Common type for the two kinds of feed rows: day titles and status grids.
 */
package com.DraleRel.status.data;

public interface StatusItem {
}
