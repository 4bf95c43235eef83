/*
 * Live switches; ConfigBean hides an entry when its value is negative.
 */
package com.DraleRel.config.global.bean;

import java.io.Serializable;

public class LiveConfig implements Serializable {
    public int online;      //开播的开关
    public int trigger;
    public int pk_online;   //PK入口的开关
}
