package com.DraleRel.message.im;

import android.text.TextUtils;
import android.view.View;

import com.DraleRel.Base.activity.BunBaseActivity;
import com.DraleRel.R;
import com.DraleRel.chat.LemonChatActivity;
import com.DraleRel.circle.chat.utils.UserMedalUtils;
import com.DraleRel.login.user.User;
import com.DraleRel.message.im.chat.ChatUnreadObserver;
import com.DraleRel.message.im.recent.RecentContactItem;
import com.DraleRel.message.im.recent.RecentContactViewHolder;
import com.DraleRel.supplier.ListItem;
import com.DraleRel.task.AlertToastManager;
import com.DraleRel.task.data.AlertDialogData;
import com.DraleRel.utils.AppActivityTracker;
import com.peldavo.gids.baselibs.UI.recyclerview.BunRecycleView;
import com.peldavo.gids.baselibs.UI.recyclerview.model.LoadRequest;
import com.peldavo.gids.baselibs.listener.LoadListener;
import com.peldavo.gids.baselibs.listener.PageResult;
import com.peldavo.gids.baselibs.network.HttpLoader;
import com.peldavo.gids.baselibs.utils.AppContext;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.team.model.LeaveTeamAttachment;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.ArrayList;
import java.util.List;

public class MessageCenterModel implements IMessageCenterContract.IMessageCenterModel{
    private IMessageCenterContract.ItemListener itemListener;

    private List<RecentContactItem> contacts;
    private boolean resumed;
    private Observer<List<RecentContact>> recentContactObserver;
    private Observer<IMMessage> messageStatusObserver;
    private Observer<RecentContact> recentDeletedObserver;

    private LoadListener<ListItem> loadCallback;

    private boolean contactsLoaded = false;
    public MessageCenterModel(){
        recentContactObserver = recentContacts -> onRecentContactsChanged(recentContacts);
        messageStatusObserver = imMessage -> onMessageStatusChanged(imMessage);
        recentDeletedObserver = recentContact -> onRecentContactDeleted(recentContact);
        contacts = new ArrayList<>();
    }
    @Override
    public void observeContacts(boolean observe) {
        MsgServiceObserve service = NIMClient.getService(MsgServiceObserve.class);
        service.observeRecentContact(recentContactObserver, observe);
        service.observeMsgStatus(messageStatusObserver, observe);
        service.observeRecentContactDeleted(recentDeletedObserver, observe);
    }

    @Override
    public void setItemListener(IMessageCenterContract.ItemListener itemListener) {
        this.itemListener = itemListener;
    }

    @Override
    public void refreshOnResume() {
        if (resumed){
            //不是第一次进入
            ChatUnreadObserver.getInstance().refreshTotalUnreadDelayed(0L);
        }else {
            resumed = true;
        }
    }

    @Override
    public View createView(BunRecycleView bunRecycleView, LoadRequest loadRequest) {
        return null;
    }

    @Override
    public void loadData(HttpLoader.HttpLoadPos pos, boolean needCache, LoadListener<ListItem> callback) {
        if (loadCallback == null){
            loadCallback = callback;
        }

        if (!contacts.isEmpty()){
            return;
        }
        queryRecentContacts(pos);
    }

    @Override
    public void release() {

    }

    private void queryRecentContacts(HttpLoader.HttpLoadPos pos){
        if (NIMClient.getStatus() != StatusCode.LOGINED || contactsLoaded){
            return;
        }

        if (loadCallback != null){
            loadCallback.onLoadStart(pos);
        }

        NIMClient.getService(MsgService.class).queryRecentContacts()
                .setCallback(new RequestCallbackWrapper<List<RecentContact>>() {
                    @Override
                    public void onResult(int i, List<RecentContact> recentContacts, Throwable throwable) {
                        if (i == 200 && recentContacts != null){
                            contactsLoaded = true;
                            buildContacts(recentContacts,pos);
                        } else if (loadCallback != null){
                            loadCallback.onLoadComplete();
                        }
                    }
                });
    }

