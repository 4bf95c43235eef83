/*
 * Adapter for a sign-in grid built from a list of LiveSignInfo entries. Index 6 is inflated from a
 * second layout, and every position from 6 on takes the last-day branch of the binding. The
 * constructor works out the colors and the cell size from the screen width once, and each holder
 * applies them. Each cell shows the day number and the exp reward, picks its background from
 * is_signin, and shows a highlight view when is_today is set.
 */
package com.dralerel.live.ui.adapter;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.peldavo.gids.baselibs.utils.AppContext;
import com.peldavo.gids.baselibs.utils.DensityUtils;
import com.dralerel.live.R;
import com.dralerel.live.data.response.LiveSignInListResp;

import java.util.List;

public class SignInAdapter extends RecyclerView.Adapter {
    private final int normalViewType = 0;
    private final int specialViewType = 1;

    private List<LiveSignInListResp.LiveSignInfo> signInList;
    private int normalTextColor;
    private int signedTextColor;
    private int accentColor;
    private int itemWidth;
    private int itemHeight;
    private int lastItemHeight;

    public SignInAdapter(List<LiveSignInListResp.LiveSignInfo> signInList) {
        this.signInList = signInList;
        normalTextColor = AppContext.getContext().getResources().getColor(R.color.color_666);
        signedTextColor = AppContext.getContext().getResources().getColor(R.color.white);
        accentColor = Color.parseColor("#FE6631");

        // Width for four cells after 64 dp of padding and four 8 dp gaps. At density 3 on a 1080
        // px screen: (1080 - 192 - 96) / 4 = 198 px, and the height is 198 * 77 / 62 = 245 px
        // after integer division, keeping a 62:77 shape.
        itemWidth = (DensityUtils.getDisplayMetrics().widthPixels -
                DensityUtils.dpToPx(64) -
                DensityUtils.dpToPx(8) * 4) / 4;
        itemHeight = itemWidth * 77 / 62;
        lastItemHeight = DensityUtils.dpToPx(133);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView;
        if (viewType == normalViewType) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.layout_live_sign_item, parent, false);
        } else {
            convertView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.layout_live_sign_item2, parent, false);
        }
        return new SignInViewHolder(convertView, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SignInViewHolder signInViewHolder = (SignInViewHolder) holder;
        signInViewHolder.bindSignInfo(signInList.get(position), position);
    }

    @Override
    public int getItemCount() {
        // A null list gives an empty grid instead of a NullPointerException.
        return signInList != null ? signInList.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Only index 6 gets the second layout; any entries after it use the normal layout.
        if (position == 6) {
            return specialViewType;
        }
        return normalViewType;
    }

    private class SignInViewHolder extends RecyclerView.ViewHolder {

        private View itemView;
        private TextView numView;
        private TextView expView;
        private TextView expNumView;
        private TextView goldView;
        private View backgroundView;

        public SignInViewHolder(View itemView, int viewType) {
            super(itemView);
            this.itemView = itemView;

            numView = itemView.findViewById(R.id.tv_num);
            expView = itemView.findViewById(R.id.tv_exp);
            expNumView = itemView.findViewById(R.id.tv_exp_num);
            goldView = itemView.findViewById(R.id.tv_gold);
            backgroundView = itemView.findViewById(R.id.iv_background);

            // The height is overridden only when the computed value exceeds 77 dp, so on narrow
            // screens the layout's own height stays. This applies to both view types, including
            // the index-6 cell.
            if (itemHeight > DensityUtils.dpToPx(77)) {
                ViewGroup.LayoutParams lp = itemView.getLayoutParams();
                ((RecyclerView.LayoutParams) lp).height = itemHeight;
            }
        }

        public void bindSignInfo(LiveSignInListResp.LiveSignInfo signInfo, int position) {
            numView.setText(String.valueOf(signInfo.day));

            String expNumStr = "+" + signInfo.exp;
            // Days 0 to 5 show "+exp" in the accent color until the day is signed in; after that
            // the labels turn white and the signed background is used.
            if (position < 6) {
                int expViewTextColor = signInfo.is_signin > 0 ? signedTextColor : normalTextColor;
                expView.setTextColor(expViewTextColor);
                int expNumViewColor = signInfo.is_signin > 0 ? signedTextColor : accentColor;
                expNumView.setTextColor(expNumViewColor);
                expNumView.setText(expNumStr);
                itemView.setBackgroundResource(signInfo.is_signin > 0 ? R.drawable.live_sign_in : R.drawable.live_sign_in_d);
            } else {
                // The last day shows the exp label here and the amount in the gold view.
                int expNumViewColor = signInfo.is_signin > 0 ? signedTextColor : normalTextColor;
                expNumView.setTextColor(expNumViewColor);
                expNumView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                expNumView.setText(AppContext.getContext().getString(R.string.exp));

                // findViewById returns null when the inflated layout has no tv_gold view, and the
                // amount is then not shown.
                if (goldView != null) {
                    String goldStr = "+" + signInfo.exp;
                    goldView.setText(goldStr);
                }
                itemView.setBackgroundResource(signInfo.is_signin > 0 ? R.drawable.live_sign_in7 : R.drawable.live_sign_in_d7);
            }
            // The highlight view appears only on the entry whose is_today flag is positive.
            backgroundView.setVisibility(signInfo.is_today > 0 ? View.VISIBLE : View.GONE);
        }
    }
}
