/*
 * Call switch; ConfigBean hides the call entry when online is negative.
 */
package com.DraleRel.config.global.bean;

import java.io.Serializable;

public class CallConfig implements Serializable {
    public int online;
}
