/*
 * Response wrapper that carries the parsed ConfigBean in its data field.
 */
package com.DraleRel.config.global.bean;

import com.DraleRel.bean.remotebean.LemonRemoteData;

public class ConfigRemoteData extends LemonRemoteData {
    public ConfigBean data;
}
