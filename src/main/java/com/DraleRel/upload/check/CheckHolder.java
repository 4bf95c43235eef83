/*
 * Holds a Checker reference and returns it through a getter.
 */
package com.DraleRel.upload.check;

public class CheckHolder {
    private Checker checker;

    public Checker getChecker() {
        return checker;
    }
}
