/*
 * Shows a full-screen detail page for a video ad. launch stores the AdController and orientation
 * in static fields and starts this activity or the landscape activity in a new task, and onCreate
 * finishes at once if no controller is there. onCreate binds the views, reports CREATE_VIEW, picks
 * the cover image closest to a 1.2 aspect ratio and loads cover and icon through ImageLoader,
 * keeping the decoded bitmaps in weak references. onResume fills cover, button text, title, icon
 * and the rating and download row, decoding the cached cover file when the weak cover is gone.
 * Close clicks report EXIT_FULL_SCREEN to the static incentive listener, while button, cover and
 * icon clicks go to the controller and report a click with its source and the time since creation.
 */
package com.sdk.imp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.sdk.api.AdHolder;
import com.sdk.api.AdSdk;
import com.sdk.api.Const;
import com.sdk.api.InternalAdError;
import com.sdk.api.R;
import com.sdk.imp.cache.CacheLoader;
import com.sdk.imp.image.ImageLoader;
import com.sdk.imp.internal.EventTracker;
import com.sdk.imp.internal.loader.AdData;
import com.sdk.utils.ThreadHelper;

import java.lang.ref.WeakReference;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

public class VideoAdDetailActivity extends Activity implements View.OnClickListener {

    /**
     * Static so launch can hand the controller to the instance the system creates; no code in this
     * class clears it, so it holds the last launched controller.
     */
    private static AdController adController;
    /**
     * Set through setIncentiveVideoAdListener; when it is null, back presses and close clicks send
     * no exit report or onClosed call.
     */
    private static AdHolder.EventListener incentiveListener;

    private FrameLayout titleLayout;
    private FrameLayout iconLayout;

    private ImageView iconView;
    private RatingBar ratingBar;
    private TextView downloadNumView;
    private TextView titleView;
    private ViewGroup downloadInfoLayout;
    private ImageView coverView;
    private ImageView replayView;
    private Button ctaButton;
    private ImageView closeView;

    /**
     * Records the orientation passed to the most recent launch.
     */
    private static boolean landscape;

    public static void setIncentiveVideoAdListener(AdHolder.EventListener listener) {
        incentiveListener = listener;
    }

