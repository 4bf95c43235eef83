package com.ss.ttvideoengine;

public final class R {

    public static final class string {
        public static final int app_name = 2131886225;

        private string() {
        }
    }

    private R() {
    }
}
