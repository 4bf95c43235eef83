/*
 * Hosts the shooting and editing fragments in a single container. On creation it reads the
 * launching intent, then requests audio, camera and storage permissions, and builds or reattaches
 * a fragment only once all of them are granted; any denial closes the screen. Fragments report
 * back through EditorCallback. Close requests go to the shoot fragment's own back handling. A
 * ready result is either returned to the caller or, when the screen was opened through the
 * shoot-page action, forwarded to the publish screen. The screen is kept awake while the shooting
 * fragment is shown.
 */
package com.DraleRel.videoeditor;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.DraleRel.videoeditor.data.EditorResultInfo;
import com.DraleRel.videoeditor.fragment.VideoEditorFragment;
import com.DraleRel.videoeditor.shoot.ShootFragment;
import com.peldavo.gids.baselibs.activity.BunActivity;
import com.peldavo.gids.baselibs.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VideoEditorActivity extends BunActivity implements EditorCallback {

    /**
     * Set for SHOOT_AND_EDITOR requests, including when a restored shoot fragment is reused.
     */
    private boolean shootAndEditor;
    private Fragment currentFragment;
    private ShootFragment shootFragment;
    private VideoEditorFragment editorFragment;

    /**
     * Set by handleIntent when the launch action matches the shoot-page action; it sends the
     * result to the publish screen instead of through setResult.
     */
    private boolean fromShootAction;
    private String topicId;
    private String topicName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // handleIntent runs before the fragment is built, so the extras it writes into getIntent
        // (edit type, shoot options, music id) are included in the fragment's arguments.
        handleIntent(getIntent());
        setContentView(R.layout.activity_video_editor);
        initToolbar();
        // Fragment setup waits for permissions, and happens either here, when all are already
        // granted, or in onRequestPermissionsResult.
        requestRequiredPermissions();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Updates the fields and getIntent's extras, but does not rebuild the fragment that is
        // already shown.
        handleIntent(intent);
    }

    @Override
    protected boolean shouldUseDefaultFeature() {
        return false;
    }

    private void initFragment() {

        if (getIntent() == null) {
            finish();
            return;
        }

        Bundle bundle = new Bundle();
        if (getIntent().getExtras() != null) {
            // Copies every launch extra, including any that handleIntent added, into the shoot
            // fragment's arguments.
            bundle.putAll(getIntent().getExtras());
        }

        EditorType editorType = (EditorType) getIntent().getSerializableExtra("edit_type");

        // When no edit type is given, the screen defaults to shooting.
        if (editorType == null) {
            editorType = EditorType.SHOOT;
        }

        // After recreation, the fragment manager restores the old fragment into the container;
        // reusing it avoids adding a second fragment on top.
        Fragment existing = getSupportFragmentManager().findFragmentById(R.id.container);
        if (existing instanceof ShootFragment) {
            shootAndEditor = editorType == EditorType.SHOOT_AND_EDITOR;
            shootFragment = (ShootFragment) existing;
            currentFragment = shootFragment;
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            return;
        }
        if (existing instanceof VideoEditorFragment) {
            editorFragment = (VideoEditorFragment) existing;
            currentFragment = editorFragment;
            return;
        }

        switch (editorType) {
            case EDITOR:
                // Unlike the shoot fragment, this fragment receives no arguments bundle.
                editorFragment = new VideoEditorFragment();
                currentFragment = editorFragment;
                // commitAllowingStateLoss allows the commit even after the state has been saved,
                // for example when the permission result arrives late.
                getSupportFragmentManager().beginTransaction().add(R.id.container, editorFragment).commitAllowingStateLoss();
                break;
            // Falls through into SHOOT: both cases show the shoot fragment, and this case also
            // sets shootAndEditor.
            case SHOOT_AND_EDITOR:
                shootAndEditor = true;
            case SHOOT:
                shootFragment = new ShootFragment();
                shootFragment.setArguments(bundle);
                getSupportFragmentManager().beginTransaction().add(R.id.container, shootFragment).commitAllowingStateLoss();
                currentFragment = shootFragment;
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                break;
            default:
                break;
        }

    }

    private void requestRequiredPermissions() {
        checkAndRequestPermissions(new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE});
    }

    private void checkAndRequestPermissions(final String[] permissions) {
        List<String> notGrantedPermissions = new ArrayList<>();

        for (String permission : permissions) {
            if (androidx.core.content.ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                notGrantedPermissions.add(permission);
            }
        }

        if (notGrantedPermissions.size() > 0) {
            String[] notGranted = new String[notGrantedPermissions.size()];
            notGrantedPermissions.toArray(notGranted);

            // The result handler does not check request code 0 and treats any permission result as
            // this request.
            ActivityCompat.requestPermissions(this, notGranted, 0);
        } else {
            initFragment();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // One denial, or an empty result array, finishes the activity.
        if (grantResults.length == 0) {
            ToastUtils.show(this, R.string.permission_denied);
            finish();
            return;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                ToastUtils.show(this, R.string.permission_denied);
                finish();
                return;
            }
        }

        initFragment();
    }

    @Override
    public void onCloseRequested() {
        Fragment fragment = currentFragment;
        if (fragment == null) return;

        // Only the shoot fragment handles closing; if its onBackPressed returns true, the activity
        // finishes. While the editor fragment is shown, this does nothing.
        if (shootFragment == fragment) {
            if (shootFragment.onBackPressed()) {
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes through the same path and does not call super, so the system back key never
        // finishes the activity on its own.
        onCloseRequested();
    }

    @Override
    public void onResultReady(EditorResultInfo info) {
        if (info == null) {
            finish();
            return;
        }

        String filePath = info.getFilePath();

        // A missing or deleted output file ends the screen without setting a result, so the caller
        // receives RESULT_CANCELED.
        if (TextUtils.isEmpty(filePath) || !new File(filePath).exists()) {
            finish();
            return;
        }

        Intent intent = new Intent();
        intent.putExtra("editor_result_info", info);

        if (fromShootAction) {
            // The publish screen is named by a class string and resolved within this app's
            // package.
            ComponentName componentName = new ComponentName(getPackageName(), "com.DraleRel.publish.activity.PublishActivity");
            intent.setComponent(componentName);
            intent.putExtra("TOPIC_ID", topicId);
            intent.putExtra("TOPIC_NAME", topicName);
            intent.putExtra("REPORT_FROM", "shoot");
            startActivity(intent);
        } else {
            setResult(Activity.RESULT_OK, intent);
        }

        // 更新相册数据库
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(filePath))));
        finish();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the keep-screen-on flag set for shooting; passing 0 with that mask removes only
        // that flag.
        getWindow().setFlags(0, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    private void handleIntent(Intent intent) {
        if (intent == null) return;

        String action = intent.getAction();
        String shootPageAction = getString(R.string.action_shoot_page);
        // Only intents whose action matches the shoot-page action, ignoring case, are handled
        // here; other launches keep their own extras.
        if (TextUtils.isEmpty(action) || !action.equalsIgnoreCase(shootPageAction)) {
            return;
        }

        fromShootAction = true;
        Uri uri = intent.getData();
        // Without a data uri, the method returns before writing edit_type and shoot options, so
        // initFragment falls back to SHOOT.
        if (uri == null) return;

        // A blank query value leaves the earlier topic field unchanged; for example, "?topicid="
        // keeps the previous id.
        String topicid = uri.getQueryParameter("topicid");
        if (!TextUtils.isEmpty(topicid)) {
            topicId = topicid;
        }

        String topicname = uri.getQueryParameter("topicname");
        if (!TextUtils.isEmpty(topicname)) {
            topicName = topicname;
        }

        String musicId = uri.getQueryParameter("musicid");
        if (!TextUtils.isEmpty(musicId)) {
            getIntent().putExtra("music_id", musicId);
        }

        // Shoot-page launches always open the shooting page with the default options, replacing
        // any edit_type or shoot_option extras already present.
        getIntent().putExtra("edit_type", EditorType.SHOOT);

        ShootOption[] options = ShootLauncher.defaultShootOptions();
        getIntent().putExtra("shoot_option", options);
    }
}
