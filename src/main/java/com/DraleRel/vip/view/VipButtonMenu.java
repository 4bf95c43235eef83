/*
 * Serializable holder for three lists of VIP buttons, each with a text and a scheme.
 */
package com.DraleRel.vip.view;

import java.io.Serializable;
import java.util.List;

public class VipButtonMenu implements Serializable {

    public List<VipButton> bg;
    public List<VipButton> medal;
    public List<VipButton> avatar;

    public class VipButton implements Serializable {
        public String txt;
        public String scheme;
    }
}
