/*
 * Shows a find-friends list: a people-may-know item at the top, then either a tip asking for
 * contacts access or the phone's contacts. The fragment is its own FriendsCallback, so a tap on
 * the tip row calls onSelected, which stores that row's holder and requests READ_CONTACTS. When
 * the grant comes back, loadContacts reads contacts on a background thread, then on the UI thread
 * removes the tip row and appends a header plus the contacts. recyclerView and contactHelper are
 * shared between these steps, and subclasses can replace createHolderFactory and loadFriendList.
 */
package com.DraleRel.friends.fragment;

import android.Manifest;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.DraleRel.R;
import com.DraleRel.friends.FriendsCallback;
import com.DraleRel.friends.adapter.FriendsViewFactory;
import com.DraleRel.friends.bean.ContactHeader;
import com.DraleRel.friends.bean.PeopleMayKnown;
import com.DraleRel.friends.bean.PhoneTipsBean;
import com.DraleRel.friends.bean.PhoneUser;
import com.DraleRel.friends.holder.ContactHolder;
import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.UI.recyclerview.BunRecycleView;
import com.peldavo.gids.baselibs.UI.recyclerview.HolderFactory;
import com.peldavo.gids.baselibs.UI.recyclerview.model.LoadRequest;
import com.peldavo.gids.baselibs.listener.LoadListener;
import com.peldavo.gids.baselibs.network.HttpLoader;
import com.peldavo.gids.baselibs.stat.StatDispatcher;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.utils.permission.BaseMPermission;
import com.peldavo.gids.baselibs.utils.permission.PermissionRequest;
import com.peldavo.gids.baselibs.utils.thread.BackgroundExecutor;
import com.peldavo.gids.baselibs.utils.thread.ThreadUtils;

import java.util.ArrayList;
import java.util.List;

public class FindFriendsFragment extends Fragment implements
        FriendsCallback, BunRecycleView.Listener {
    /**
     * The list is also the fragment's root view, which loadContacts relies on when comparing it
     * with getView().
     */
    protected BunRecycleView recyclerView;
    /**
     * Holder of the tip row, set by onSelected; its position is used to remove that row once
     * contacts arrive.
     */
    private ContactHolder contactHelper;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated layout's root is cast straight to BunRecycleView, so the layout must have
        // one as its root.
        recyclerView = (BunRecycleView) inflater.inflate(R.layout.fragment_find_friends,container,false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setListener(this);
        recyclerView.setHolderFactory(createHolderFactory());
        return recyclerView;
    }

    /**
     * Subclasses may return another factory; the default passes this fragment as the callback, so
     * tip taps reach onSelected.
     */
    protected HolderFactory createHolderFactory() {
        return new FriendsViewFactory(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs once the view exists, because loadFriendList needs recyclerView.
        loadFriendList();
    }

    protected boolean loadContacts()  {
        final Context context = getContext();
        // Context and list are read on the UI thread before the background task starts.
        final BunRecycleView listView = recyclerView;
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Reading contacts happens off the UI thread; with none found nothing is posted
                // and any tip row stays.
                List<PhoneUser> users = ContactHolder.loadContacts(context);
               if (null != users && !users.isEmpty()){
                   List<ListItem> items = new ArrayList<>();
                   // For example, three contacts give four items: the header, then the three
                   // users.
                   items.add(new ContactHeader());
                   items.addAll(users);
                   ThreadUtils.runOnUiThread(new Runnable() {
                       @Override
                       public void run() {
                           // If the view was destroyed or recreated while loading, the results are
                           // dropped.
                           if (getView() != listView) {
                               return;
                           }
                           // drop the permission tip before showing the contacts
                           if (null != contactHelper){
                               // The position is read right before removal, so it matches the list
                               // as it stands; with no stored holder nothing is removed.
                               int start = contactHelper.getItemPosition();
                               recyclerView.removeItem(start);
                           }
                           recyclerView.appendItems(items);
                       }
                   });
               }
            }
        });
        // Returns true as soon as the task is queued, not when the contacts are shown.
        return true;
    }

    /**
     * hasContactPermission reads only the first result, so this entry must stay first.
     */
    private static final String[] contactPermissions = new String[] {
            Manifest.permission.READ_CONTACTS
    };
    private boolean hasContactPermission() {
        PermissionRequest.with(this);
        List<BaseMPermission.MPermissionResultEnum> permissionResults = PermissionRequest.check(this, contactPermissions);
        // A null or empty result list counts as not granted.
        if (permissionResults != null && !permissionResults.isEmpty() &&
                permissionResults.get(0) == BaseMPermission.MPermissionResultEnum.GRANTED){
            return true;
        }
        return false;
    }

    public void requestContactPermission(){
        // Uses request code 100; the answer arrives in onRequestPermissionsResult, which does not
        // check the code.
        PermissionRequest.with(this).requestCode(100).permissions(contactPermissions).request();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        boolean isGrant = false;
        // An empty result array, as after a cancelled request, leaves isGrant false and does
        // nothing.
        for (int i = 0; i < permissions.length; i++) {
            String permission = permissions[i];
            if (TextUtils.isEmpty(permission)) {
                continue;
            }
            int grantResult = grantResults[i];
            // 0 is PackageManager.PERMISSION_GRANTED; only a granted READ_CONTACTS sets the flag,
            // and other permissions are ignored.
            if (grantResult == 0){
                if (permission.equalsIgnoreCase(Manifest.permission.READ_CONTACTS)){
                    isGrant = true;
                    continue;
                }
            }

        }
        if (isGrant){
            StatDispatcher.dispatch("explore_findfriend_address_succse", new StatEntity());
            // The grant is checked again through PermissionRequest before contacts are read.
            if (!hasContactPermission()){
                return;
            }
            loadContacts();
        }
    }

    @Override
    public void onSelected(ContactHolder contactHolder) {
        // Stored before asking, so loadContacts can remove this holder's row after a grant.
        contactHelper = contactHolder;
        requestContactPermission();
    }

    @Override
    public void onRefresh() {

    }

    protected void loadFriendList()  {
        List<ListItem> items = new ArrayList<>();
        // An empty people-may-know item always comes first; the tip row is added only without
        // permission.
        PeopleMayKnown peopleMayKnown = new PeopleMayKnown();
        items.add(peopleMayKnown);
        if (!hasContactPermission()){
            items.add(new PhoneTipsBean());
        }else{
            // With permission already held, no tip row exists and contactHelper is still null, so
            // the contacts are only appended.
            loadContacts();
        }
        // setItems replaces the whole list; the contact append is posted to the UI thread, so it
        // lands after this call.
        recyclerView.setItems(items);
    }

    @Nullable
    @Override
    public View onCreateEmptyView(BunRecycleView bunRecycleView, LoadRequest loadRequest) {
        return null;
    }

    @Override
    public void loadData(HttpLoader.HttpLoadPos loadPos, boolean b, LoadListener<ListItem> loadListener) {

    }
}
