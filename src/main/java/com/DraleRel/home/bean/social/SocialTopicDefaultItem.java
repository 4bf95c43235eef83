/*
 * Empty marker type that can sit in a ListItem list and be serialized, with no fields of its own.
 */
package com.DraleRel.home.bean.social;

import com.DraleRel.supplier.ListItem;

import java.io.Serializable;

public class SocialTopicDefaultItem implements ListItem, Serializable {

}
