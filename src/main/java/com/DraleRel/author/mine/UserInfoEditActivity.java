/*
 * Lets the user edit profile fields and avatars, then uploads any new pictures and submits the
 * profile. onCreate binds the views and fills them from the User singleton. The birthday and
 * gender pickers update the displayed text, ageValue and the gender tag on sexText. A save tap
 * validates input on the main thread, then prepareAvatars runs on a background executor: it
 * compresses local images and uploads them through uploadAvatars before saveUserInfo sends the
 * field map. finish picks a follow-up screen from the key_from value the activity was launched
 * with.
 */
package com.DraleRel.author.mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.DraleRel.Base.activity.BunBaseActivity;
import com.DraleRel.R;
import com.DraleRel.author.mine.avatar.AvatarInfoData;
import com.DraleRel.author.mine.avatar.AvatarRequest;
import com.DraleRel.author.mine.avatar.UserAvatarLayout;
import com.DraleRel.author.mine.model.UserInfoEditVo;
import com.DraleRel.author.mine.request.UserInfoEditLoader;
import com.DraleRel.config.AppPrefsCache;
import com.DraleRel.config.PicDirectory;
import com.DraleRel.login.model.LoginRemoteData;
import com.DraleRel.login.user.User;
import com.DraleRel.navigation.Navigator;
import com.DraleRel.upload.EmptyUploadCallback;
import com.DraleRel.upload.UploadManager;
import com.DraleRel.utils.DatePickerDialog;
import com.DraleRel.utils.SexPickerDialog;
import com.DraleRel.utils.SoftKeyboardMonitor;
import com.peldavo.gids.baselibs.listener.LoadListenerAdapter;
import com.peldavo.gids.baselibs.listener.RequestTracker;
import com.peldavo.gids.baselibs.stat.StatDispatcher;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.utils.FileUtils;
import com.peldavo.gids.baselibs.utils.ImageCompressor;
import com.peldavo.gids.baselibs.utils.LogUtils;
import com.peldavo.gids.baselibs.utils.ToastUtils;
import com.peldavo.gids.baselibs.utils.permission.PermissionRequest;
import com.peldavo.gids.baselibs.utils.permission.annotation.PermissionDenied;
import com.peldavo.gids.baselibs.utils.permission.annotation.PermissionFailed;
import com.peldavo.gids.baselibs.utils.thread.BackgroundExecutor;
import com.peldavo.gids.baselibs.utils.thread.ThreadUtils;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class UserInfoEditActivity extends BunBaseActivity implements View.OnClickListener, UserAvatarLayout.AvatarSelectCallback, SoftKeyboardMonitor.OnKeyboardHeightListener {

    private final String logTag = "UserInfoEditActivity";
    private TextView ageText;
    private EditText emailEdit;
    private EditText signEdit;
    private EditText nameEdit;
    /**
     * Taken from the key_from extra, defaulting to 2, or left at 0 when there is no intent. A
     * value of 2 shows the save button and any other value shows the done button; finish uses 1
     * and 3 to decide where to go next.
     */
    private int fromType;
    /**
     * Starts as the stored user age and is replaced by a year difference when a birthday is
     * picked; it is sent as the age field.
     */
    private String ageValue;
    private TextView sexText;
    private ViewGroup editContainer;
    private ViewGroup scrollContent;
    private int bottomPadding;
    private UserAvatarLayout avatarLayout;
    private View backButton, saveButton, doneButton;
    /**
     * Set from the first list entry when nothing needs uploading, or from the upload result for
     * position 0. saveUserInfo sends it only when it is non-empty and differs from the user's
     * current avatar.
     */
    private String avatarUrl; // top avatar

    /**
     * Holds the label of the last save tap, "first" or "others". The upload error callback reads
     * it for its stat event.
     */
    private String submitSource;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userinfo_edit);
        startStateHelper();
        bindViews();
        populateUserInfo();
    }

    private void populateUserInfo() {
        Intent i = getIntent();
        if (i != null) {
            fromType = i.getIntExtra("key_from", 2);
            if (fromType == 2) {
                doneButton.setVisibility(View.GONE);
                saveButton.setVisibility(View.VISIBLE);
            } else {
                doneButton.setVisibility(View.VISIBLE);
                saveButton.setVisibility(View.GONE);
            }
        }

        User user = User.getInstance();
        nameEdit.setText(user.getName());
        ageText.setText(user.getBirthday());
        emailEdit.setText(user.getEmail());
        ageValue = user.getAge();
        // Codes 1, 2 and 3 map to female, male and gender X, and any other value shows blank text.
        // Blank text makes validateInput reject the save until a gender is picked. The tag is not
        // set here, so gender is sent only after the picker has been used.
        if (User.getInstance().getGender() == 1) {
            sexText.setText(getString(R.string.female));
        } else if (User.getInstance().getGender() == 2) {
            sexText.setText(getString(R.string.male));
        } else if (User.getInstance().getGender() == 3) {
            sexText.setText(getString(R.string.gender_x));
        } else {
            sexText.setText("");
        }
        signEdit.setText(user.getSign());
    }

    public boolean isImmersive() {
        return true;
    }


    @Override
    public View getAnchorView() {
        return findViewById(R.id.pop_area);
    }

    /**
     * The layout is set directly in onCreate and no initial fragment is hosted, so these
     * base-class hooks return 0, 0 and null.
     */
    @Override
    public int getLayoutId() {
        return 0;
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
    public boolean hasToolbar() {
        return false;
    }

    private void bindViews() {
        backButton = findViewById(R.id.back);
        backButton.setOnClickListener(this);
        saveButton = findViewById(R.id.user_save);
        saveButton.setOnClickListener(this);
        doneButton = findViewById(R.id.done_bt);
        doneButton.setOnClickListener(this);
        nameEdit = findViewById(R.id.name_text);
        ageText = findViewById(R.id.age_text);
        ageText.setOnClickListener(this);
        sexText = findViewById(R.id.sex_text);
        sexText.setOnClickListener(this);
        signEdit = findViewById(R.id.sign_text);
        emailEdit = findViewById(R.id.email_text);
        editContainer = (ViewGroup) findViewById(R.id.edit_container);
        scrollContent = (ViewGroup) findViewById(R.id.scroll_content);
        // The padding is read once, before any keyboard callback, so onKeyboardHeightChanged can always return
        // to the original value instead of stacking keyboard heights.
        bottomPadding = scrollContent.getPaddingBottom();
        // Registered with true here and released with false in onDestroy. Height changes arrive in
        // onKeyboardHeightChanged.
        SoftKeyboardMonitor.getInstance().updateListener(this, editContainer, true);
        alignLabelWidths();
        avatarLayout = (UserAvatarLayout) findViewById(R.id.avatar_layout);
        avatarLayout.setAvatarSelect(this);
    }

    /**
     * Measures each label's text with that label's own paint, sorts the widths ascending and
     * applies the last, largest one to all five labels. For widths 80, 120 and 95, every label
     * becomes 120 pixels wide. This runs from onCreate, before the first layout pass, so editing
     * the params in place is picked up without a relayout request.
     */
    private void alignLabelWidths() {
        TextView nameTitleText = findViewById(R.id.name_label);
        TextView ageTitleText = findViewById(R.id.age_label);
        TextView sexTitleText = findViewById(R.id.sex_label);
        TextView signTitleText = findViewById(R.id.sign_label);
        TextView emailTitleText = findViewById(R.id.email_label);

        ArrayList<Integer> list = new ArrayList();
        list.add((int) nameTitleText.getPaint().measureText(nameTitleText.getText().toString()));
        list.add((int) ageTitleText.getPaint().measureText(ageTitleText.getText().toString()));
        list.add((int) sexTitleText.getPaint().measureText(sexTitleText.getText().toString()));
        list.add((int) signTitleText.getPaint().measureText(signTitleText.getText().toString()));
        list.add((int) emailTitleText.getPaint().measureText(emailTitleText.getText().toString()));
        Collections.sort(list);

        int maxWidth = list.get(list.size() - 1);
        nameTitleText.getLayoutParams().width = maxWidth;
        ageTitleText.getLayoutParams().width = maxWidth;
        sexTitleText.getLayoutParams().width = maxWidth;
        signTitleText.getLayoutParams().width = maxWidth;
        emailTitleText.getLayoutParams().width = maxWidth;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.age_text:
                showBirthdayPicker();
                break;
            case R.id.back:
                finish();
                break;
            // The done and save buttons both go through selectTab and differ only in the source
            // label, "first" or "others", used in stat events.
            case R.id.done_bt:
                StatDispatcher.dispatch("edit_submit", new StatEntity("click", "first"));
                selectTab("first");
                break;
            case R.id.sex_text:
                showGenderPicker();
                break;
            case R.id.user_save:
                StatDispatcher.dispatch("edit_submit", new StatEntity("click", "others"));
                selectTab("others");
                break;
            default:
                break;
        }
    }

    private void showBirthdayPicker() {
        onPrepare();
        new DatePickerDialog.DatePickerBuilder()
                .setPositiveButton("", new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(int year, int monthOfYear, int dayOfMonth) {
                        // The age is the whole-year difference between the current year and the
                        // picked year, ignoring month and day. A birth year ten before the current
                        // one gives "10" even if the birthday has not yet come this year.
                        int i = Math.abs(Calendar.getInstance().get(Calendar.YEAR) - year);
                        if (i < 0) {
                            i = 0;
                        }
                        ageValue = String.valueOf(i);
                        // Month and day are written exactly as the picker delivers them, without
                        // zero padding. This string is sent as the birthday field.
                        String date = year + "-" + monthOfYear + "-" + dayOfMonth;
                        ageText.setText(date);
                    }
                }).create(this).show();
    }

    private void showGenderPicker() {
        onPrepare();

        final String maleStr = getString(R.string.male);
        final String femaleStr = getString(R.string.female);
        final String genderXStr = getString(R.string.gender_x);

        // The order fixes the indexes: female 0, male 1, gender X 2.
        final String[] items = {femaleStr, maleStr, genderXStr};
        final List<String> genderList = Arrays.asList(items);
        int index;

        // The initial selection is female for code 1 and gender X for code 3. Any other code,
        // including an unset one, preselects male.
        if (User.getInstance().getGender() == 1) {
            index = genderList.indexOf(femaleStr);
        } else if (User.getInstance().getGender() == 3) {
            index = genderList.indexOf(genderXStr);
        } else {
            index = genderList.indexOf(maleStr);
        }

        new SexPickerDialog.SexPickerBuilder()
                .setItems(items)
                .setSelectedIndex(index)
                .setPositiveButton("", new SexPickerDialog.OnSexSelectedListener() {
                    @Override
                    public void onSelected(int position, String newValue) {
                        sexText.setText(newValue);
                        // Maps the chosen position back to a gender code: male 2, female 1,
                        // anything else 3. saveUserInfo reads the code from the view tag.
                        if (position == genderList.indexOf(maleStr)) {
                            sexText.setTag(2);
                        } else if (position == genderList.indexOf(femaleStr)) {
                            sexText.setTag(1);
                        } else {
                            sexText.setTag(3);
                        }

                    }
                }).create(this)
                .show();
    }

    /**
     * Validation runs on the main thread and returns before the loading view appears when it
     * fails. File compression, hashing and uploads then move to a background thread.
     */
    private void selectTab(String source) {
        submitSource = source;
        onPrepare();
        if (!validateInput()) {
            return;
        }
        showLoading();
        BackgroundExecutor.getInstance().execute(() -> prepareAvatars(source));
    }

    /**
     * Runs on the background executor. Each local avatar is compressed into PicDirectory.picDir at
     * up to 512 by 512, its src is replaced by the compressed file path, and it is queued for
     * upload. Each remote avatar gets an md5 computed from its src. The stat event records how
     * many local images were found.
     */
    private void prepareAvatars(String source) {
        List<AvatarInfoData.AvatarInfo> list = avatarLayout.getAvatarList();
        List<AvatarInfoData.AvatarInfo> localPaths = new ArrayList<>();
        for (AvatarInfoData.AvatarInfo info : list) {
            if (info.isLocalPath()) {
                File cache = ImageCompressor.compress(info.src, 512.0F, 512.0F, PicDirectory.picDir);
                info.src = cache.getAbsolutePath();
                localPaths.add(info);
            } else {
                info.md5 = FileUtils.md5(info.src);
            }
        }
        StatDispatcher.dispatch("edit_submit", new StatEntity("request", source, "", "", String.valueOf(localPaths.size())));

        // With no local images, the avatar list is sent as JSON at once, the first entry's src
        // becomes avatarUrl, and the profile is saved with an upload count of 0.
        if (localPaths.isEmpty()) {
            new AvatarRequest().prefetchUserAvatar(new Gson().toJson(list));
            avatarUrl = list.get(0).src;
            saveUserInfo(source, 0);
        } else {
            uploadAvatars(source, localPaths);
        }
    }

    /**
     * Starts one upload per local avatar. The AtomicInteger counts successes across callbacks.
     * Only when the count equals the number of uploads is the avatar list re-read from
     * avatarLayout, sent as JSON and the profile saved. If any upload fails, the count never
     * reaches the total: with 3 uploads and 1 failure it stops at 2, and no save happens.
     */
    private void uploadAvatars(String source, final List<AvatarInfoData.AvatarInfo> avatars) {
        final AtomicInteger uploadOver = new AtomicInteger(0);
        for (final AvatarInfoData.AvatarInfo info : avatars) {
            File file = new File(info.src);
            UploadManager.getInstance().upload(file, new EmptyUploadCallback() {
                @Override
                public void onSuccess(String uri) {
                    info.src = uri;
                    info.md5 = FileUtils.md5(info.src);
                    // Position 0 is the top avatar, so its uploaded URI becomes the avatar sent
                    // with the profile.
                    if (info.position == 0) {
                        avatarUrl = uri;
                    }
                    if (uploadOver.incrementAndGet() == avatars.size()) {
                        Gson gson = new Gson();
                        new AvatarRequest().prefetchUserAvatar(gson.toJson(avatarLayout.getAvatarList()));
                        saveUserInfo(source, avatars.size());
                    }
                }

                @Override
                public void onError(int errorCode, String errorMsg) {
                    // The first failure shows the alert and hides the loading view. Later failures
                    // find it hidden and skip the alert, but each one still sends a failure stat
                    // event.
                    if (isLoadingShowing()) {
                        ToastUtils.showAlert(UserInfoEditActivity.this, getResources().getString(R.string.upload_fail));
                        hideLoading();
                    }
                    StatDispatcher.dispatch("edit_submit", new StatEntity("result",
                            submitSource, "fail", "headicon upload fail", String.valueOf(avatars.size())));
                    LogUtils.d(logTag, "uploadFail");
                }
            });
        }
    }

    private boolean validateInput() {
        // name check
        String nameStr = nameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(nameStr)) {
            ToastUtils.show(this, getResources().getString(R.string.name_can_not_be_empty), 1);
            return false;
        }
        // sex check
        String sexStr = sexText.getText().toString().trim();
        if (TextUtils.isEmpty(sexStr)) {
            ToastUtils.show(this, getResources().getString(R.string.sex_can_not_be_empty), 1);
            return false;
        }
        // age check
        String ageStr = ageText.getText().toString().trim();
        if (TextUtils.isEmpty(ageStr)) {
            ToastUtils.show(this, getResources().getString(R.string.age_can_not_be_empty), 1);
            return false;
        }
        // check email
        String emailStr = emailEdit.getText().toString().trim();
        if (!TextUtils.isEmpty(emailStr) && !emailStr.matches("[\\w\\.\\-]+@([\\w\\-]+\\.)+[\\w\\-]+")) {
            ToastUtils.show(this, getResources().getString(R.string.email_format_error), 1);
            return false;
        }
        return true;
    }

    /**
     * Builds the request map from the current view contents. An empty signature is replaced by the
     * sign_hint text. Gender is included only when the tag holds an Integer, which happens only
     * after the picker was used. The count is passed through to the result stat events.
     */
    private void saveUserInfo(String source, int count) {
        UserInfoEditVo editVo = new UserInfoEditVo();
        Map<String, String> map = new HashMap<>();
        // The avatar is sent only when avatarUrl is non-empty and differs from the avatar already
        // on the user.
        if (!(TextUtils.isEmpty(avatarUrl) || TextUtils.equals(avatarUrl, User.getInstance().getAvatar()))) {
            map.put("avatar", avatarUrl);
        }

        map.put("name", nameEdit.getText().toString().trim());
        String signValue = signEdit.getText().toString().trim();
        if (TextUtils.isEmpty(signValue)) {
            signValue = getString(R.string.sign_hint);
        }
        map.put("birthday", ageText.getText().toString().trim());
        map.put("age", ageValue);
        map.put("email", emailEdit.getText().toString().trim());
        map.put("sign", signValue);

        Object object = sexText.getTag();
        if (object instanceof Integer) {
            map.put("gender", String.valueOf(object));
        }
        editVo.user = map;

        UserInfoEditLoader loader = new UserInfoEditLoader(editVo);
        loader.saveEdit(this, new LoadListenerAdapter<LoginRemoteData>(null) {

            @Override
            public void onSuccess(LoginRemoteData data, RequestTracker tracker) {
                StatDispatcher.dispatch("edit_submit", new StatEntity("result",
                        source, "success", "", String.valueOf(count)));
                hideLoading();
                ToastUtils.show(UserInfoEditActivity.this, getResources().getString(R.string.modify_user_info_success), 1);
                setResult(RESULT_OK);
                if (data != null && data.data != null && data.data.user != null && !TextUtils.isEmpty(data.data.user.avatar)) {
                    LogUtils.d(logTag, "saveInfoToRemote OnSucess " + data.data.user.avatar);
                }
                // setResult is called before the delayed finish, so the caller receives RESULT_OK
                // even though the activity closes 500 ms later.
                ThreadUtils.postDelayed(() -> finishActivity(), 500L);
            }

            private void finishActivity() {
                UserInfoEditActivity.this.finish();
            }

            @Override
            public void onError(RequestTracker tracker, int code, String errMsg) {
                super.onError(tracker, code, errMsg);
                hideLoading();
                // The server message is shown when it is non-empty, otherwise a generic error
                // string. A null message is recorded as an empty string in the stat event.
                ToastUtils.show(UserInfoEditActivity.this, TextUtils.isEmpty(errMsg) ? getResources().getString(R.string.modify_user_info_error) : errMsg, 1);
                StatEntity entity = new StatEntity("result", source, "fail",
                        errMsg == null ? "" : errMsg, String.valueOf(count));
                StatDispatcher.dispatch("edit_submit", entity);
            }

        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (avatarLayout != null) {
            // Results are forwarded to avatarLayout so that images it requested reach it.
            avatarLayout.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionRequest.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    /**
     * Both annotations route denial and failure for request code 100 here. The toast is skipped
     * while the activity is finishing.
     */
    @PermissionDenied(requestCode = 100)
    @PermissionFailed(requestCode = 100)
    protected void onBasicPermissionFailed() {
        if (!isFinishing())
            ToastUtils.show(this, getString(R.string.error_permission));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the registration made in bindViews with the same container.
        SoftKeyboardMonitor.getInstance().updateListener(this, editContainer, false);
    }

    @Override
    public void onKeyboardHeightChanged(int keyboardHeight) {
        // A visible keyboard sets the bottom padding to the stored base plus the keyboard height.
        // For example, a base of 24 with an 800-pixel keyboard gives 824. A height of 0 or less
        // restores the base. The other three paddings are kept unchanged.
        if (keyboardHeight > 0) {
            scrollContent.setPadding(scrollContent.getPaddingLeft(), scrollContent.getPaddingTop(), scrollContent.getPaddingRight(), bottomPadding + keyboardHeight);
        } else {
            scrollContent.setPadding(scrollContent.getPaddingLeft(), scrollContent.getPaddingTop(), scrollContent.getPaddingRight(), bottomPadding);
        }
    }

    @Override
    public void finish() {
        // The back button and a successful save both end here. From type 3 the main activity opens
        // with the launching intent. From type 1 the author recommendation opens only the first
        // time, because the flag is set right after. super.finish runs in every case.
        if (fromType == 3) {
            Navigator.openMainActivity(getIntent(), this);
        } else if (fromType == 1 && !AppPrefsCache.isOpenInterestAuthors()) {
            Navigator.openAuthorRecommend(this);
            AppPrefsCache.setOpenInterestAuthors(true);
        }
        super.finish();
    }
}
