/*
 * Binds a list of BonusBean packs into a RecyclerView and keeps one selected index, which taps,
 * setSelectedIndex and selectBonusByNumber change. applySkuDetails copies store price, micro price
 * and bonus count from SkuDetails onto the beans by position. mode 1 hides price and hot icon;
 * other modes show them and run a shine on hot priced items, and mode 2 also stops that shine when
 * holders are recycled or detached. promoState picks the promo label on each row. Each change to
 * the list or selection calls notifyDataSetChanged.
 */
package com.DraleRel.vip.adapter;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.DraleRel.R;
import com.DraleRel.vip.bean.BonusBean;
import com.android.billingclient.api.SkuDetails;
import com.peldavo.gids.baselibs.utils.AppContext;
import com.peldavo.gids.baselibs.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class BonusAdapter extends RecyclerView.Adapter {

    private List<BonusBean> bonuses = new ArrayList<>();
    /**
     * Defaults to 0, so the first item starts selected. setSelectedIndex does no bounds check;
     * getSelectedBonus returns null for an index outside the list.
     */
    private int selectedIndex;
    private int mode;//1：隐藏价格；2：热门项的闪光动画需要停止
    /**
     * Only selectBonusByNumber writes this.
     */
    private long currentBonus;
    private View.OnClickListener itemClickListener;
    /**
     * Only its sign matters: above 0 shows the week label, below 0 the first-pay label, and 0
     * hides the label.
     */
    private long promoState;

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Keeps the caller's list itself. applySkuDetails later changes these same beans in place.
     */
    public void setBonuses(List<BonusBean> bonuses) {
        this.bonuses = bonuses;
        notifyDataSetChanged();
    }

    /**
     * Pairs entries by index, so bonuses[i] takes skuDetailsList[i] and both lists must be in the
     * same order. Nothing changes unless the details list is at least as long. A null detail
     * leaves its bonus as is, and a getDescription() value that does not parse as int sets bonusNumber to 0.
     */
    public void applySkuDetails(List<SkuDetails> skuDetailsList) {
        // Example: with 3 bonuses and 4 details, the first 3 details are applied and the 4th is
        // ignored. With 4 bonuses and 3 details, nothing is applied and no redraw happens.
        if (bonuses != null && skuDetailsList != null && bonuses.size() <= skuDetailsList.size()) {
            for (int i = 0; i < bonuses.size(); i++) {
                BonusBean bonusBean = bonuses.get(i);
                SkuDetails skuDetails = skuDetailsList.get(i);
                if (skuDetails != null) {
                    bonusBean.purchasePrice = skuDetails.getPrice();
                    bonusBean.priceAmountMicros = skuDetails.getPriceAmountMicros();
                    try {
                        bonusBean.bonusNumber = Integer.parseInt(skuDetails.getDescription());
                    } catch (Exception e) {
                        bonusBean.bonusNumber = 0;
                    }
                }
            }
            notifyDataSetChanged();
        }
    }

    public BonusBean getSelectedBonus() {
        // For example, index 3 in a 3-item list returns null rather than throwing.
        return selectedIndex >= 0 && bonuses != null && selectedIndex < bonuses.size() ? bonuses.get(selectedIndex) : null;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        notifyDataSetChanged();
    }

    public void setItemClickListener(View.OnClickListener oClickListener) {
        itemClickListener = oClickListener;
    }

    /**
     * Needs mode 2 and at least two beans, so the fallback position 1 always exists. It takes the
     * first bean with showHotFlag and stops the shine on that row's holder.
     */
    public void showHotBonusAnimation(RecyclerView recyclerView) {
        if (mode == 2
                && recyclerView != null
                && bonuses != null
                && bonuses.size() > 1) {

            int hotPos;
            for (hotPos = 0; hotPos < bonuses.size(); hotPos++) {
                if (bonuses.get(hotPos).showHotFlag) {
                    break;
                }
            }
            // Example: with 4 beans and none flagged, the loop ends at 4, so position 1 is used.
            if (hotPos >= bonuses.size()) {
                hotPos = 1;
            }

            // Returns null for a row that is not laid out, and then nothing is stopped.
            RecyclerView.ViewHolder itemView = recyclerView.findViewHolderForAdapterPosition(hotPos);
            if (itemView instanceof BonusViewHolder) {
                ((BonusViewHolder) itemView).stopShineAnimation();

            }
        }
    }

    public void setPromoState(long state) {
        this.promoState = state;
    }

    /**
     * Picks the first bean whose bonusNumber is at least the request, so the beans are expected in
     * ascending order. For example, 150 with counts 100, 200 and 500 selects index 1. If no bean
     * is large enough, the selection stays and nothing is redrawn, but currentBonus still records
     * the request.
     */
    public void selectBonusByNumber(long bonusNumber) {
        if (bonusNumber > 0 && bonuses != null && bonuses.size() > 0) {
            currentBonus = bonusNumber;
            boolean find = false;
            for (int i = 0; i < bonuses.size(); i++) {
                if (currentBonus <= bonuses.get(i).bonusNumber) {
                    selectedIndex = i;
                    find = true;
                    break;
                }
            }
            if (find) {
                notifyDataSetChanged();
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_bonus_item, parent, false);
        return new BonusViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates BonusViewHolder.
        BonusViewHolder viewHolder = (BonusViewHolder) holder;
        viewHolder.bind(bonuses.get(position), position);
    }

    @Override
    public int getItemCount() {
        return bonuses == null ? 0 : bonuses.size();
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        if (holder instanceof BonusViewHolder) {
            // A recycled holder is rebound to another row, so its shine is stopped first in mode
            // 2.
            if (mode == 2) {
                BonusViewHolder bonusViewHolder = (BonusViewHolder) holder;
                bonusViewHolder.stopShineAnimation();
            }
        }
        super.onViewRecycled(holder);
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        if (holder instanceof BonusViewHolder) {
            if (mode == 2) {
                BonusViewHolder bonusViewHolder = (BonusViewHolder) holder;
                bonusViewHolder.stopShineAnimation();
            }
        }
        super.onViewDetachedFromWindow(holder);
    }

    public class BonusViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView priceView;
        private TextView bonusView;
        private View hotIcon;
        private ImageView coverView;
        private int position;
        private View rootView;
        private TextView payView;

        public BonusViewHolder(@NonNull View itemView) {
            super(itemView);
            priceView = itemView.findViewById(R.id.tv_price);
            bonusView = itemView.findViewById(R.id.bonus);
            hotIcon = itemView.findViewById(R.id.iv_icon);
            coverView = itemView.findViewById(R.id.iv_cover);
            payView = itemView.findViewById(R.id.tv_pay);
            rootView = itemView;
            rootView.setOnClickListener(this);
        }

        public void bind(BonusBean bonusBean, int pos) {
            //设置价格
            if (mode == 1) {
                // Mode 1 hides the hot icon together with the price.
                priceView.setVisibility(View.GONE);
                hotIcon.setVisibility(View.GONE);
            } else {
                priceView.setText(bonusBean.purchasePrice);
                priceView.setVisibility(View.VISIBLE);
                hotIcon.setVisibility(bonusBean.showHotFlag ? View.VISIBLE : View.GONE);
                priceView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                priceView.setPadding(0, DensityUtils.dpToPx(2f), 0, 0);
                // Holders are reused, so a row without a hot priced bean must clear and hide any
                // shine left from the row it showed before.
                if (bonusBean.showHotFlag && !TextUtils.isEmpty(bonusBean.purchasePrice)) {
                    playShineAnimation();
                } else {
                    coverView.clearAnimation();
                    coverView.setVisibility(View.GONE);
                }
            }
            //设置金币
            if (bonusBean.bonusNumber > 0) {
                // A count of 0 or less leaves the text view unchanged.
                bonusView.setText(String.valueOf(bonusBean.bonusNumber));
            }

            //设置选中状态
            position = pos;
            // The stored position is what onClick makes the new selection.
            rootView.setSelected(position == selectedIndex);
            // The SKU on the tag lets itemClickListener read the tapped pack from v.getTag().
            rootView.setTag(bonusBean.sku);
            if (promoState > 0) {
                payView.setText(R.string.live_pay_week_text);
                payView.setVisibility(View.VISIBLE);
            } else if (promoState < 0) {
                payView.setText(R.string.live_pay_first);
                payView.setVisibility(View.VISIBLE);
            } else {
                payView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View v) {
            // Selection changes and all rows rebind before the outer listener is called.
            selectedIndex = position;
            notifyDataSetChanged();
            if (itemClickListener != null) {
                itemClickListener.onClick(v);
            }
        }

        private void playShineAnimation() {
            // Clearing first restarts the shine from the beginning on every bind. The linear
            // interpolator replaces the resource's own interpolator so the rate stays constant.
            coverView.clearAnimation();
            coverView.setVisibility(View.VISIBLE);
            coverView.setImageResource(R.drawable.ic_live_shine);
            Animation anim = AnimationUtils.loadAnimation(AppContext.getContext(), R.anim.coin_rotate);
            LinearInterpolator lin = new LinearInterpolator();
            anim.setInterpolator(lin);
            coverView.startAnimation(anim);
        }

        private void stopShineAnimation() {
            if (coverView != null) {
                coverView.clearAnimation();
            }
        }
    }

}
