package com.DraleRel.upload.a;

public class CheckHolder {
    private Checker checker;

    public Checker getChecker() {
        return checker;
    }
}
