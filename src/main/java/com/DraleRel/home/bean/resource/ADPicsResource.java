package com.DraleRel.home.bean.resource;

import android.os.Parcel;

/**
 * Pictures of an advertising card (and, through BannerResource, of a banner card). Same data and
 * parcel layout as a picture set.
 */
public class ADPicsResource extends PicsResouce {

    public ADPicsResource() {
        super();
    }

    public ADPicsResource(Parcel in) {
        super(in);
    }
}
