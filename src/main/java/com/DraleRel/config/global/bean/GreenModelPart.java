/*
 * Green mode section: open must equal 1 to enable it, and topics lists topic ids.
 */
package com.DraleRel.config.global.bean;

import java.io.Serializable;
import java.util.List;

public class GreenModelPart implements Serializable {
    public int open;
    public List<Integer> topics;
}
