/*
 * List of picture sources with an optional parallel list of download sources. The index accessors
 * return an empty string, or do nothing, when there are no sources or the index is out of range.
 * Parcel writing and reading go through checkData so that neither list is null.
 */
package com.DraleRel.home.bean.resource;

import android.os.Parcel;

import com.peldavo.dralerel.bean.ImageBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PicsResouce implements Serializable {
    private List<String> src;
    private List<String> dlsrc;
    public List<ImageBean> imgs;

    public PicsResouce() {
        src = new ArrayList<>();
    }

    /**
     * readStringList fills an existing list, so both lists must exist before reading. On writing,
     * this makes both lists go out even when they were never set.
     */
    private void checkData() {
        if (src == null) {
            src = new ArrayList<>();
        }
        if (dlsrc == null) {
            dlsrc = new ArrayList<>();
        }
    }

    public PicsResouce(Parcel in) {

        // No field initializers exist, so both lists are still null here and checkData creates
        // them.
        checkData();
        in.readStringList(src);
        in.readStringList(dlsrc);
    }

    public void writeToParcel(Parcel dest, int flags) {
        checkData();
        dest.writeStringList(this.src);
        dest.writeStringList(this.dlsrc);
    }

    /**
     * Uses the download list only when it has entries; otherwise it falls back to the plain source
     * list.
     */
    public List<String> getDownLoadUrl() {
        if ((dlsrc == null) || dlsrc.isEmpty()) {
            return src;
        } else {
            return dlsrc;
        }
    }

    public List<String> getResources(){
        return  src;
    }

    public boolean isValid() {
        if (src == null || src.isEmpty()) {
            return false;
        }

        return true;
    }


    public int getSize () {

        if (!isValid()) {
            return 0;
        }

        return src.size();

    }

    public String getFristItem() {

        if (!isValid()) {
            return "";
        }

        return src.get(0);

    }
    /**
     * Out-of-range indexes give an empty string; for example, index 3 on a three-item list returns
     * "".
     */
    public String getIndexItem(int index) {

        if (!isValid()) {
            return "";
        }

        if (index >= 0 && index < src.size()) {
            return src.get(index);
        } else {
            return "";
        }

    }

    /**
     * Ignores an index outside the current size, so it never grows the list.
     */
    public void SetIndexItem(int index, String item) {

        if (!isValid()) {
            return ;
        }

        if (index >= 0 && index < src.size()) {
            src.set(index,item);
        }
    }



}
