/*
 * Shows the room's audience as a horizontal RecyclerView backed by a MultiTypeAdapter with one
 * AudienceViewBinder. setup must run before setAudiences, addAudience or removeAudience, because
 * those methods use the adapter and the list view without null checks. New viewers are inserted
 * ahead of the first lower-ranked entry, judged by gift coins and noble level, and the list is
 * capped at 10 on insert. Join details go to the MessageView as chat messages, and noble level
 * changes are applied only after setNobleEnabled(true).
 */
package com.dralerel.live.room;

import android.text.TextUtils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peldavo.gids.baselibs.utils.LogUtils;
import com.dralerel.live.contract.MessageView;
import com.dralerel.live.data.bean.AudienceBean;
import com.dralerel.live.data.bean.AudienceInfo;
import com.dralerel.live.data.bean.MessageBean;
import com.dralerel.live.message.MessageComposer;
import com.dralerel.live.ui.adapter.AudienceViewBinder;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

public class AudienceListPresenter {
    private RecyclerView recyclerView;
    private MultiTypeAdapter adapter;
    /**
     * This list is handed to the adapter in setup and again in setAudiences. Later edits are
     * followed by notifyDataSetChanged. Every element is read back with a cast to AudienceBean.
     */
    private List<Object> audiences;
    private final int maxSize = 10;
    private MessageView messageView;
    private boolean nobleEnabled;
    private AudienceViewBinder audienceAdapter;

    public AudienceListPresenter() {
        this.audiences = new ArrayList<>();
    }

    public void setup(RecyclerView recyclerView, MessageView messageView, AudienceClickListener audienceClickListener){
        this.messageView = messageView;
        this.recyclerView = recyclerView;
        adapter = new MultiTypeAdapter();
        audienceAdapter = new AudienceViewBinder(audienceClickListener);
        adapter.register(AudienceBean.class, audienceAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(recyclerView.getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        this.recyclerView.setLayoutManager(layoutManager);
        this.recyclerView.setAdapter(adapter);
        adapter.setItems(audiences);
    }

    public void setAudiences(List<AudienceBean> data){
        audiences.clear();
        audiences.addAll(data);
        adapter.setItems(audiences);
        adapter.notifyDataSetChanged();

    }

    public void showAudienceInfo(AudienceInfo info){
        if(info == null || messageView == null) return;
        MessageBean message = MessageComposer.createJoinMessage(info);
        messageView.isBlocked(MessageComposer.toJson(message));
        messageView.showMessage(MessageComposer.createJoinMessage(info));
    }

    public void addAudience(AudienceBean data){
        LogUtils.d("live","addAudience"+ audiences.size());
        // 处理列表大小
        if(audiences.size() >= maxSize)
            audiences.remove((audiences.size() - 1));

        AudienceBean newAudience = data;
        AudienceBean audience;
        boolean isPosItem = false;
        int itemCanAppendIndex = 0;
        // 插在第一个排位更低的观众前面，否则追加到末尾
        for(int i=0;i < audiences .size(); i++){
            audience = (AudienceBean) audiences.get(i);
            if((audience.getGift_coin() <= 0) &&
                    (newAudience.getGift_coin() > 0 || newAudience.getNobleLevel() > 0 || audience.getNobleLevel() <= 0)){
                isPosItem = true;
                itemCanAppendIndex = i;
                break;
            }
        }
        if( !isPosItem){
            audiences.add(data);
        }else
            audiences.add(itemCanAppendIndex, newAudience);
        adapter.notifyDataSetChanged();
    }

    public void updateNobleLevel(String uid, int nobleLevel) {
        // Does nothing unless noble updates are enabled. Only the first entry with a matching
        // non-empty uid is checked, and the list is redrawn only when the level actually changes.
        if(!nobleEnabled) return;

        for(int i=0;i < audiences .size(); i++) {
            AudienceBean audience = (AudienceBean) audiences.get(i);
            if (!TextUtils.isEmpty(uid) && uid.equals(audience.getUid())) {
                if(nobleLevel != audience.getNobleLevel()){
                    audience.setNobleLevel(nobleLevel);
                    adapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    public void removeAudience(String uid){
        for(int i=0;i < audiences .size(); i++){
            AudienceBean audience =  (AudienceBean) audiences.get(i);
            // uid must not be null here, or equals throws. Only the first match is removed, and
            // the list scrolls back to its first item afterwards.
            if(uid.equals(audience.getUid())){
                audiences.remove(i);
                adapter.notifyDataSetChanged();
                recyclerView.scrollToPosition(0);
                break;
            }
        }
    }

    public void setNobleEnabled(boolean nobleEnabled) {
        this.nobleEnabled = nobleEnabled;
    }

    /**
     * The null checks let this run before setup, when the adapter and item binder are still unset.
     * In that case only the list is cleared.
     */
    public void clear() {
        audiences.clear();
        if(adapter != null)
            adapter.notifyDataSetChanged();
        if(audienceAdapter != null)
            audienceAdapter.releaseSvgas();
    }

    public interface AudienceClickListener{
        void onAudienceClick(AudienceBean bean);
    }
}
