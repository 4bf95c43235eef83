/*
 * Picture resource adding live and gift strings; its Parcel constructor is PicsResouce's.
 */
package com.DraleRel.home.bean.resource;

import android.os.Parcel;

public class LivePicResource extends PicsResouce {
    public String live_src;
    public String gift_src;
    public String gift_value;
    public LivePicResource(Parcel in) {
        super(in);
    }
}
