/*
 * Native ad template view. When built from XML, it inflates the layout named by the
 * gnt_template_type attribute (medium by default) into itself, and onFinishInflate then finds the
 * asset views by id. setNativeAd fills those views from a GpAdData, registers them with the
 * UnifiedNativeAdView and hands it the ad last. setStyles overrides fonts, colours, sizes and
 * backgrounds. Secondary text and the rating bar are null-checked, while the other asset views are
 * used as if present. destroyNativeAd needs a prior setNativeAd.
 */
package com.google.android.ads.nativetemplates;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.ads.nativetemplates.R;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

public class TemplateBaseView extends FrameLayout {
    /**
     * Layout resource id of the inflated template; getTemplateTypeName compares it against the
     * medium and small layout ids.
     */
    protected int templateType;
    private static final String MEDIUM_TEMPLATE = "medium_template";
    private static final String SMALL_TEMPLATE = "small_template";

    // Native ad.
    protected UnifiedNativeAd nativeAd;

    // Native ad view.
    protected UnifiedNativeAdView nativeAdView;

    // Views of native ad.
    protected TextView primaryView;
    protected TextView secondaryView;
    protected TextView tertiaryView;
    protected RatingBar ratingBar;
    protected Button callToActionView;
    protected ImageView iconView;
    protected MediaView mediaView;
    protected SimpleDraweeView blurBg;

    // view for backgound
    protected View background;

    // Template style.
    protected NativeTemplateStyle styles;

    /**
     * Does not call initView, so no template layout is inflated into this view.
     */
    public TemplateBaseView(Context context) {
        super(context);
    }

