// Stand-in for Matisse (com.zhihu.matisse, not served): a plain media picker. Why an item cannot be picked (IncapableCause; obfuscated name the app uses).
package com.zhihu.matisse.internal.entity;

public class b {
    public static final int TOAST = 0;
    public static final int DIALOG = 1;
    public static final int NONE = 2;

    private final int form;
    private final String message;

    public b(String message) {
        this(TOAST, message);
    }

    public b(int form, String message) {
        this.form = form;
        this.message = message;
    }

    public int getForm() {
        return form;
    }

    public String getMessage() {
        return message;
    }
}
