/*
 * Holds picture URLs for a feed item plus optional download URLs, and writes both lists to a
 * Parcel in the order src, then dlsrc.
 */
package com.DraleRel.home.bean.News;

import android.os.Parcel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PicsResouce implements Serializable {
    public List<String> src;
    public List<String> dlsrc;

    public PicsResouce() {
        src = new ArrayList<>();
    }

    private void checkData() {
        if (src == null) {
            src = new ArrayList<>();
        }
        if (dlsrc == null) {
            dlsrc = new ArrayList<String>();
        }
    }

    /**
     * checkData must run first, because readStringList fills an existing list and dlsrc is null
     * until checkData creates it.
     */
    public PicsResouce(Parcel in) {
        checkData();
        in.readStringList(src);
        in.readStringList(dlsrc);
    }

    public void writeToParcel(Parcel dest, int flags) {
        checkData();
        dest.writeStringList(src);
        dest.writeStringList(dlsrc);
    }

    /**
     * Prefers dlsrc when it has entries and otherwise falls back to src.
     */
    public List<String> getDownLoadUrl(){
        if(dlsrc != null && !dlsrc.isEmpty()){
            return  dlsrc;
        }else {
            return src;
        }
    }

}
