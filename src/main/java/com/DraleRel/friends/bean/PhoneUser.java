/*
 * One phone contact. The constructor's empty list lets addPhoneNum append without a null check,
 * and repeated numbers are kept.
 */
package com.DraleRel.friends.bean;

import com.DraleRel.supplier.ListItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PhoneUser implements ListItem, Serializable {
    public String photoURi;
    public long rid;
    public List<String> phonenumber;
    public String name;

    public PhoneUser(){
        phonenumber = new ArrayList<>();
    }

    public void addPhoneNum(String num){
        phonenumber.add(num);
    }
}
