/*
 * Holds the people-may-know list. The constructor supplies an empty list, AddBean skips the add if
 * the public field was set to null, and isValid needs at least one person.
 */
package com.DraleRel.friends.bean;

import com.DraleRel.supplier.ListItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PeopleMayKnown implements ListItem, Serializable {
    public List<PeopleBean> people;

    public PeopleMayKnown(){
        people = new ArrayList<>();
    }

    public void AddBean(PeopleBean bean){
        if (people != null) {
            people.add(bean);
        }
    }

    public boolean isValid(){
        return people != null && !people.isEmpty();
    }
}
