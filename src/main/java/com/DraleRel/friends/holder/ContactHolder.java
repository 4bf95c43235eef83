/*
 * Renders the contacts entry row of a friends list and reads the device address book. For a
 * PhoneTipsBean the row is shown or collapsed from the item's visible flag. Attaching the row
 * reports it to the FriendsCallback and sends a click stat. The static loadContacts queries each
 * contact's id, name and photo, then runs one more phone query per contact to collect its
 * non-empty numbers. It returns one PhoneUser per contact, in cursor order.
 */
package com.DraleRel.friends.holder;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;

import com.DraleRel.Base.FeedItemViewHolder;
import com.DraleRel.friends.FriendsCallback;
import com.DraleRel.friends.bean.PhoneTipsBean;
import com.DraleRel.friends.bean.PhoneUser;
import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.stat.StatDispatcher;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class ContactHolder extends FeedItemViewHolder {
    /**
     * May be null; onItemAttached then skips the callback but still sends the stat.
     */
    private FriendsCallback loader;

    public ContactHolder(View itemView, FriendsCallback loader) {
        super(itemView);
        this.loader = loader;
    }

    @Override
    public View provideView(View view, ListItem item) {
        // Visibility follows the item already held by the holder, not the passed one
        if (!(item instanceof PhoneTipsBean)) {
            return super.provideView(view, item);
        }
        // Visibility comes from the visible flag of the item passed in here; other item types keep
        // whatever visibility the row already has.
        PhoneTipsBean contactsHeader = (PhoneTipsBean) item;
        setItemVisible(contactsHeader.visible);
        return super.provideView(view, item);
    }

    @Override
    public void onItemAttached(View view) {
        if (loader != null) {
            loader.onSelected(this);
        }
        StatEntity entity = new StatEntity();
        StatDispatcher.dispatch("explore_findfriend_address_click", entity);
    }

    public int getItemPosition(){
      return  getTagPosition();
    }

    /**
     * GONE rather than INVISIBLE, so a hidden row takes no space in the list.
     */
    private void setItemVisible(boolean visible) {
        if (visible) {
            itemView.setVisibility(View.VISIBLE);

        } else {
            itemView.setVisibility(View.GONE);
        }
    }

    /**
     * Reading ContactsContract needs contacts permission; if the main query throws, the error is
     * printed only in debug builds, the cursor stays null and an empty list is returned.
     */
    public static List<PhoneUser> loadContacts(Context context) {
        Uri contactUri = ContactsContract.Contacts.CONTENT_URI;
        String[] projection = new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts.PHOTO_URI};
        List<PhoneUser> phoneUsers = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(contactUri, projection, null, null, null);
        } catch (Exception e) {
            if (LogUtils.isDebugEnabled()) {
                e.printStackTrace();
            }
        }

        if (cursor != null && cursor.getCount() > 0) {
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    PhoneUser phoneUser = new PhoneUser();
                    // Indexes 0, 1 and 2 follow the projection order: id, display name, photo URI.
                    Long id = cursor.getLong(0);
                    phoneUser.rid = id;
                    phoneUser.name = cursor.getString(1);
                    phoneUser.photoURi = cursor.getString(2);

                    // 1.用联系人的id查到所有联系人的号码
                    String[] projection2 = {ContactsContract.CommonDataKinds.Phone.NUMBER};
                    // The selection is built by concatenation, so contact id 42 asks for rows
                    // whose CONTACT_ID column equals 42, and each contact gets only its own
                    // numbers.
                    Cursor phones = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                            projection2, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + id, null, null);
                    if (phones != null && phones.moveToFirst()) {
                        do {
                            String phoneNum = phones.getString(0);
                            // Empty numbers are dropped; a contact with none is still added, just
                            // without numbers.
                            if (!TextUtils.isEmpty(phoneNum)) {
                                phoneUser.addPhoneNum(phoneNum);
                            }

                        } while (phones.moveToNext());
                    }
                    if (phones != null) {
                        // Each per-contact cursor is closed inside the loop, so cursors do not
                        // pile up across contacts.
                        phones.close();
                    }
                    phoneUsers.add(phoneUser);
                } while (cursor.moveToNext());
            }
        }
        // Closed outside the count check, so a cursor that was opened but holds no rows is also
        // released.
        if (cursor != null) {
            cursor.close();
        }
        return phoneUsers;
    }
}