    public TemplateBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context,attrs);
    }

    public TemplateBaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context,attrs);
    }

    /**
     * Needs the asset views bound by onFinishInflate, because applyStyles uses them without checks
     * apart from the secondary view.
     */
    public void setStyles(NativeTemplateStyle styles) {
        this.styles = styles;
        applyStyles();
    }

    public UnifiedNativeAdView getNativeAdView() {
        return nativeAdView;
    }

    /**
     * Applies only the values the style sets: null drawables and typefaces and non-positive sizes
     * are skipped, and the secondary and call-to-action colours are skipped when 0. The primary
     * and tertiary text colours are applied whatever their value.
     */
    private void applyStyles() {
        ColorDrawable mainBackground = styles.getMainBackgroundColor();
        // The main background goes on first; the per-view backgrounds set later in this method
        // replace it on the views they cover.
        if (mainBackground != null) {
            background.setBackground(mainBackground);
            primaryView.setBackground(mainBackground);
            // findViewById may return null for the secondary view, so every use of it here is
            // null-checked.
            if (secondaryView != null) {
                secondaryView.setBackground(mainBackground);
            }
            tertiaryView.setBackground(mainBackground);
        }

        Typeface primary = styles.getPrimaryTextTypeface();
        if (primary != null) {
            primaryView.setTypeface(primary);
        }

        Typeface secondary = styles.getSecondaryTextTypeface();
        if (secondary != null) {
            if (secondaryView != null) {
                secondaryView.setTypeface(secondary);
            }
        }

        Typeface tertiary = styles.getTertiaryTextTypeface();
        if (tertiary != null) {
            tertiaryView.setTypeface(tertiary);
        }

        Typeface ctaText = styles.getCallToActionTextTypeface();
        if (ctaText != null) {
            callToActionView.setTypeface(ctaText);
        }

        int primaryTypefaceColor = styles.getPrimaryTextTypefaceColor();
        primaryView.setTextColor(primaryTypefaceColor);

        int secondaryTextTypefaceColor = styles.getSecondaryTextTypefaceColor();
        if (secondaryTextTypefaceColor != 0) {
            if (secondaryView != null) {
                secondaryView.setTextColor(secondaryTextTypefaceColor);
            }
        }

        int tertiaryTextTypefaceColor = styles.getTertiaryTextTypefaceColor();
        tertiaryView.setTextColor(tertiaryTextTypefaceColor);

        int ctaColor = styles.getCallToActionTypefaceColor();
        if (ctaColor != 0) {
            callToActionView.setTextColor(ctaColor);
        }

        float ctaSixe = styles.getCallToActionTextSize();
        if (ctaSixe > 0.0f) {
            callToActionView.setTextSize(ctaSixe);
        }

        float primarySize = styles.getPrimaryTextSize();
        if (primarySize > 0.0f) {
            primaryView.setTextSize(primarySize);
        }

        float secondarySize = styles.getSecondaryTextSize();
        if (secondarySize > 0.0f) {
            if (secondaryView != null) {
                secondaryView.setTextSize(secondarySize);
            }
        }

        float tertiarySize = styles.getTertiaryTextSize();
        if (tertiarySize > 0.0f) {
            tertiaryView.setTextSize(tertiarySize);
        }

        ColorDrawable ctaBackground = styles.getCallToActionBackgroundColor();
        if (ctaBackground != null) {
            callToActionView.setBackground(ctaBackground);
        }

        ColorDrawable primaryBackground = styles.getPrimaryTextBackgroundColor();
        if (primaryBackground != null) {
            primaryView.setBackground(primaryBackground);
        }

        ColorDrawable secondaryBackground = styles.getSecondaryTextBackgroundColor();
        if (secondaryBackground != null) {
            if (secondaryView != null) {
                secondaryView.setBackground(secondaryBackground);
            }
        }

        ColorDrawable tertiaryBackground = styles.getTertiaryTextBackgroundColor();
        if (tertiaryBackground != null) {
            tertiaryView.setBackground(tertiaryBackground);
        }

        // Typefaces and text sizes can change the measured size, so a layout pass is requested as
        // well as a redraw.
        invalidate();
        requestLayout();
    }

    /** Returns true if the ad has only store and not advertiser. */
    protected boolean adHasOnlyStore(UnifiedNativeAd nativeAd) {
        // Empty strings count as absent: a store of "A" with an advertiser of "" returns true.
        String store = nativeAd.getStore();
        String advertiser = nativeAd.getAdvertiser();
        return !isNullOrEmpty(store) && isNullOrEmpty(advertiser);
    }

    /** Returns true if the ad has only advertiser and not store. */
    protected boolean adHasOnlyAdvertiser(UnifiedNativeAd nativeAd) {
        String store = nativeAd.getStore();
        String advertiser = nativeAd.getAdvertiser();
        return !isNullOrEmpty(advertiser) && isNullOrEmpty(store);
    }

    /** Returns true if the ad has both advertiser and store. */
    protected boolean adHasBothStoreAndAdvertiser(UnifiedNativeAd nativeAd) {
        String store = nativeAd.getStore();
        String advertiser = nativeAd.getAdvertiser();
        return !isNullOrEmpty(advertiser) && !isNullOrEmpty(store);
    }

    /** Returns true if string is null or empty. */
    private boolean isNullOrEmpty(String testString) {
        if (testString == null || testString.isEmpty()) {
            return true;
        }

        return false;
    }

    /**
     * Keeps the ad in nativeAd for destroyNativeAd; adData and its adBean must be non-null.
     */
    public void setNativeAd(GpAdData adData) {
        nativeAd = adData.adBean;

        String store = nativeAd.getStore();
        String advertiser = nativeAd.getAdvertiser();
        String headline = nativeAd.getHeadline();
        String body = nativeAd.getBody();
        String cta = nativeAd.getCallToAction();
        Double starRating = nativeAd.getStarRating();
        NativeAd.Image icon = nativeAd.getIcon();

        // Asset views are registered before nativeAdView.setNativeAd at the end, so the ad view
        // knows which views show which assets when the ad is attached.
        nativeAdView.setCallToActionView(callToActionView);
        nativeAdView.setHeadlineView(primaryView);
        nativeAdView.setMediaView(mediaView);

        // Chooses what the tertiary line shows. Store only shows the store. Advertiser only, or
        // both, shows the advertiser, because store is replaced by advertiser, and limits the
        // secondary text to one line. Neither hides and blanks the tertiary line and gives the
        // secondary text three lines.
        if (adHasOnlyStore(nativeAd)) {
            nativeAdView.setStoreView(tertiaryView);
            tertiaryView.setVisibility(View.VISIBLE);
        } else if (adHasOnlyAdvertiser(nativeAd)) {
            nativeAdView.setAdvertiserView(tertiaryView);
            tertiaryView.setVisibility(View.VISIBLE);
            if (secondaryView != null) {
                secondaryView.setLines(1);
            }
            store = advertiser;
        } else if(adHasBothStoreAndAdvertiser(nativeAd)) {
            nativeAdView.setAdvertiserView(tertiaryView);
            tertiaryView.setVisibility(View.VISIBLE);
            if (secondaryView != null) {
                secondaryView.setLines(1);
            }
            store = advertiser;
        } else {
            store = "";
            tertiaryView.setVisibility(View.GONE);
            if (secondaryView != null) {
                secondaryView.setLines(3);
            }
        }

        primaryView.setText(headline);

        tertiaryView.setText(store);

        callToActionView.setText(cta);

        //  set the secondary view to be the star rating if available otherwise use body
        if (starRating != null && starRating > 0) {
            if (secondaryView != null) {
                secondaryView.setVisibility(GONE);
            }
            if (ratingBar != null) {
                ratingBar.setVisibility(VISIBLE);
                ratingBar.setMax(5);
                ratingBar.setRating(starRating.floatValue());
                nativeAdView.setStarRatingView(ratingBar);
            }

        } else {
            // If the layout has no secondary view, the body text is not shown anywhere.
            if (secondaryView != null) {
                secondaryView.setText(body);
                secondaryView.setVisibility(VISIBLE);
                nativeAdView.setBodyView(secondaryView);
            }
            if (ratingBar != null) {
                ratingBar.setVisibility(GONE);
            }
        }

        // The icon is set from its drawable; an ad without an icon hides the icon view, so a
        // previous ad's icon is not shown.
        if (icon != null) {
            iconView.setVisibility(VISIBLE);
            iconView.setImageDrawable(icon.getDrawable());
        } else {
            iconView.setVisibility(GONE);
        }

        // Done last, after every asset view is registered and filled.
        nativeAdView.setNativeAd(nativeAd);
    }

    public void destroyNativeAd() {
        // Requires a prior setNativeAd, since nativeAd is only assigned there.
        nativeAd.destroy();
    }


    /**
     * Returns an empty string when the layout id matches neither the medium nor the small template
     * id.
     */
    public String getTemplateTypeName() {

        if (templateType == getMediumTemplateLayoutId()) {
            return MEDIUM_TEMPLATE;
        } else if (templateType == getSmallTemplateLayoutId()) {
            return SMALL_TEMPLATE;
        }

        return "";
    }

    private void initView(Context context, AttributeSet attributeSet) {

        // Reads the template layout from the gnt_template_type attribute and falls back to the
        // medium layout; recycle sits in finally, so the TypedArray is returned even if reading
        // throws.
        TypedArray attributes =
                context.getTheme().obtainStyledAttributes(attributeSet, R.styleable.TemplateView, 0, 0);

        try {
            templateType =
                    attributes.getResourceId(
                            R.styleable.TemplateView_gnt_template_type, getMediumTemplateLayoutId());
        } finally {
            attributes.recycle();
        }

        LayoutInflater inflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates the template as a child of this view, so its views exist before onFinishInflate
        // looks them up.
        inflater.inflate(templateType, this);
    }

    /**
     * Overridable source of the default layout id. It is called during construction through
     * initView, so an override runs before the subclass's own fields are initialized.
     */
    protected int getMediumTemplateLayoutId() {
        return R.layout.gnt_medium_template_view;
    }

    protected int getSmallTemplateLayoutId() {
        return R.layout.gnt_small_template_view;
    }

    /**
     * Runs after this view is inflated from XML, when the template inflated in the constructor is
     * already a child; any id missing from the layout leaves its field null.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        nativeAdView = (UnifiedNativeAdView) findViewById(R.id.native_ad_view);
        primaryView = (TextView) findViewById(R.id.primary);
        secondaryView = (TextView) findViewById(R.id.secondary);
        ratingBar = (RatingBar) findViewById(R.id.rating_bar);
        if (ratingBar != null) {
            // Disabled so the rating bar only displays the ad's rating and cannot be changed by
            // touch.
            ratingBar.setEnabled(false);
        }
        tertiaryView = (TextView) findViewById(R.id.tertiary);
        callToActionView = (Button) findViewById(R.id.cta);
        iconView = (ImageView) findViewById(R.id.icon);
        mediaView= (MediaView) findViewById(R.id.media_view);
        background = findViewById(R.id.background);
        blurBg = findViewById(R.id.blur_bg);
        // Taps on the blurred background are forwarded to the media view, but only when both views
        // exist in the layout.
        if (blurBg != null && mediaView != null) {
            blurBg.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mediaView.performClick();
                }
            });
        }
    }
}