    /**
     * Returns false without starting anything when controller is null. The static fields are set
     * before startActivity so the new instance can read them in onCreate, and
     * FLAG_ACTIVITY_NEW_TASK lets context be a non-Activity context such as the application
     * context.
     */
    public static boolean launch(Context context, AdController controller, boolean landscape) {
        if (controller == null) {
            return false;
        }
        adController = controller;
        VideoAdDetailActivity.landscape = landscape;
        Intent intent;
        if (landscape) {
            intent = new Intent(context, VideoAdDetailLandscapeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            intent = new Intent(context, VideoAdDetailActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_video_detail);

        // A start that did not go through launch finds no controller and has nothing to show, so
        // the activity closes right after its layout is set.
        if (adController == null) {
            finish();
            return;
        }

        this.replayView = findViewById(R.id.iv_replay);
        // The replay control is hidden here, and nothing in this class shows it again.
        this.replayView.setVisibility(View.GONE);
        this.closeView = findViewById(R.id.iv_close);
        this.titleView = findViewById(R.id.tv_title);
        this.iconView = findViewById(R.id.iv_icon);
        this.coverView = findViewById(R.id.iv_cover_image);
        this.downloadNumView = findViewById(R.id.tv_download_num);
        this.ctaButton = findViewById(R.id.btn_calltoaction);
        this.ratingBar = findViewById(R.id.item_rating);
        this.downloadInfoLayout = findViewById(R.id.app_download_info);
        this.iconLayout = findViewById(R.id.iv_icon_layout);
        this.titleLayout = findViewById(R.id.tv_title_layout);
        this.iconView.setOnClickListener(this);

        // The close icon and its surrounding layout share one branch in onClick; cover, icon and
        // button share the click branch.
        final View closeLayout = findViewById(R.id.close_layout);
        closeLayout.setOnClickListener(this);
        this.closeView.setOnClickListener(this);
        this.ctaButton.setOnClickListener(this);
        this.coverView.setOnClickListener(this);

        // CREATE_VIEW is reported only when the controller has a tracker; trackEvent itself checks
        // only that a controller exists.
        if (adController.getTracker() != null) {
            trackEvent(AdController.AdEvent.CREATE_VIEW);
        }

        // Start of the page's lifetime; onClick subtracts it to get the duration sent with
        // REPORT_CLICK.
        this.startTime = System.currentTimeMillis();

        final AdInfo adInfo = adController.getAdInfo();
        if (adInfo != null) {
            final List<AdInfo.AdImage> imgs = adInfo.getImages();
            if (imgs != null && imgs.size() > 0) {
                // Pick the image whose aspect ratio is closest to 1.2
                float diff = Float.MAX_VALUE;
                AdInfo.AdImage curImg = null;
                for (AdInfo.AdImage img : imgs) {
                    // Images smaller than 300 by 250 or without a url list are skipped, so a list
                    // of only small images leaves curImg null and no cover is loaded here.
                    if (img.getWidth() < 300 || img.getHeight() < 250 || img.getUrls() == null
                            || img.getUrls().size() < 0) {
                        continue;
                    }
                    // Example: with 640x480 (ratio 1.333, distance 0.133) and 900x600 (1.5,
                    // distance 0.3), 640x480 is chosen; an image with an exact 1.2 ratio such as
                    // 600x500 ends the loop at once.
                    float ratio = (float) img.getWidth() / img.getHeight();
                    if (ratio == 1.2f) {
                        curImg = img;
                        break;
                    }
                    float ratioDiff = ratio - 1.2f;
                    // The strict comparison keeps the first of several images at the same distance
                    // from 1.2.
                    if (Math.abs(ratioDiff) < diff) {
                        curImg = img;
                        diff = Math.abs(ratioDiff);
                    }
                }
                if (curImg != null) {
                    // The choice is recorded on the controller whether or not its download later
                    // succeeds.
                    adController.setSelectedImage(curImg);

                    final List<String> urls = curImg.getUrls();
                    if (urls != null && urls.size() > 0 && !TextUtils.isEmpty(urls.get(0))) {
                        // Only the first url of the chosen image is loaded, through the
                        // application context.
                        ImageLoader.loadImage(
                                AdSdk.getAppContext(),
                                urls.get(0),
                                false,
                                new ImageLoader.Callback() {
                                    @Override
                                    public final void onLoaded(String url, String path, boolean isFromRemote) {
                                        try {
                                            // The decoded bitmap is put on the cover (and on
                                            // the icon while it has none, as onResume does) and
                                            // held weakly. If it is collected or not loaded yet,
                                            // onResume decodes the cached cover file instead.
                                            Bitmap bitmap = BitmapFactory.decodeFile(path);
                                            if (bitmap != null) {
                                                coverBitmap = new WeakReference<>(bitmap);
                                                coverView.setImageBitmap(bitmap);
                                                if (iconBitmap == null || iconBitmap.get() == null) {
                                                    iconView.setImageBitmap(bitmap);
                                                }
                                            } else {
                                                coverBitmap = null;
                                            }
                                        } catch (Throwable ignore) {
                                        }
                                    }

                                    @Override
                                    public final void onFailed(String url, InternalAdError error) {
                                        coverBitmap = null;
                                    }
                                });

                    } else {
                        coverBitmap = null;
                    }
                }
            }
            // The icon loads independently of the cover; with no icon url, iconBitmap is cleared
            // and onResume puts the cover bitmap on the icon instead.
            String iu = adInfo.getIconUrl();
            if (!TextUtils.isEmpty(iu)) {
                ImageLoader.loadImage(AdSdk.getAppContext(), iu, false, new ImageLoader.Callback() {
                    @Override
                    public final void onLoaded(String url, String path, boolean isFromRemote) {
                        try {
                            Bitmap bitmap = BitmapFactory.decodeFile(path);
                            if (bitmap != null) {
                                iconBitmap = new WeakReference<>(bitmap);
                                // Replaces any cover bitmap that the cover callback put on the
                                // icon earlier.
                                iconView.setImageBitmap(bitmap);
                            } else {
                                iconBitmap = null;
                            }
                        } catch (Throwable ignore) {
                        }
                    }

                    @Override
                    public final void onFailed(String url, InternalAdError error) {
                        iconBitmap = null;
                    }
                });
            } else {
                iconBitmap = null;
            }
        }
    }

    /**
     * Static so it needs no instance; does nothing until launch has stored a controller.
     */
    private static void trackEvent(AdController.AdEvent event) {
        if (adController != null) {
            adController.reportEvent(event);
        }
    }

    private long startTime;
    /**
     * Weak so the activity does not keep the bitmaps alive; every read checks get() for null.
     */
    WeakReference<Bitmap> coverBitmap;
    WeakReference<Bitmap> iconBitmap;

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the page, so texts and images are set again from the ad info
        // each time.
        if (adController != null && adController.getAdInfo() != null) {
            Bitmap vddBitmap = null;
            if (coverBitmap != null && coverBitmap.get() != null) {
                this.coverView.setImageBitmap(coverBitmap.get());
                vddBitmap = coverBitmap.get();
            } else {
                String cUrl = adController.getAdInfo().getCoverImageUrl(this);
                // When the weak cover is empty, the cached file for the controller's cover url is
                // decoded; a null result leaves the cover view as it is.
                vddBitmap = MaterialUtils.decode(CacheLoader.getCachedFile(cUrl));
                if (vddBitmap != null) {
                    this.coverView.setImageBitmap(vddBitmap);
                }
            }

            String buttonText = adController.getAdInfo().getButtonTxt();
            // Empty text or the literal "null" leaves the button with the label from the layout.
            if (!TextUtils.isEmpty(buttonText) && !"null".equals(buttonText.trim())) {
                this.ctaButton.setText(buttonText);
            }

            // Show the title text, falling back to the description when it is missing
            String description = adController.getAdInfo().getTitle();
            String title;
            // The literal "null" counts as a missing title, as it does for the button text.
            if (TextUtils.isEmpty(description) || "null".equals(description.trim())) {
                title = adController.getAdInfo().getDescription();
            } else {
                title = description;
            }
            this.titleView.setText(title);

            // The icon prefers its own bitmap, then the cover bitmap found above; with neither, it
            // keeps whatever the load callbacks set.
            if (iconBitmap != null && iconBitmap.get() != null) {
                this.iconView.setImageBitmap(iconBitmap.get());
            } else if (vddBitmap != null) {
                this.iconView.setImageBitmap(vddBitmap);
            }

            final AdInfo ai = adController.getAdInfo();
            // The rating and download row is filled only for install or download ads.
            if (ai != null && ai.getAdData() != null && (ai.getAdData().isInstallAd() || ai.getAdData().isDownloadAd())) {
                float rInfo = (float) ai.getRating();
                // A rating of 0 is replaced by a value in [4, 5) from Random and written back with
                // setRating.
                if (rInfo == 0) {
                    rInfo = 4 + new Random().nextFloat();
                    ai.setRating(String.valueOf(rInfo));
                }
                // Ratings below 3 hide the row with INVISIBLE, which keeps its space in the
                // layout.
                if (rInfo >= 3) {
                    this.ratingBar.setRating(rInfo);
                    this.downloadInfoLayout.setVisibility(View.VISIBLE);
                    String cInfo = ai.getDownloadNum();
                    if (TextUtils.isEmpty(cInfo)) {
                        // nextInt(9999999) yields 0 to 9999998, so count runs from 1000000 to
                        // 10999998 and is formatted with the locale's grouping, e.g. (1,234,567)
                        // in English, then stored with setDownloadNum.
                        int count = new Random().nextInt(9999999) + 1000000;
                        cInfo = "(" + NumberFormat.getInstance().format(count) + ")";
                        ai.setDownloadNum(cInfo);
                    }
                    this.downloadNumView.setText(cInfo);
                } else {
                    this.downloadInfoLayout.setVisibility(View.INVISIBLE);
                }
            } else {
                this.downloadInfoLayout.setVisibility(View.INVISIBLE);
                // For other ads with no icon drawable, the icon slot is removed and the title
                // container takes the row with weight 4; titleLayout is checked for null before
                // use.
                if (this.iconView.getDrawable() == null) {
                    this.iconLayout.setVisibility(View.GONE);
                    if (this.titleLayout != null) {
                        this.titleLayout.setLayoutParams(
                                new LinearLayout.LayoutParams(
                                        ViewGroup.LayoutParams.MATCH_PARENT,
                                        ViewGroup.LayoutParams.WRAP_CONTENT, 4.0f));
                    }
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With an incentive listener, back posts the exit report at the current progress and
        // onClosed through ThreadHelper, then passes the key to the default handling in every
        // case.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && incentiveListener != null) {
            ThreadHelper.post(new Runnable() {
                @Override
                public void run() {
                    adController.reportProgressEvent(
                            AdController.AdEvent.EXIT_FULL_SCREEN,
                            adController.getProgress(),
                            0
                    );
                    incentiveListener.onClosed();
                }
            });
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {

        final int id = v.getId();
        // Close only acts when an incentive listener is set; the exit report, onClosed and finish
        // then run together in the posted task.
        if (id == R.id.iv_close || id == R.id.close_layout) {
            if (incentiveListener != null) {
                ThreadHelper.post(new Runnable() {
                    @Override
                    public void run() {
                        adController.reportProgressEvent(
                            AdController.AdEvent.EXIT_FULL_SCREEN,
                            adController.getProgress(),
                            0
                        );
                        incentiveListener.onClosed();
                        finish();
                    }
                });
            }
        } else if (id == R.id.btn_calltoaction
                || id == R.id.iv_cover_image
                || id == R.id.iv_icon) {
            // click_from codes: 1 cover, 2 icon, 3 call-to-action button; 1 is also the starting
            // value.
            int clickFrom = 1; // Cover
            if (id == R.id.btn_calltoaction) {
                clickFrom = 3;
            } else if (id == R.id.iv_cover_image) {
                clickFrom = 1;
            } else if (id == R.id.iv_icon) {
                clickFrom = 2;
            }

            // A click is handled only when the ad data has a non-empty package url; otherwise the
            // tap does nothing.
            if (adController.getAdInfo().getAdData() != null
                    && !TextUtils.isEmpty(adController.getAdInfo().getAdData().getPkgUrl())) {

                // The controller handles the click first, then CLICK_TRACKING is reported, then
                // REPORT_CLICK with the ad's position id, the milliseconds since onCreate and the
                // source, e.g. a button tap 5000 ms after creation sends duration 5000 with
                // click_from 3.
                adController.handleClick(this);
                trackEvent(AdController.AdEvent.CLICK_TRACKING);

                AdData ad = adController.getAdInfo().getAdData();

                long clickDuration = System.currentTimeMillis() - startTime;

                HashMap<String, String> extra = new HashMap<>();
                extra.put("click_from", String.valueOf(clickFrom));
                EventTracker.report(Const.Event.REPORT_CLICK, ad.getPosid(), 0, clickDuration, extra);
            }
        }
    }

}
