/*
 * Describes a purchase-limited product: id, coin amount, nested weekly details, a pay count and a
 * cycle time.
 */
package com.dralerel.live.data.bean;

import java.io.Serializable;

public class PayLimitBean implements Serializable {
    public String product_id;
    public int product_coin;
    public PayLimitWeek data2;
    public int pay_num;
    public long activityCycleTime;

    /**
     * A non-static inner class, so each instance refers to its enclosing PayLimitBean.
     */
    public class PayLimitWeek implements Serializable {
        public String id;
        public String title;
        public String calendar;
    }
}
