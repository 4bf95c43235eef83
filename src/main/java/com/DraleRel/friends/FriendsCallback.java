/*
 * Lets a listener receive the ContactHolder the user picked.
 */
package com.DraleRel.friends;

import com.DraleRel.friends.holder.ContactHolder;

public interface FriendsCallback {

    public void onSelected(ContactHolder holder);
}
