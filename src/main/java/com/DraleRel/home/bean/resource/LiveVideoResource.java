/*
 * Video resource adding live and gift strings; its Parcel constructor is VideoResouce's.
 */
package com.DraleRel.home.bean.resource;

import android.os.Parcel;

public class LiveVideoResource extends VideoResouce {
    public String live_src;
    public String gift_src;
    public String gift_value;
    public LiveVideoResource(Parcel in) {
        super(in);
    }
}
