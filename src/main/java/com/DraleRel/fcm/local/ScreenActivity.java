package com.DraleRel.fcm.local;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.DraleRel.Base.activity.BunBaseActivity;
import com.DraleRel.MainActivity;
import com.DraleRel.R;
import com.DraleRel.fcm.model.ScreenPushData;
import com.peldavo.gids.baselibs.image.ImageLoader;
import com.peldavo.gids.baselibs.stat.StatDispatcher;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.utils.DensityUtils;
import com.peldavo.gids.baselibs.utils.ScreenUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.Serializable;

/**
 * Full-screen popup that shows a screen push. onCreate sizes the views to the screen width, fills
 * them from the ScreenPushInfo passed as the push_info extra, and records a show event. Tapping
 * open launches MainActivity, routed to the push's scheme tagged with launchFrom=desktop_popup
 * when there is one; tapping the background or close only finishes. finish is overridden to
 * suppress the exit animation.
 */
public class ScreenActivity extends BunBaseActivity implements View.OnClickListener {
    
    private TextView titleText;
    private SimpleDraweeView coverBigImage;
    private SimpleDraweeView coverSmallImage;
    private TextView openButton;
    /**
     * Set from the push info; onClick adds the launch marker to it before use.
     */
    private String schemeUrl;
    
    @Override
    protected boolean shouldUseDefaultFeature() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must be found before bindPushInfo writes into them.
        initViews();
        bindPushInfo();
        // The show event is sent even when bindPushInfo has already called finish because the
        // extra was missing.
        StatDispatcher.dispatch("desktop_popup_show", new StatEntity());
    }
    
    private void initViews() {
        findViewById(R.id.root_layout).setOnClickListener(this);
        findViewById(R.id.close).setOnClickListener(this);
        View contentLayout = findViewById(R.id.content_layout);
        titleText = findViewById(R.id.title);
    
        openButton = findViewById(R.id.open);
        openButton.setOnClickListener(this);
        coverBigImage = findViewById(R.id.cover_1);
        coverSmallImage = findViewById(R.id.cover_2);
        // The content keeps a 340:187 ratio against screen width minus 20dp. Example: a 1080px
        // screen at 3x density gives 187*(1080-60)/340 = 561px. The big cover is half of that
        // (280), the button height 31/187 of it (93) and the button width 77/31 of that height
        // (231), all by integer division.
        int contentHeight = 187 * (ScreenUtils.getScreenWidth(this) - DensityUtils.dp2px(this, 20.0F)) / 340;
        contentLayout.getLayoutParams().height = contentHeight;
        coverBigImage.getLayoutParams().height = contentHeight / 2;
        openButton.getLayoutParams().height = 31 * contentHeight / 187;
        openButton.getLayoutParams().width = 77 * openButton.getLayoutParams().height / 31;
    }
    
    private void bindPushInfo() {
        Serializable serializable = getIntent().getSerializableExtra("push_info");
        // Anything other than a ScreenPushInfo, including a missing extra, closes the activity.
        if (serializable instanceof ScreenPushData.ScreenPushInfo) {
            ScreenPushData.ScreenPushInfo pushInfo = (ScreenPushData.ScreenPushInfo) serializable;
            // Only the top two corners of the big cover are rounded, 7dp each.
            ImageLoader.setCornerRadius(coverBigImage, DensityUtils.dp2px(this, 7.0F), DensityUtils.dp2px(this, 7.0F), 0.0F, 0.0F);
            ImageLoader.loadImage(coverBigImage, pushInfo.big_pic);
            ImageLoader.loadImage(coverSmallImage, pushInfo.small_pic);
            titleText.setText(pushInfo.content);
            openButton.setText(pushInfo.btn_content);
            schemeUrl = pushInfo.btn_scheme;
        } else {
            finish();
        }
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.open:
                // The marker is added to the field itself; finish follows in the same branch, so
                // it is added once per popup.
                if (!TextUtils.isEmpty(schemeUrl)) {
                    // 添加标记
                    if (schemeUrl.contains("?")) {
                        schemeUrl += "&launchFrom=desktop_popup";
                    } else {
                        schemeUrl += "?launchFrom=desktop_popup";
                    }
                }
                Intent intent = new Intent(this, MainActivity.class);
                // With no scheme, MainActivity opens from a plain intent with no routing action or
                // data.
                if (!TextUtils.isEmpty(schemeUrl)) {
                    intent.setAction(getString(R.string.action_mainactivity_routerpage));
                    intent.setData(Uri.parse(schemeUrl));
                }
                startActivity(intent);
                StatDispatcher.dispatch("desktop_popup_click", new StatEntity());
                finish();
                break;
            case R.id.root_layout:
            case R.id.close:
                finish();
                break;
        }
    }
    
    @Override
    public void finish() {
        super.finish();
        // Zero for both animations makes the popup close without a transition; this runs after
        // super.finish.
        overridePendingTransition(0, 0);
    }
    
    @Override
    public int getLayoutId() {
        return R.layout.activity_screen;
    }
    
    @Override
    public int getContainerId() {
        // No fragment container and no initial fragment; the layout holds all the content.
        return 0;
    }
    
    @Override
    public Fragment getInitialFragment() {
        return null;
    }
    
    @Override
    public boolean hasToolbar() {
        return true;
    }
    
}
