/*
 * Binds one group member row and opens that member's author page. provideView fills the avatar,
 * name and signature, then rebuilds the badge row from the member's symbol images. It also stores
 * the bound member, so onItemAttached builds an AuthorInfo from the same data. The badge row is
 * cleared on every bind because rows are reused.
 */
package com.DraleRel.circle.group.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.DraleRel.R;
import com.DraleRel.author.view.AuthorInfo;
import com.DraleRel.circle.group.data.CircleGroupMember;
import com.DraleRel.login.user.User;
import com.DraleRel.navigation.Navigator;
import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.UI.recyclerview.BaseItemViewHolder;
import com.peldavo.gids.baselibs.image.ImageLoader;
import com.peldavo.gids.baselibs.utils.DensityUtils;
import com.facebook.drawee.view.SimpleDraweeView;

public class CircleGroupHolder extends BaseItemViewHolder {
    /**
     * Cap on how many symbol icons one row shows; array entries past it are ignored.
     */
    private final int maxSymbols = 5;
    private CircleGroupMember member;
    public CircleGroupHolder(View itemView) {
        super(itemView);
    }

    @Override
    public View provideView(View convertView, ListItem data) {
        if (data instanceof CircleGroupMember) {
            // Kept for onItemAttached, which reads the last member bound to this holder.
            member = (CircleGroupMember) data;
            ImageLoader.load(convertView.findViewById(R.id.avatar), member.avatar, DensityUtils.dp2px(itemView.getContext(), 53.0F), DensityUtils.dp2px(itemView.getContext(), 53.0F));
            ((TextView) convertView.findViewById(R.id.name)).setText(member.name);
            ((TextView) convertView.findViewById(R.id.sign)).setText(member.sign);

            LinearLayout symbolsLayout = convertView.findViewById(R.id.symbol_layout);
            // Clearing old icons first keeps a reused row from showing another member's symbols.
            symbolsLayout.removeAllViews();

            // A null or empty symbol array hides the row and returns before any icon is added.
            if (member.symbol == null || member.symbol.length <= 0) {
                symbolsLayout.setVisibility(View.GONE);
                return convertView;
            }

            // For example, 8 symbols give symbolCnt 5, and 3 symbols give 3.
            int symbolCnt = member.symbol.length > maxSymbols ? maxSymbols : member.symbol.length;
            for (int i = 0; i < symbolCnt; i++) {
                SimpleDraweeView symbol = new SimpleDraweeView(convertView.getContext());
                int symbolWidthHeight = DensityUtils.dp2px(itemView.getContext(), 17.0F);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(symbolWidthHeight, symbolWidthHeight);
                // Each icon after the first is spaced 2dp from its left neighbour.
                if (i > 0) lp.leftMargin = DensityUtils.dp2px(2.0F);
                symbolsLayout.addView(symbol, lp);
                ImageLoader.load(symbol, member.symbol[i], DensityUtils.dp2px(itemView.getContext(), 17.0F), DensityUtils.dp2px(itemView.getContext(), 17.0F));
            }
            symbolsLayout.setVisibility(View.VISIBLE);
        }
        return convertView;

    }

    @Override
    public void onItemAttached(View view) {
        // Nothing opens until a member has been bound.
        if (member == null) return;
        // The current user's own row opens nothing; the match is the user's Yunxin account against
        // the member's uid.
        if (TextUtils.equals(User.getInstance().getYunxinAccount(), member.uid)) return;
        AuthorInfo data = new AuthorInfo();
        data.setName(member.name);
        data.setIcon(member.avatar);
        data.setSign(member.sign);
        data.setUid(member.uid);
        Navigator.openAuthorInfo(itemView.getContext(), data, "CircleGroupHolder");
    }
}
