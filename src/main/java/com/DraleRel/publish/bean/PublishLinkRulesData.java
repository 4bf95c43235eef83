/*
 * Response wrapper for publishing link rules: lists of platforms and domains, plus two hint texts.
 */
package com.DraleRel.publish.bean;

import com.DraleRel.bean.remotebean.LemonRemoteData;

import java.io.Serializable;
import java.util.List;

public class PublishLinkRulesData extends LemonRemoteData implements Serializable {
    private static final long serialVersionUID = -2008206605814103717L;
    public PublishLinkRules data;

    @Override
    public boolean dataIsValid() {
        // Checks only the error code and that a payload exists; the lists and texts inside may
        // still be null.
        return getErrCode() == 0 && this.data != null;
    }

    public class PublishLinkRules implements Serializable {
        private static final long serialVersionUID = 6845174125176638581L;
        public List<String> platform;
        public List<String> checkDomain;
        public String linkHint;
        public String checkTip;
    }
}
