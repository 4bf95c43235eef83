/*
 * URLSpan subclass with a null URL whose click falls straight through to URLSpan's own handling.
 */
package com.DraleRel.view.expand;

import android.text.style.URLSpan;
import android.view.View;

public class LemonUrlSpan extends URLSpan {
    @Override
    public void onClick(View widget) {
        super.onClick(widget);
    }

    protected LemonUrlSpan() {
        super((String) null);
    }
}
