package com.DraleRel.supplier;

/**
 * Marks a class whose names must survive code shrinking (it is stored or read by reflection). It
 * declares nothing.
 */
public interface NoProguard {
}
