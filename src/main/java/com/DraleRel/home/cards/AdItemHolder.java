/*
 * Binds a native ad card in a list. provideView shows the row only when the item is a GpInComeData
 * that carries ad data, tags that ad with the type from getAdType, and styles it. styleAd reads a
 * priority for that type from AdManager. The priority sets the background and text colours and
 * whether the call-to-action button may ripple, and styleAd then hands the style and the ad to the
 * TemplateView. onItemVisible later uses the stored adData, ctaButton and playAnimEnabled to play
 * the ripple once per ad.
 */
package com.DraleRel.home.cards;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import com.DraleRel.R;
import com.DraleRel.home.VisibleItemsScrollListener.ItemVisibleListener;
import com.DraleRel.income.AdManager;
import com.DraleRel.income.bean.GpInComeData;
import com.DraleRel.supplier.ListItem;
import com.google.android.ads.nativetemplates.GpAdData;
import com.google.android.ads.nativetemplates.NativeTemplateStyle;
import com.google.android.ads.nativetemplates.RippeButton;
import com.google.android.ads.nativetemplates.TemplateView;
import com.peldavo.gids.baselibs.UI.recyclerview.BaseItemViewHolder;

public class AdItemHolder extends BaseItemViewHolder implements ItemVisibleListener {

    /**
     * The ad from the last provideView. Its hasPlayAnim flag records that the ripple already
     * played, so that state lives on the ad object rather than on the holder.
     */
    protected GpAdData adData;
    protected RippeButton ctaButton;
    /**
     * Set by styleAd from the priority and read by onItemVisible. A priority outside 1–12 leaves
     * the value it had before, which is false for a new holder.
     */
    protected boolean playAnimEnabled;

    public AdItemHolder(View itemView) {
        super(itemView);
    }

    public AdItemHolder(View itemView, BaseItemViewHolder.ItemActions clickListener) {
        super(itemView, clickListener);
    }

    @Override public View provideView(View header, ListItem item) {
        // Non-ad items and ads without data collapse the row with GONE and return the same view
        // unchanged.
        if (!(item instanceof GpInComeData)) {
            header.setVisibility(View.GONE);
            return header;
        }
        GpInComeData data = (GpInComeData) item;
        if (data.gpAdDatal == null) {
            header.setVisibility(View.GONE);
            return header;
        }
        header.setVisibility(View.VISIBLE);
        adData = data.gpAdDatal;
        // The type is overwritten with this holder's type before styling, so an overriding
        // getAdType changes both the priority lookup and the ad's tag.
        adData.type = getAdType();
        styleAd(header, adData);
        return header;
    }

    private void styleAd(View view, GpAdData data) {
        // Pairs of priorities pick a background and a ripple flag: 1–2 and 3–4 give white, 5–6 and
        // 7–8 give light grey, and 9/11 and 10/12 give a dark background with white text. The
        // second pair in each group allows the ripple. Any other value keeps the white and
        // dark-text defaults but does not set the view background.
        int priority = AdManager.getInstance().getPriority(getAdType());
        int bgColor = Color.parseColor("#FFFFFF");
        int textColor = Color.parseColor("#333333");
        switch (priority) {
            case 1:
            case 2:
                bgColor = Color.parseColor("#FFFFFF");
                view.setBackgroundColor(bgColor);
                playAnimEnabled = false;
                break;
            case 3:
            case 4:
                bgColor = Color.parseColor("#FFFFFF");
                view.setBackgroundColor(bgColor);
                playAnimEnabled = true;
                break;
            case 5:
            case 6:
                bgColor = Color.parseColor("#F7F7F7");
                view.setBackgroundColor(bgColor);
                playAnimEnabled = false;
                break;
            case 7:
            case 8:
                bgColor = Color.parseColor("#F7F7F7");
                view.setBackgroundColor(bgColor);
                playAnimEnabled = true;
                break;
            case 9:
            case 11:
                bgColor = Color.parseColor("#204764");
                textColor = Color.parseColor("#FFFFFF");
                view.setBackgroundColor(bgColor);
                playAnimEnabled = false;
                break;
            case 10:
            case 12:
                bgColor = Color.parseColor("#204764");
                textColor = Color.parseColor("#FFFFFF");
                view.setBackgroundColor(bgColor);
                playAnimEnabled = true;
                break;
            default:
                break;
        }
        // The same bgColor fills both the card and the template's main background, and textColor
        // is applied only to primary and tertiary text.
        ColorDrawable colorDrawable = new ColorDrawable(bgColor);

        NativeTemplateStyle styles = new NativeTemplateStyle.Builder()
            .withMainBackgroundColor(colorDrawable)
            .withTertiaryTextTypefaceColor(textColor)
            .withPrimaryTextTypefaceColor(textColor)
            .build();

        TemplateView template = view.findViewById(R.id.my_template);
        template.setStyles(styles);
        template.setNativeAd(data);
        ctaButton = view.findViewById(R.id.cta);
        // The CTA gets blue and white colours only while a ripple is still pending. Once the
        // ripple has played, or when it is disabled, the CTA gets the fixed dark-on-yellow look.
        if (!data.hasPlayAnim && playAnimEnabled) {
            ctaButton.setBackgroundColor(view.getResources().getColor(R.color.gnt_blue));
            ctaButton.setTextColor(view.getResources().getColor(R.color.gnt_white));
        } else {
            ctaButton.setTextColor(Color.parseColor("#333333"));
            ctaButton.setBackgroundColor(Color.parseColor("#FFDF34"));
        }
    }

    @Override public void onItemVisible(View view) {
        if (!playAnimEnabled) {
            return;
        }
        if (adData == null || adData.hasPlayAnim || ctaButton == null) {
            return;
        }
        int[] itemLocation = new int[2];
        view.getLocationOnScreen(itemLocation);
        // getLocationOnScreen gives the top-left corner, so adding the height gives the bottom
        // edge in screen pixels.
        int itemBottom = itemLocation[1] + view.getHeight();
        int[] ctaLocation = new int[2];
        ctaButton.getLocationOnScreen(ctaLocation);
        int ctaBottom = ctaLocation[1] + ctaButton.getHeight();
        // The ripple runs only when the CTA's bottom is strictly above the item's bottom. For
        // example, an item at top 500 with height 400 ends at 900, and a CTA at top 850 with
        // height 60 ends at 910, so nothing plays yet. Setting hasPlayAnim keeps it to one ripple
        // per ad object.
        if (ctaBottom < itemBottom) {
            ctaButton.startRipple();
            adData.hasPlayAnim = true;
        }
    }

    @Override public void onItemAttached(View itemView) {

    }

    /**
     * "feed" is the key used for the AdManager priority and is also written into the ad's type.
     */
    protected String getAdType() {
        return "feed";
    }
}
