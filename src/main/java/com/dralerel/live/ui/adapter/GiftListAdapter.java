/*
 * Binds gift items into RecyclerView cells sized for four per row through the multitype
 * ItemViewBinder, tracking one selected gift and a countdown shown on zero-coin gifts. Selection
 * lives both in each GiftItemBean's isSelected flag and in selectedPosition/lastSelectedPosition;
 * clicks, clearSelection and selectFreeGift update these together and refresh visible holders.
 * Binding a zero-coin gift records it as pendingPosition and starts a one-second CountDownTimer
 * from remainingMillis, whose ticks rewrite that holder's coin text. remainingMillis is read from
 * the "live_conf" preferences at construction and written back by saveCountdown.
 */
package com.dralerel.live.ui.adapter;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peldavo.gids.baselibs.image.ImageLoader;
import com.peldavo.gids.baselibs.stat.StatDispatcher;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.utils.AppContext;
import com.peldavo.gids.baselibs.utils.DensityUtils;
import com.peldavo.gids.baselibs.utils.SpUtils;
import com.peldavo.gids.baselibs.utils.TimeFormatUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.dralerel.live.R;
import com.dralerel.live.data.bean.GiftItemBean;

import java.lang.ref.WeakReference;
import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

public class GiftListAdapter extends ItemViewBinder<GiftItemBean, GiftListAdapter.GiftViewHolder> {

    private List<GiftItemBean> gifts;
    private RecyclerView recyclerView;

    private int selectedPosition = -1;
    /**
     * Holds the previously selected index so a new selection can clear the old bean and holder; -1
     * when nothing is selected.
     */
    private int lastSelectedPosition = -1;    // 上次选择过的下标
    // 设置大小
    private int itemWidth;

    /**
     * spacingDp is tripled for the three gaps between four cells and sidePaddingDp doubled for
     * both edges when itemWidth is computed.
     */
    private int spacingDp = 8;
    private int sidePaddingDp = 10;

    private String selectedCountText = "1";
    /**
     * Adapter position of the free gift whose holder receives countdown text; while it is -1
     * updateFreeText does nothing.
     */
    private int pendingPosition = -1;
    private GiftCountDownTimer countDownTimer;
    /**
     * Milliseconds left on the free-gift countdown; 0 means the gift shows as free and
     * startCountDown creates no timer.
     */
    private long remainingMillis;
    private boolean timerRunning;