    private void buildContacts(List<RecentContact> recents,HttpLoader.HttpLoadPos pos){
        contacts.clear();
        if (recents != null){
            for (RecentContact recent : recents){
                RecentContactItem item = new RecentContactItem(recent);
                contacts.add(item);
            }

            notifyItems(HttpLoader.ItemInsertMode.INSERT_MODE,pos,contacts);
        }
    }

    private void onRecentContactsChanged(List<RecentContact> recents){
        if (recents != null && !recents.isEmpty()){
            for (RecentContact recentContact : recents){
                int index = -1;
                for (int i = 0; i < contacts.size(); i++) {
                    RecentContactItem item = contacts.get(i);
                    if (recentContact.getContactId().equals(item.contact.getContactId()) && recentContact.getSessionType()==item.contact.getSessionType()){
                        index = i;
                        break;
                    }
                }

                if (recentContact.getAttachment() instanceof LeaveTeamAttachment && TextUtils.equals(recentContact.getFromAccount(),User.getInstance().getYunxinAccount())){
                    return;
                }
                if (index < 0){
                    RecentContactItem item = new RecentContactItem(recentContact);
                    contacts.add(0,item);

                    ArrayList<RecentContactItem>items = new ArrayList<>();
                    items.add(item);

                    notifyItems(HttpLoader.ItemInsertMode.INSERT_MODE,
                            HttpLoader.HttpLoadPos.POSTION_UP_REFRESH, items);
                    showReplyToastIfNeeded(recentContact);
                    return;
                }

                RecentContactItem item = contacts.get(index);
                if (TextUtils.equals(item.contact.getContent(), recentContact.getContent())
                        && item.contact.getTime() == recentContact.getTime()){
                    // 除了未读数，其它地方都没变，不刷新
                    continue;
                }

                item.contact = recentContact;
                if (index > 0){
                    contacts.remove(index);
                    contacts.add(0,item);
                }

                if (itemListener != null){
                    if (index > 0){
                        itemListener.notifyItemMoved(index,0);
                    }
                    itemListener.notifyItemChanged(0);
                }
                showReplyToastIfNeeded(recentContact);
            }
        }
    }

    private void onMessageStatusChanged(IMMessage message){
        int index = findPositionByMessageId(message.getUuid());
        if (index<0 || index>=contacts.size()){
            return;
        }
        contacts.get(index).contact.setMsgStatus(message.getStatus());
        if (itemListener != null){
            itemListener.notifyItemChanged(index);
        }
    }

    private void onRecentContactDeleted(RecentContact recentContact){
        int index = findPosition(recentContact.getContactId(),false);
        if (index >= 0){
            if (itemListener != null){
                itemListener.notifyItemRemoved(index);
                contacts.remove(index);

                NIMClient.getService(MsgService.class).deleteRecentContact(recentContact);
                NIMClient.getService(MsgService.class)
                        .clearChattingHistory(recentContact.getContactId(),recentContact.getSessionType());
            }
        }
    }

    private void notifyItems(HttpLoader.ItemInsertMode mode, HttpLoader.HttpLoadPos pos, List<RecentContactItem> data){
        if (loadCallback != null){
            ArrayList<ListItem> list = new ArrayList<>(data.size());
            list.addAll(data);

            PageResult result = new PageResult();
            result.items = list;
            result.insertMode = mode;
            loadCallback.onLoadSuccess(result,pos);
            loadCallback.onLoadComplete();
        }
    }

    private int findPositionByMessageId(String messageId){
        for (int i = 0; i < contacts.size(); i++) {
            if (TextUtils.equals(contacts.get(i).contact.getRecentMessageId(),messageId)){
                return i;
            }
        }
        return -1;
    }

