/*
 * Serializable pair of a PK id string and an integer event code.
 */
package com.dralerel.live.data.bean;

import java.io.Serializable;

public class PkInfoBean implements Serializable {
    public String pk_id;
    public int event;
}
