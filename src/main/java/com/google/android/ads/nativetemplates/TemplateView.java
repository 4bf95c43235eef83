package com.google.android.ads.nativetemplates;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The native-ad template view the feed layouts place (medium or small by gnt_template_type).
 */
public class TemplateView extends TemplateBaseView {

    public TemplateView(Context context) {
        super(context);
    }

    public TemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TemplateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
