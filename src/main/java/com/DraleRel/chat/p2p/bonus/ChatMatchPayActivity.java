/*
 * Asks the user to pick a gift for the user in the P2PMatchBonus passed as the "bonus_info" extra,
 * showing its avatar, title, description and a horizontal gift list. Tapping a gift makes it the
 * only selected one. Confirm asks VipRepository to send it, and the reply observed in onCoinResult
 * has three outcomes: finish with RESULT_OK and the gift as a ChatBonusAttachment, open the
 * purchase page on error 13001, or show a failure toast. The overridden finish attaches resultCode
 * and resultIntent on any call, so the caller gets RESULT_CANCELED unless a gift went through.
 */
package com.DraleRel.chat.p2p.bonus;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.DraleRel.Base.activity.BunBaseActivity;
import com.DraleRel.R;
import com.DraleRel.chat.p2p.data.P2PMatchData;
import com.DraleRel.navigation.Navigator;
import com.DraleRel.vip.bean.BonusParam;
import com.DraleRel.vip.bean.CoinRemoteData;
import com.DraleRel.vip.VipManager;
import com.DraleRel.vip.data.VipRepository;
import com.peldavo.gids.baselibs.image.ImageLoader;
import com.peldavo.gids.baselibs.stat.StatDispatcher;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.utils.AppContext;
import com.peldavo.gids.baselibs.utils.DensityUtils;
import com.peldavo.gids.baselibs.utils.ScreenUtils;
import com.peldavo.gids.baselibs.utils.ToastUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class ChatMatchPayActivity extends BunBaseActivity implements View.OnClickListener {
    private SimpleDraweeView avatarView;
    private TextView titleView;
    private TextView descriptionView;
    private BonusAdapter bonusAdapter;
    /**
     * Read from the starting intent. Confirm, gift-show stats and reply handling are all skipped
     * while it is null.
     */
    private P2PMatchData.P2PMatchBonus bonusInfo;
    /**
     * The same object as the list entry whose selected flag is true.
     */
    private ChatBonusBean selectedBonus;
    private VipRepository viewModel;
    private Intent resultIntent;
    /**
     * Set to RESULT_CANCELED in initData and changed only by finishWithResult.
     */
    private int resultCode;

    private class BonusAdapter extends RecyclerView.Adapter {
        private List<ChatBonusBean> bonuses;
        /**
         * Gifts already counted by a "gift_show" event, so rebinding during scrolls or after
         * notifyDataSetChanged does not log them again. Entries match by identity, since
         * ChatBonusBean does not override equals.
         */
        private List<ChatBonusBean> exposedBonuses = new ArrayList<>();
        private int itemWidth;

        {
            this.bonuses = new ArrayList<>();
            // Fits three items per screen width less 60dp. Example: a 1080px screen at density 3
            // gives (1080 - 180) / 3 = 300px.
            itemWidth = (ScreenUtils.getScreenWidth(AppContext.getContext())
                    - DensityUtils.dp2px(AppContext.getContext(), 60.0F)) / 3;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((BonusViewHolder) holder, position);
        }

        private void setBonuses(List<ChatBonusBean> bonuses) {
            // Appends rather than replaces. Null or empty input leaves the list and the view
            // unchanged.
            if(bonuses != null && !bonuses.isEmpty()) {
                this.bonuses.addAll(bonuses);
                notifyDataSetChanged();
            }
        }

        public BonusViewHolder createHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.chat_match_pay_item, parent, false);
            return new BonusViewHolder(itemView);
        }

        public void bindHolder(BonusViewHolder holder, int position) {
            ChatBonusBean bonus = bonuses.get(position);
            if (bonus != null) {
                holder.bind(bonus);
            }
        }

        @Override
        public int getItemCount() {
            return bonuses.size();
        }

        private class BonusViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            private ChatBonusBean bonus;
            private SimpleDraweeView iconView;
            private TextView nameView;
            private TextView costView;

            private BonusViewHolder(View itemView) {
                super(itemView);
                // The inflated view already has layout params because inflate was given the parent
                // with attachToRoot false.
                itemView.getLayoutParams().width = itemWidth;
                itemView.setOnClickListener(this);
                iconView = itemView.findViewById(R.id.bonus_icon);
                nameView = itemView.findViewById(R.id.bonus_name);
                costView = itemView.findViewById(R.id.bonus_cost);
            }

            private void bind(ChatBonusBean bonus) {
                this.bonus = bonus;

                ImageLoader.loadImage(iconView, bonus.gift_img);
                nameView.setText(bonus.gift_name);
                costView.setText(bonus.gift_coin + itemView.getContext().getString(R.string.coins));
                // Mirrors the bean's flag into the view's selected state, which the item layout
                // can style.
                itemView.setSelected(bonus.selected);

                // Logged only once bonusInfo is known, because the event carries its sessionId.
                if(bonusInfo != null && !exposedBonuses.contains(bonus)) {
                    exposedBonuses.add(bonus);
                    // 埋点曝光统计
                    StatDispatcher.onEvent("gift_show",
                            new StatEntity("", "chat1v1start", "", bonusInfo.sessionId));
                }
            }

            @Override
            public void onClick(View v) {
                selectedBonus = bonus;
                // Clears every other flag so at most one gift is selected, then rebinds all rows.
                // Example: tapping the second of three gifts leaves the flags false, true, false.
                for(ChatBonusBean item : bonuses) {
                    item.selected = bonus == item;
                }
                notifyDataSetChanged();
            }
        }
    }

    protected void onPostInit() {

    }

    @Override
    public boolean hasToolbar() {
        return false;
    }

    @Override
    protected boolean isSwipeBackEnabled() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        initData();
    }

    private void initViews() {
        avatarView = findViewById(R.id.avatar);
        titleView = findViewById(R.id.title);
        descriptionView = findViewById(R.id.description);

        findViewById(R.id.cancel).setOnClickListener(this);
        findViewById(R.id.confirm).setOnClickListener(this);

        RecyclerView bonusArea = findViewById(R.id.bonus_layout);
        bonusArea.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        bonusAdapter = new BonusAdapter();
        bonusArea.setAdapter(bonusAdapter);
        // The first item gets no left offset and every later one gets 10dp, so gaps appear only
        // between items.
        bonusArea.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.left = parent.getChildAdapterPosition(view) == 0 ? 0 : DensityUtils.dp2px(view.getContext(), 10.0F);
            }
        });
    }

    private void initData() {
        bonusInfo = (P2PMatchData.P2PMatchBonus) getIntent().getSerializableExtra("bonus_info");

        ImageLoader.loadImage(avatarView, bonusInfo.avatar);
        titleView.setText(bonusInfo.title);
        descriptionView.setText(bonusInfo.description);
        // Gift entries are appended, since BonusAdapter.setBonuses adds to its list instead of
        // replacing it.
        bonusAdapter.setBonuses(bonusInfo.chat_bonus_list);

        resultCode = RESULT_CANCELED;
        resultIntent = new Intent();

        // Creates viewModel, which the confirm branch of onClick needs before it can send a
        // request.
        observeData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                finish();
                break;
            case R.id.confirm:
                // Nothing happens until a gift has been tapped.
                if(selectedBonus == null || bonusInfo == null) {
                    return;
                }

                // Passes the same LiveData that observeData watches, so the reply reaches
                // onCoinResult.
                viewModel.requestBonusGift(selectedBonus.gift_coin, bonusInfo.toUid, selectedBonus.gift_id,
                        viewModel.getRewardCoinData());

                // 埋点打赏统计
                StatDispatcher.onEvent("gift_click",
                        new StatEntity("", "chat1v1start",
                                String.valueOf(selectedBonus.gift_id), bonusInfo.sessionId));
                break;
        }
    }

    private void observeData() {
        viewModel = ViewModelProviders.of(this).get(VipRepository.class);
        viewModel.getRewardCoinData().observe(this, (data) -> onCoinResult(data));
    }

    private void onCoinResult(CoinRemoteData data) {
        if(bonusInfo == null) {
            return;
        }

        boolean giftSuccess = false;

        // Success needs both a payload and error code 0. The returned coin value is stored through
        // setExpireTime, which is what ChatBonusDialog shows in its header.
        if(data.data != null && data.getErrCode() == 0){
            VipManager.getInstance().setExpireTime(data.data.coin);
            giftSuccess = true;
            finishWithResult();
        }else {
            //钻石不足，跳转购买砖石页面
            if(data.getErrCode() == 13001){
                // Opens the purchase page with request code 25 and the selected gift's attachment.
                // A RESULT_OK from that page then finishes this screen as a success in
                // onActivityResult.
                ToastUtils.showToast(AppContext.getContext(), R.string.no_enough_coin);
                Navigator.openBonusForResult(this, new BonusParam(bonusInfo.toUid, bonusInfo.toName,
                                "chat1v1start", true,
                                AppContext.getContext().getString(R.string.purchase_title_1v1_start)),
                        25, buildAttachment());
            }else {
                // Reached for any other error code, and also for code 0 without a payload.
                ToastUtils.showToast(AppContext.getContext(), R.string.bonus_fail);
            }
        }

        // Logged for every reply, marked success only when the first branch ran. The gift id comes
        // from the reply, not from selectedBonus.
        StatDispatcher.onEvent("gift_send", new StatEntity("chat1v1start",
                giftSuccess ? "success" : "fail", String.valueOf(data.giftId), bonusInfo.toUid));
    }

    private ChatBonusAttachment buildAttachment() {
        // Null when nothing is selected, so the result extra can be null.
        if(selectedBonus != null) {
            return new ChatBonusAttachment(selectedBonus.gift_name, selectedBonus.gift_img,
                    selectedBonus.gift_anim, selectedBonus.gift_coin,
                    selectedBonus.gift_id);
        } else {
            return null;
        }
    }

    private void finishWithResult() {
        resultCode = RESULT_OK;
        // The attachment is packed before finish, whose override sends resultIntent back.
        resultIntent.putExtra("bonus_attachment", buildAttachment());

        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int  resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 25: request code of the coin purchase page
        if(requestCode == 25 && resultCode == RESULT_OK) {
            finishWithResult();
        }
    }

    @Override
    public void finish() {
        // Setting the result here, not at each exit, means both cancel and success go through it,
        // with an attachment present only after success.
        setResult(resultCode, resultIntent);
        super.finish();
    }

    @Override
    public int getContainerId() {
        // No fragment container: 0 here and null from getInitialFragment.
        return 0;
    }

    @Override
    public Fragment getInitialFragment() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_chat_match_pay;
    }

}
