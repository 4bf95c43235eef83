/*
 * Serializable holder of public fields describing a dialog or toast (image, title, body, sign,
 * button texts and their schemes, a blur flag and a type string), with three TYPE_ string
 * constants declared alongside.
 */
package com.DraleRel.task.data;

import java.io.Serializable;

public class AlertDialogData implements Serializable {
    public final static String TYPE_COMMON = "common_alert";
    public final static String TYPE_TOAST = "common_toast";
    public final static String TYPE_MEDAL = "medal_alert";
    public boolean blur;
    public String img;
    public String title;
    public String body;
    public String sign;
    public String type;
    public String confirm_scheme;
    public String cancel_scheme;
    public String confirm_txt;
    public String cancel_txt;
}
