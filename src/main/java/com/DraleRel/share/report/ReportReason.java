/*
 * Holds one report reason: its string resource id, the checked flag for the list and the op code
 * sent with the report.
 */
package com.DraleRel.share.report;

public class ReportReason {
    public int textRes;
    public boolean checked;
    public String code;

    public ReportReason(int res, String op, boolean check){
        textRes = res;
        checked = check;
        code = op;
    }
}
