/*
 * Empty marker item for the header row above phone contacts.
 */
package com.DraleRel.friends.bean;

import com.DraleRel.supplier.ListItem;

import java.io.Serializable;

public class ContactHeader implements ListItem, Serializable {
}
