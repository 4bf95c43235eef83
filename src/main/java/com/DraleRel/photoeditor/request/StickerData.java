package com.DraleRel.photoeditor.request;

import com.DraleRel.bean.remotebean.LemonRemoteData;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of resource/chartlet: the photo-editor stickers of a version. An unchanged version comes
 * back without list.
 */
public class StickerData extends LemonRemoteData {

    public ChartletBean data;

    public static class ChartletBean implements Serializable {
        public long version;
        public List<Chartlet> list;
    }

    public static class Chartlet implements Serializable {
        public String id;
        public String name;
        public String url;
    }

    @Override
    public boolean dataIsValid() {
        return super.dataIsValid() && data != null;
    }
}
