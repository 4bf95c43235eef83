package com.DraleRel.upload.a;

public interface Checker {

    boolean isValid();
}