    @Override
    public int findPosition(String uid, boolean clearUnread) {
        int result = -1;
        if (!TextUtils.isEmpty(uid)){
            int itemCount = contacts.size();
            for (int i = 0; i < itemCount; i++) {
                RecentContactItem item = contacts.get(i);
                if (TextUtils.equals(uid,item.contact.getContactId())){
                    result = i;
                    if (clearUnread){
                        item.unreadHidden = true;
                        NIMClient.getService(MsgService.class)
                                .clearUnreadCount(item.contact.getContactId(),item.contact.getSessionType());
                    }
                    break;
                }
            }
        }

        return  result;
    }

    @Override
    public void reset() {
        contactsLoaded = false;
        contacts.clear();
        resumed = false;
    }

    private void showReplyToastIfNeeded(RecentContact recent) {
        if (recent.getSessionType() == SessionTypeEnum.P2P) {
            String contactId = recent.getContactId();
            if (TextUtils.equals(recent.getFromAccount(),User.getInstance().getYunxinAccount())){
                return ;
            }
            long latestMsgTime = System.currentTimeMillis()-recent.getTime();
            if (latestMsgTime > 5000){
                return;
            }

            NimUserInfo userInfo = NIMClient.getService(UserService.class).getUserInfo(contactId);
            if (userInfo!= null){
                showReplyToast(recent,userInfo);
            }else {
                List<String> list = new ArrayList<>(1);
                list.add(contactId);
                NIMClient.getService(UserService.class).fetchUserInfo(list)
                        .setCallback(new RequestCallbackWrapper<List<NimUserInfo>>() {
                            @Override
                            public void onResult(int i, List<NimUserInfo> nimUserInfos, Throwable throwable) {
                                if (i == 200 && nimUserInfos != null && !nimUserInfos.isEmpty()){
                                    showReplyToast(recent,nimUserInfos.get(0));
                                }
                            }
                        });
            }
        }
    }

    private void showReplyToast(RecentContact recentContact, NimUserInfo userInfo) {
        BunBaseActivity activity = AppActivityTracker.getInstance()
                .getTopActivity();

        if (activity instanceof LemonChatActivity){
            return;
        }
        AlertDialogData dialog = new AlertDialogData();
        dialog.img = userInfo.getAvatar();
        dialog.title = userInfo.getName();
        dialog.body = RecentContactViewHolder.replaceMediaPlaceholders(recentContact.getContent());
        dialog.confirm_txt = AppContext.getAppContext().getString(R.string.replay_msg);

        List<String>list = new ArrayList<>();
        list.add(recentContact.getRecentMessageId());
        NIMClient.getService(MsgService.class).queryMessageListByUuid(list)
                .setCallback(new RequestCallbackWrapper<List<IMMessage>>(){
                    @Override
                    public void onResult(int code, List<IMMessage> imMessages, Throwable throwable) {
                        if (code == 200 && imMessages != null && !imMessages.isEmpty()){
                            IMMessage replyMsg = imMessages.get(0);
                            String nick = UserMedalUtils.getNickname(replyMsg.getRemoteExtension(),false);
                            if (!TextUtils.isEmpty(nick)){
                                dialog.blur = true;
                                dialog.title = nick;
                                String title = UserMedalUtils.getNickname(replyMsg.getRemoteExtension(),true);
                                if (TextUtils.isEmpty(title))title = replyMsg.getFromNick();
                                dialog.confirm_scheme = "wgris://app.example/p2pchat"+
                                        "?title="+title+
                                        "&account="+recentContact.getContactId()+
                                        "&nick="+nick+"&from=toast";
                            }else {
                                dialog.confirm_scheme = "wgris://app.example/p2pchat" +
                                        "?title=" + userInfo.getName() +
                                        "&account=" + recentContact.getContactId() +
                                        "&from=toast";
                        }

                            AlertToastManager.getInstance().show(activity,dialog);
                        }
                    }
                });
    }
}
