/*
 * Wraps one text message as a list item that can also be serialized.
 */
package com.DraleRel.bean.interfaces;

import com.DraleRel.supplier.ListItem;

import java.io.Serializable;

public class OneTextBean  implements ListItem, Serializable {
    public String msg;

    public OneTextBean(String msg) {
        this.msg = msg;
    }
}
