/*
 * Wraps a list of contacts as one list item; users starts null.
 */
package com.DraleRel.friends.bean;

import com.DraleRel.supplier.ListItem;

import java.io.Serializable;
import java.util.List;

public class PhoneUsers implements ListItem, Serializable {
    public List<PhoneUser> users;
}
