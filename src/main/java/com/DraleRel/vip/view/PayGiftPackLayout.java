/*
 * Shows a gift pack as a three-column grid of item covers and names, and starts a purchase of the
 * pack's single product. The base class holds the pack data that setData stores; the adapter and
 * holders read it from there on each bind and click. Tapping an item opens a GiftPackDialog for
 * that item, and confirming the dialog runs the shared confirmPay path. getSkuList must be called
 * before a purchase, because it is what fills selectedSku.
 */
package com.DraleRel.vip.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.DraleRel.R;
import com.peldavo.gids.baselibs.image.ImageLoader;
import com.peldavo.gids.baselibs.utils.DensityUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.dralerel.live.data.bean.GiftPackInfo;
import com.dralerel.live.ui.view.SpacingItemDecoration;

public class PayGiftPackLayout extends PayLimitBaseLayout {

    /**
     * Reads its items from giftPackData in the enclosing layout, so it holds no list of its own.
     */
    private GiftPackAdapter giftAdapter;
    private RecyclerView giftList;

    public PayGiftPackLayout(Context context) {
        super(context);
        initView(context);
    }

    public PayGiftPackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PayGiftPackLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView (Context context) {
        // The layout must contain iv_close, tv_ok and rv_gift; the two buttons go to the base
        // class onClick, which closes or pays.
        inflate(context, R.layout.layout_pay_pack, this);
        findViewById(R.id.iv_close).setOnClickListener(this);
        findViewById(R.id.tv_ok).setOnClickListener(this);

        giftList = findViewById(R.id.rv_gift);
        giftAdapter = new GiftPackAdapter();
        giftList.setAdapter(giftAdapter);
        // Three items per row; more items wrap onto further rows.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 3);
        giftList.setLayoutManager(gridLayoutManager);
        // 1.6dp is converted to pixels once, here, and used for both spacing values.
        giftList.addItemDecoration(new SpacingItemDecoration(DensityUtils.dp2px(1.6f), DensityUtils.dp2px(1.6f)));
    }

    @Override
    public void setData(GiftPackInfo bean) {
        super.setData(bean);
        // The base class only stores the new pack, so the grid must be told to rebind from it.
        giftAdapter.notifyDataSetChanged();
    }

    @Override
    public String[] getSkuList() {
        // A gift pack has one product, so the list has one entry and that entry is preselected for
        // confirmPay.
        skus = new String[] {giftPackData.product_id};
        selectedSku = skus[0];
        return skus;
    }

    public class GiftPackAdapter extends RecyclerView.Adapter {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_live_pack_item, parent, false);
            return new GiftPackItemHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ((GiftPackItemHolder) holder).bind(giftPackData.gift_bag_info.get(position), position);
        }

        @Override
        public int getItemCount() {
            // A null item list gives an empty grid.
            return giftPackData.gift_bag_info == null ? 0 : giftPackData.gift_bag_info.size();
        }
    }

    public class GiftPackItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView nameText;
        private SimpleDraweeView coverImage;
        /**
         * Stored on each bind, so a click opens the item this holder shows now.
         */
        private int position;

        public GiftPackItemHolder(@NonNull View itemView) {
            super(itemView);
            coverImage = itemView.findViewById(R.id.iv_cover);
            nameText = itemView.findViewById(R.id.tv_name);
            itemView.setOnClickListener(this);
        }

        public void bind (GiftPackInfo.GiftPackBean bean, int position) {
            ImageLoader.load(coverImage, bean.icon);
            nameText.setText(bean.name);
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // The dialog gets the bean itself, looked up again from giftPackData at the stored
            // position.
            GiftPackDialog dialog = new GiftPackDialog(getContext(), giftPackData.gift_bag_info.get(position));
            dialog.setClickListener(v1 -> onDialogConfirm(v1));
            dialog.show();
        }

        /**
         * The clicked view is not used; confirming any item buys the whole pack through its single
         * SKU.
         */
        private void onDialogConfirm(View v) {
            confirmPay();
        }
    }
}
