/*
 * Shows an About screen with a back control, this app's version name and an icon that opens the
 * debug info screen after repeated taps. The tap count lives only in the activity and is reset
 * each time the debug screen opens.
 */
package com.DraleRel.author.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.DraleRel.Base.activity.BunBaseActivity;
import com.DraleRel.R;
import com.DraleRel.navigation.Navigator;
import com.peldavo.gids.baselibs.apk.PackageUtils;
import com.peldavo.gids.baselibs.utils.StringUtils;

public class AboutActivity extends BunBaseActivity {
    /**
     * Counts icon taps since the last opening; it is not saved, so a recreated activity starts
     * again at zero.
     */
    private int clickCount = 0;

    @Override public boolean hasToolbar() { return true; }
    @Override
    public int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    public int getContainerId() {
        return 0;
    }

    @Override
    public Fragment getInitialFragment() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.about_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView textView = (TextView)findViewById(R.id.about_version_name);
        // The version name is looked up for this app's own package and passed through nullToEmpty
        // before display.
        textView.setText(StringUtils.nullToEmpty(PackageUtils.getVersionName(this, getPackageName())));
        findViewById(R.id.about_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onIconTapped();
            }
        });
    }

    // Five taps on the icon open the debug info screen
    private void onIconTapped() {
        clickCount++;
        if (clickCount >= 5) {
            // Taps one to four do nothing; the fifth opens debug info and resets the count, so
            // another five taps are needed to open it again.
            Navigator.openDebugInfo(this, false);
            clickCount = 0;
        }
    }

}
