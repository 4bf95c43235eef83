/*
 * Ad unit identifiers, one per placement, each starting as an empty string, so a freshly built
 * instance like the one ConfigBean returns when none is configured holds only empty strings.
 */
package com.DraleRel.config.global.bean;

import java.io.Serializable;

public class AdUnitIds implements Serializable {
    public String fb_feed_list = "";
    public String gp_feed_list = "";
    public String fb_feed_detail = "";
    public String gp_feed_detail = "";
    public String gp_dl_interstitial = "";
    public String gp_sr_interstitial = "";
    public String gp_fd_interstitial = "";

    public String gp_find_banner = "";
    public String gp_search_rec_banner = "";
    public String gp_search_match_banner1 = "";
    public String gp_search_match_banner2 = "";

    public String adx_splash_video = "";

    public String zk_splash = "";
}