    private String packageName;
    /**
     * Stops and drops the timer but keeps remainingMillis, so a later startCountDown resumes from
     * the last tick and saveCountdown can persist it.
     */
    public void cancelTimer(){
        if(countDownTimer != null){
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * Persists the current remaining time under the same key the constructor reads, so the
     * countdown survives recreation of the adapter.
     */
    public void saveCountdown(){
        SpUtils.get("live_conf").putLong("fr_g_t", remainingMillis);
    }

    /**
     * Holds the RecyclerView only weakly, so a running timer does not keep the list alive; ticks
     * update the outer adapter's fields.
     */
    private class GiftCountDownTimer extends CountDownTimer {

        WeakReference<View> viewRef;

        public GiftCountDownTimer(View view,long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            this.viewRef = new WeakReference<>(view);
        }


        @Override
        public void onTick(long millisUntilFinished) {
            // Once the list view is collected there is nothing to draw into, so the timer stops
            // itself instead of ticking on.
            if(viewRef == null || viewRef.get() == null){
                cancel();
                return;
            }
            timerRunning = true;
            remainingMillis = millisUntilFinished;
            String time = TimeFormatUtils.formatDuration(millisUntilFinished);
            updateFreeText(time);
        }

        @Override
        public void onFinish() {
            if(viewRef == null || viewRef.get() == null){
                cancel();
                return;
            }
            timerRunning = false;
            remainingMillis = 0;
            updateFreeText(AppContext.get().getString(R.string.free));
            // Clearing the reference lets a later startCountDown or restartCountDown create a
            // fresh timer.
            countDownTimer = null;
            if(recyclerView.getAdapter() != null){
                // A full rebind makes every free gift's holder show the free text, not only the
                // one at pendingPosition.
                recyclerView.getAdapter().notifyDataSetChanged();
            }
        }
    }

    public GiftListAdapter(RecyclerView recyclerView, List<GiftItemBean> gifts) {
        this.gifts = gifts;
        this.recyclerView = recyclerView;
        // Example: on a 1080 px wide screen at density 3, spacing is 24 dp = 72 px and side
        // padding 20 dp = 60 px, so itemWidth = (1080 - 72 - 60) / 4 = 237 px.
        int spacing = DensityUtils.dpToPx(AppContext.get(), spacingDp * 3);
        int sidePadding = DensityUtils.dpToPx(AppContext.get(), sidePaddingDp * 2);
        int totalWidth = AppContext.get().getResources().getDisplayMetrics().widthPixels;
        itemWidth = (totalWidth - spacing - sidePadding) / 4;
        packageName = AppContext.get().getPackageName();
        remainingMillis = SpUtils.get("live_conf").getLong("fr_g_t", 0L);
    }

    /**
     * Only swaps the list reference; it neither notifies the RecyclerView nor resets the selection
     * indices.
     */
    public void setGifts(List<GiftItemBean> gifts) {
        this.gifts = gifts;
    }

    public int getSelectedPosition(){
        return selectedPosition;
    }

    public GiftItemBean getSelectedGift(){
        if(this.gifts != null && selectedPosition >= 0 && selectedPosition < this.gifts.size()){
            return this.gifts.get(selectedPosition);
        }
        return null;
    }

    public GiftItemBean getGift(int position){
        if(this.gifts != null && position >=0 && position < this.gifts.size()){
            return this.gifts.get(position);
        }
        return null;
    }

    public void clearSelection() {
        // Clears the bean flag and, if the row is laid out, its holder; an off-screen row picks up
        // the cleared flag on its next bind.
        if (selectedPosition >= 0 && this.gifts != null && this.gifts.size() > 0) {
            this.gifts.get(selectedPosition).isSelected = false;
            GiftViewHolder holder = (GiftViewHolder) recyclerView.findViewHolderForAdapterPosition(selectedPosition);
            if (holder != null) {
                holder.setSelectedState(false);
            }
        }
        lastSelectedPosition = -1;
        selectedPosition = -1;
    }

    /**
     * Re-applying the selected state on the visible selected holder pushes the new count text into
     * its numText.
     */
    public void setSelectedCountText(String text) {
        this.selectedCountText = text;
        if (selectedPosition >= 0) {
            GiftViewHolder holder = (GiftViewHolder) recyclerView.findViewHolderForAdapterPosition(selectedPosition);
            if (holder != null) {
                holder.setSelectedState(true);
            }
        }
    }

    private String statSource;
    public void setStatSource(String source) {
        this.statSource = source;
    }

    /**
     * Selects the first gift costing at most 3 coins and returns whether one was found; for coins
     * [10, 0, 5] index 1 is chosen. Only bean flags and indices change, so the caller must refresh
     * the views.
     */
    public boolean selectFreeGift() {
        if (this.gifts != null && this.gifts.size() > 0) {
            for (int i = 0; i < this.gifts.size(); i++) {
                GiftItemBean gift = this.gifts.get(i);
                if (gift.gift_coin <= 3) {
                    if (selectedPosition >= 0 && selectedPosition < this.gifts.size() && selectedPosition != i) {
                        this.gifts.get(selectedPosition).isSelected = false;
                    }
                    gift.isSelected = true;
                    lastSelectedPosition = i;
                    selectedPosition = i;
                    return true;
                }
            }
        }
        return false;
    }

    @NonNull
    @Override
    protected GiftViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        return createViewHolder(layoutInflater, viewGroup);
    }


    protected GiftViewHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.live_rv_gift_item, parent, false);
        return new GiftViewHolder(view);
    }


    @Override
    protected void onBindViewHolder(@NonNull GiftViewHolder holder, @NonNull GiftItemBean item) {
        bindViewHolder(holder, item);
    }

    protected void bindViewHolder(@NonNull GiftViewHolder holder, @NonNull GiftItemBean item) {
        // 绑定数据

        ImageLoader.load(holder.giftImage, item.gift_img);

        holder.coin = item.gift_coin;
        holder.giftId = item.gift_id;
        // indexOf returns the first equal item, and that index is what click handling and
        // countdown updates use.
        holder.position = gifts.indexOf(item);
        holder.setSelectedState(item.isSelected);
        // Paid gifts show their coin price; zero-coin gifts show either the countdown or the free
        // text.
        if(holder.coin > 0){
            holder.coinText.setText(String.valueOf(item.gift_coin));
        }else{
            // 免费的要走计时器
            if(gifts != null){
                // The free gift's holder becomes the countdown target, and starting is a no-op if
                // a timer already runs or no time remains.
                pendingPosition = holder.position;
                startCountDown();
                if (remainingMillis == 0) {
                    holder.coinText.setText(R.string.free);
                } else {
                    String time = TimeFormatUtils.formatDuration(remainingMillis);
                    holder.coinText.setText(time);
                }
            }
        }
    }

    private void updateFreeText(String time) {
        // Skips when there is no list, no text or no free gift has been bound yet.
        if (recyclerView == null || TextUtils.isEmpty(time) || pendingPosition < 0) {
            return;
        }
        // Returns null while the row is off-screen; the text is then set by the next bind from
        // remainingMillis.
        GiftViewHolder holder = (GiftViewHolder) recyclerView.findViewHolderForAdapterPosition(pendingPosition);
        if (holder != null) {
            holder.coinText.setText(time);
        }
    }




    public void startCountDown(){
        // At most one timer exists; a running one is never restarted here, and with no remaining
        // time nothing starts.
        if(countDownTimer == null){
            if(remainingMillis > 0){
                countDownTimer = new GiftCountDownTimer(recyclerView, remainingMillis, 1000 * 1);
                countDownTimer.start();
                timerRunning = true;
            }
        }
    }

    public boolean isTimerStopped() {
        // True when no timer exists or onFinish has marked it done.
        return countDownTimer == null || !timerRunning;
    }

    public void restartCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        // Resets the countdown to 45 seconds and starts it afresh, discarding any time left on the
        // old timer.
        remainingMillis = 45000;
        startCountDown();
    }

    class GiftViewHolder extends RecyclerView.ViewHolder {

        private SimpleDraweeView giftImage;    // 图片
        private TextView coinText;     // 赠送额度，也可能显示free
        private TextView numText;      // 赠送数量

        private int coin;              // 缓存礼物金币数
        private int giftId;            // 缓存礼物id
        private int position;          // 当前礼物下标 缓存当前礼物的比较当前选中礼物, 和上一次礼物比较更换选中状态

        GiftViewHolder(@NonNull View itemView) {
            super(itemView);
            giftImage = itemView.findViewById(R.id.iv_gift);
            coinText = itemView.findViewById(R.id.tv_coin);
            numText = itemView.findViewById(R.id.tv_num);

            // Makes the gift image a square of the computed cell width.
            RelativeLayout.LayoutParams giftLp = (RelativeLayout.LayoutParams) giftImage.getLayoutParams();
            giftLp.width = itemWidth;
            giftLp.height = itemWidth;
            itemView.setOnClickListener(this::onItemClick);
        }

        /**
         * Toggles the tapped gift. Example: with index 5 selected, tapping 2 deselects 5 and sets
         * both indices to 2; tapping 2 again deselects it and sets both back to -1.
         */
        private void onItemClick(View view) {
            GiftItemBean item = gifts.get(position);
            item.isSelected = !item.isSelected;
            setSelectedState(item.isSelected);

            if (item.isSelected) {
                selectedPosition = position;
                if (lastSelectedPosition >= 0 && lastSelectedPosition != selectedPosition) {
                    gifts.get(lastSelectedPosition).isSelected = false;
                    GiftViewHolder oldHolder = (GiftViewHolder) recyclerView.findViewHolderForAdapterPosition(lastSelectedPosition);
                    if (oldHolder != null) {
                        oldHolder.setSelectedState(false);
                    }
                }
                lastSelectedPosition = selectedPosition;
            } else if (selectedPosition == lastSelectedPosition) {
                lastSelectedPosition = selectedPosition = -1;
            }

            // A full refresh rebinds every row so all selected states match the bean flags.
            if(recyclerView.getAdapter() != null){
                recyclerView.getAdapter().notifyDataSetChanged();
            }
            // Reports the click with the gift id, "1" if now selected or "0" if not, and the
            // caller-supplied source.
            StatDispatcher.dispatch(
                    "live_gift_item",
                    new StatEntity(
                            "click",
                            String.valueOf(item.gift_id),
                            item.isSelected ? "1" : "0",
                            statSource
                    )
            );
        }

        /**
         * The count badge is visible only on the selected cell and shows the current
         * selectedCountText.
         */
        void setSelectedState(boolean selected) {
            giftImage.setSelected(selected);
            if (selected) {
                numText.setText(selectedCountText);
                numText.setVisibility(View.VISIBLE);
            } else {
                numText.setVisibility(View.GONE);
            }
        }
    }
}
