/*
 * Declares one validity query, isValid, for implementations to answer.
 */
package com.DraleRel.upload.check;

public interface Checker {

    boolean isValid();
}
