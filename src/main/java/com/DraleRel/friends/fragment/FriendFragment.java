/*
 * Shows a vertical list of people that starts with a PeopleMayKnown row. If contacts permission is
 * missing, a NoFriendsHint row follows. If it is granted, a ContactHeader and the phone's contacts
 * follow, read on a background thread. setPresenter stores the presenter and requests
 * READ_CONTACTS. A granted result reports a stat and loads the contacts. The presenter's count
 * sets the index from which old rows are dropped before contacts are appended. onLoad and
 * onLoadComplete are empty here, so paged loading is left to subclasses.
 */
package com.DraleRel.friends.fragment;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.DraleRel.friends.ContactsView;
import com.DraleRel.friends.bean.ContactHeader;
import com.DraleRel.friends.bean.NoFriendsHint;
import com.DraleRel.friends.bean.PeopleMayKnown;
import com.DraleRel.friends.bean.PhoneUser;
import com.DraleRel.friends.holder.ContactsHolderFactory;
import com.DraleRel.friends.presenter.ContactsPresenter;
import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.UI.recyclerview.BunRecycleView;
import com.peldavo.gids.baselibs.UI.recyclerview.HolderFactory;
import com.peldavo.gids.baselibs.listener.DataCallback;
import com.peldavo.gids.baselibs.network.HttpLoader;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.stat.StatReporter;
import com.peldavo.gids.baselibs.utils.permission.BaseMPermission;
import com.peldavo.gids.baselibs.utils.permission.PermissionHelper;
import com.peldavo.gids.baselibs.utils.thread.BackgroundExecutor;
import com.peldavo.gids.baselibs.utils.thread.ThreadUtils;
import com.dralerel.wegoo.funny.R;

import java.util.ArrayList;
import java.util.List;

public class  FriendFragment extends Fragment implements ContactsView, BunRecycleView.LoadListener{

    /**
     * Holds exactly one permission, so hasContactsPermission only needs to inspect the first
     * result.
     */
    private static final String[] contactPermissions;
    protected BunRecycleView recyclerView;
    private ContactsPresenter presenter;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        recyclerView = (BunRecycleView)inflater.inflate(R.layout.e_, container, false);
        // Orientation 1 is vertical, with items in normal order.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this.getContext(), 1, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setListener(this);
        // Subclasses can swap in their own row holders by overriding createHolderFactory.
        recyclerView.setHolderFactory(createHolderFactory());
        return recyclerView;
    }

    protected HolderFactory createHolderFactory(){
        return new ContactsHolderFactory(this);
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Needs the recycler view from onCreateView, so it runs only once the view exists.
        loadInitialItems();
    }

    private void loadContacts(){
        // read the phone contacts off the main thread, then append them on the main thread
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final List<PhoneUser> phoneUsers = ContactsPresenter.getPhoneUsers(getContext());
                // With no contacts nothing is appended, and the list keeps only what
                // loadInitialItems set.
                if (phoneUsers == null || phoneUsers.isEmpty()) {
                    return;
                }
                final List<ListItem> list = new ArrayList<>();
                list.add(new ContactHeader());
                list.addAll(phoneUsers);
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (presenter != null) {
                            // Rows at and after index presenter.getCount() are removed before the
                            // header and contacts are appended. For example, with a count of 1
                            // only the first row survives. Without a presenter nothing is removed,
                            // and the new rows are added after the existing ones.
                            int count = presenter.getCount();
                            recyclerView.removeItemsFrom(count);
                        }
                        recyclerView.appendData(list);
                    }
                });
            }
        });
    }

    static{
        contactPermissions = new String[]{"android.permission.READ_CONTACTS"};
    }

    /**
     * A null or empty result list counts as not granted. Otherwise the answer is whether the
     * single entry is GRANTED.
     */
    private boolean hasContactsPermission(){
        PermissionHelper.with(this);
        List<BaseMPermission.MPermissionResultEnum> results = PermissionHelper.getPermissionResults(this, contactPermissions);
        return results != null && !results.isEmpty() && results.get(0) == BaseMPermission.MPermissionResultEnum.GRANTED;
    }

    public void requestContactsPermission(){
        // Uses request code 100, but onRequestPermissionsResult does not check the code. It reacts
        // to any result that grants READ_CONTACTS.
        PermissionHelper.with(this).setRequestCode(100).permissions(contactPermissions).request();
    }

    /**
     * permissions and grantResults are parallel arrays, and 0 is
     * PackageManager.PERMISSION_GRANTED. The permission name is matched case-insensitively.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        boolean contactsGranted = false;

        for(int index = 0; index < permissions.length; ++index) {
            String permission = permissions[index];
            if (!TextUtils.isEmpty(permission) &&
                    grantResults[index] == 0 && permission.equalsIgnoreCase("android.permission.READ_CONTACTS")) {
                contactsGranted = true;
            }
        }

        if (contactsGranted) {
            StatReporter.report("explore_findfriend_address_succse",new StatEntity());
            // Asks the permission helper again before reading contacts, and skips the load if the
            // helper does not report a grant.
            if(!hasContactsPermission()){
                return;
            }
            loadContacts();
        }
    }

    /**
     * Every call stores the presenter and triggers a new permission request.
     */
    public void setPresenter(ContactsPresenter presenter) {
        this.presenter = presenter;
        requestContactsPermission();
    }

    /**
     * setData runs on the main thread before the contacts are appended. The append is posted back
     * to the main thread, so it lands after this call has returned.
     */
    protected void loadInitialItems(){
        List<ListItem> list = new ArrayList<>();
        list.add(new PeopleMayKnown());
        if(!hasContactsPermission()){
            list.add(new NoFriendsHint());
        }else{
            loadContacts();
        }
        recyclerView.setData(list);
    }

    @Override
    public void onLoad(HttpLoader.HttpLoadPos loadPos, boolean refresh, DataCallback<ListItem> callback) {

    }

    @Override
    public void onLoadComplete() {

    }
}
