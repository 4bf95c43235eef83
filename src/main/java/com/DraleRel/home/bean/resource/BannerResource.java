/*
 * Banner resource with no fields of its own; its Parcel constructor is its parent's.
 */
package com.DraleRel.home.bean.resource;

import android.os.Parcel;

public class BannerResource extends ADPicsResource {

    public BannerResource(Parcel in) {
        super(in);
    }

}
