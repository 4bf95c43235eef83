/*
 * Empty item whose class alone makes GuideTopicHolderFactory show the guide row.
 */
package com.DraleRel.social.bean;

import com.DraleRel.supplier.ListItem;

import java.io.Serializable;

public class GuideBean implements ListItem, Serializable {
}
