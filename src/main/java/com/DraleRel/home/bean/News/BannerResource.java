/*
 * Banner data, read from a Parcel entirely by its ADPicsResource parent constructor.
 */
package com.DraleRel.home.bean.News;

import android.os.Parcel;

import com.DraleRel.home.bean.resource.ADPicsResource;

public class BannerResource extends ADPicsResource {

    public BannerResource(Parcel in) {
        super(in);
    }

}
