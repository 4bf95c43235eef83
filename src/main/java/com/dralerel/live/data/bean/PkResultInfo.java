/*
 * Serializable set of integer PK outcome fields; is_end is an int, not a boolean.
 */
package com.dralerel.live.data.bean;

import java.io.Serializable;

public class PkResultInfo implements Serializable {
    public int cmd;
    public int pk_result;
    public int is_end;
    public int pk_times;
    public int pk_times_result;
}
