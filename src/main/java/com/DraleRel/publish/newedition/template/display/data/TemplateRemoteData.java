package com.DraleRel.publish.newedition.template.display.data;

import com.DraleRel.bean.remotebean.LemonRemoteData;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of v1/api/upload/template/list: the MV templates offered on the template screen.
 */
public class TemplateRemoteData extends LemonRemoteData {

    public TemplateBean data;

    public static class TemplateBean implements Serializable {
        public List<TemplateInfo> template_list;
    }

    @Override
    public boolean dataIsValid() {
        return super.dataIsValid() && data != null && data.template_list != null && !data.template_list.isEmpty();
    }

    /**
     * One template: its id, name, preview video (src), cover, size of the preview and how many
     * materials it takes (count). state/hasPlayed/hasReport are kept by the list while showing it.
     */
    public static class TemplateInfo implements Serializable {
        public int id;
        public String name;
        public String src;
        public String cover;
        public int width;
        public int height;
        public int count;
        public transient int state;
        public transient boolean hasPlayed;
        public transient boolean hasReport;
    }
}
