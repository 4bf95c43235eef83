/*
 * Response wrapper for a nearby-user push. It keeps the inherited dataIsValid, so a response that
 * passes validation can still have a null data bean.
 */
package com.DraleRel.chat.push.nearby;

import com.DraleRel.bean.remotebean.LemonRemoteData;

import java.io.Serializable;

public class NearbyData extends LemonRemoteData {
    public NearbyBean data;

    public class NearbyBean implements Serializable {
        public String uid;
        public String avatar;
        public String name;
        public int age;
        public int gender;
        public String txt;
    }
}
