/*
 * Serializable holder for an activity's icon, deeplink and message strings.
 */
package com.DraleRel.home.bean.feeditem;

import java.io.Serializable;

public class FeedActivity implements Serializable {
	public String acticon;
	public String actdeeplink;
	public String actmsg;
}
