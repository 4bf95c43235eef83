/*
 * Serializable holder for a pre-order's order_id and int status.
 */
package com.dralerel.live.data.response;

import java.io.Serializable;

public class PreOrderInfo implements Serializable{
    public String order_id;
    public int status;
}
