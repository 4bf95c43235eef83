/*
 * Manages a user's avatars: one main avatar shown large, plus a four-slot grid of extra avatars
 * filled from a server request on inflate. Tapping an empty place opens a camera or gallery sheet
 * to add images. Tapping a filled one opens a menu to view, replace, set as main or delete it. The
 * host must pass its onActivityResult calls here and supply an AvatarSelectCallback; without one,
 * no menu opens. The fields replacing and selectedIndex carry the user's choice from the tap to
 * the later activity result, and getAvatarList gathers the filled entries.
 */
package com.DraleRel.author.mine.avatar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.DraleRel.R;
import com.DraleRel.author.mine.avatar.AvatarInfoData.AvatarInfo;
import com.DraleRel.circle.chat.action.ActionCallback;
import com.DraleRel.circle.chat.action.ActionPopup;
import com.DraleRel.circle.chat.action.ImageSizeFilter;
import com.DraleRel.config.PicDirectory;
import com.DraleRel.login.user.User;
import com.DraleRel.navigation.Navigator;
import com.peldavo.gids.baselibs.utils.AndroidUtilsCompat;
import com.DraleRel.utils.FileUriUtils;
import com.DraleRel.utils.PermissionUtils;
import com.DraleRel.view.popup.ActionSheetPopup;
import com.peldavo.gids.baselibs.image.ImageLoader;
import com.peldavo.gids.baselibs.utils.AndroidUtilsCompat;
import com.peldavo.gids.baselibs.utils.DensityUtils;
import com.peldavo.gids.baselibs.utils.ScreenUtils;
import com.peldavo.gids.baselibs.utils.ToastUtils;
import com.peldavo.gids.baselibs.utils.permission.BaseMPermission;
import com.peldavo.gids.baselibs.utils.thread.DelayedExecutor;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class UserAvatarLayout extends ConstraintLayout implements View.OnClickListener, AvatarAdapter.OnAvatarClickListener {

    public interface AvatarSelectCallback {
        void onPrepare();

        View getAnchorView();
    }

    private AvatarSelectCallback selectListener;
    private ActionPopup actionSheet;
    private File cameraFile;
    /**
     * Request codes matched in onActivityResult to tell a camera result from a gallery result.
     */
    private final int requestCodeCamera = 100;
    private final int requestCodeAlbum = 101;
    /**
     * Set by startReplace and read later: in onPickFromGallery it limits the pick to one image,
     * and in addSelectedImages it chooses overwrite over fill.
     */
    private boolean replacing; // true-替换操作, false-添加操作
    //被替换对象的原始索引
    private int selectedIndex = -2;

    private ImageView addImageView;//添加的默认view
    private SimpleDraweeView defaultAvatarView;

    private AvatarAdapter avatarAdapter;
    private List<AvatarInfo> avatarList;

    //当前的默认头像
    private AvatarInfo selfAvatar;

    public UserAvatarLayout(Context context) {
        super(context);
    }

    public UserAvatarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Runs once children are inflated, so the findViewById calls in bindViews can find them.
        initViews();
    }

    private void initViews() {
        bindViews();
        initActions();
        // The request starts only after bindViews has created avatarList, selfAvatar and the
        // adapter, which onAvatarsLoaded writes into.
        loadAvatars();
    }

    public void setAvatarSelect(AvatarSelectCallback selectListener) {
        this.selectListener = selectListener;
    }

    private void bindViews() {
        addImageView = findViewById(R.id.iv_default_add);
        defaultAvatarView = findViewById(R.id.default_avatar);
        addImageView.setOnClickListener(this);
        defaultAvatarView.setOnClickListener(this);

        RecyclerView recyclerView = findViewById(R.id.user_avatar_layout);
        // Two columns over four slots give a 2x2 grid.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view);
                // Positions 0 and 1 get no top gap and 2 and 3 get 1dp; odd positions 1 and 3 get
                // a 1dp left gap, leaving 1dp dividers between cells.
                int top = position / 2 == 0 ? 0 : 1;
                int left = position % 2 != 0 ? 1 : 0;
                outRect.top = DensityUtils.dp2px(getContext(), top);
                outRect.left = DensityUtils.dp2px(getContext(), left);
            }
        });

        // Four empty placeholders keep four cells on screen; each stays an add button until given
        // a src.
        avatarList = new ArrayList<>(4);
        avatarList.add((new AvatarInfoData()).new AvatarInfo());
        avatarList.add((new AvatarInfoData()).new AvatarInfo());
        avatarList.add((new AvatarInfoData()).new AvatarInfo());
        avatarList.add((new AvatarInfoData()).new AvatarInfo());
        avatarAdapter = new AvatarAdapter(avatarList);
        recyclerView.setAdapter(avatarAdapter);
        avatarAdapter.setOnAvatarClickListener(this);

        selfAvatar = (new AvatarInfoData()).new AvatarInfo();
        // Seeded from the logged-in user, so updateAvatarList can still show a main avatar when
        // the response is empty.
        selfAvatar.src = User.getInstance().getAvatar();
    }

    private void initActions() {
        actionSheet = new ActionPopup(getContext());
        actionSheet.setListener(new ActionCallback() {
            @Override
            public void onTakePhoto() {
                String[] permissions = PermissionUtils.getStorageAndCameraPermissions();
                // The camera opens only if no permission request was needed; otherwise this tap
                // does nothing more.
                boolean needRequest = PermissionUtils.requestPermissionsIfNeeded((Activity) getContext(), permissions);
                if (!needRequest) {
                    openCamera();
                }
            }

            @Override
            public void onRecordVideo() {

            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onPickFromGallery() {
                List invalidPermissions = BaseMPermission.findDeniedPermissions((Activity) getContext(),
                        PermissionUtils.getDefaultStoragePermissions());
                // A denied storage permission shows an error toast and stops here, without asking
                // for it.
                if (invalidPermissions != null && invalidPermissions.size() > 0) {
                    String error = getResources().getString(R.string.error_permission);
                    ToastUtils.show(getContext(), error);
                    return;
                }

                // Replacing allows one image; adding allows one per empty place. Example: main
                // avatar set and one slot filled gives 3; with nothing free it returns without
                // opening the picker.
                int selectCount;
                if (replacing) {
                    selectCount = 1;
                } else {
                    selectCount = getSelectCount();
                }
                if (selectCount <= 0) {
                    return;
                }

                // Opens the image picker for up to selectCount items; its result returns through
                // onActivityResult with requestCodeAlbum.
                Matisse.from((Activity) getContext())
                        .choose(MimeType.ofImage())
                        .a(R.style.Matisse_DraleRel)
                        .b(false)
                        .a(new ImageSizeFilter(5242880))
                        .b(selectCount)
                        .d(true)
                        .a(0.7f)
                        .c(5242880)
                        .a(new com.zhihu.matisse.a.a.a())
                        .a(true)
                        .d(requestCodeAlbum);
            }
        });
    }

    /**
     * 请求头像列表
     */
    private void loadAvatars() {
        AvatarRequest request = new AvatarRequest();
        request.loadUserAvatar(User.getInstance().getId(), this::onAvatarsLoaded);
    }

    /**
     * 头像列表返回
     */
    private void onAvatarsLoaded(List avatarInfos) {
        // Drops the result once the context is no longer usable, e.g. the activity has gone.
        if (AndroidUtilsCompat.isInvalid(getContext())) {
            return;
        }
        // Applies the list through DelayedExecutor rather than inside the request callback.
        DelayedExecutor.getInstance().post(() -> applyAvatars(avatarInfos));
    }

    //根据请求的数据处理头像列表
    private void applyAvatars(List<AvatarInfo> avatarInfoList) {
        //更新头像列表数据
        updateAvatarList(avatarInfoList);
    }

    /**
     * The first entry becomes the main avatar (src and id only). Later entries replace the grid
     * placeholders in order. Example: 3 entries fill slots 0 and 1 and leave 2 and 3 empty; 7
     * entries fill all four and the last two are ignored.
     */
    private void updateAvatarList(List<AvatarInfo> avatarInfoList) {
        if (avatarInfoList != null && !avatarInfoList.isEmpty()) {
            int sizeOfRequested = avatarInfoList.size();
            //第一条是个人头像
            selfAvatar.src = avatarInfoList.get(0).src;
            selfAvatar.id = avatarInfoList.get(0).id;
            if (sizeOfRequested > 1) {
                int sizeOfCurrList = avatarList.size();
                for (int i = 0; i < sizeOfCurrList; ++i) {
                    if (i + 1 >= sizeOfRequested) {
                        break;
                    }
                    avatarList.set(i, avatarInfoList.get(i + 1));
                }
                avatarAdapter.notifyDataSetChanged();
            }
        }

        // Runs even for an empty or null response, so a main avatar taken from User still gets
        // shown.
        if (!TextUtils.isEmpty(selfAvatar.src)) {
            addImageView.setVisibility(GONE);
            defaultAvatarView.setVisibility(VISIBLE);
            refreshSelfAvatar();
        }
    }

    /**
     * RecyclerView
     * 点击头像
     *
     * @param avatarInfo 头像信息
     * @param position   头像item位置
     */
    @Override
    public void onAvatarClick(AvatarInfo avatarInfo, int position) {
        // Saved before branching so the later activity result knows which slot to change.
        selectedIndex = position;
        if (avatarInfo != null && !TextUtils.isEmpty(avatarInfo.src)) {
            //查看、设置为默认、修改、删除
            replaceAvatar(avatarInfo, position);
        } else {
            //点击空头像，添加头像
            startReplace(false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_default_add:
                //点击添加默认头像
                selectedIndex = -1;
                startReplace(false);
                break;
            case R.id.default_avatar:
                //点击默认头像
                selectedIndex = -1;
                replaceAvatar(selfAvatar, -1);
                break;
            default:
        }
    }

    //打开相机
    private void openCamera() {
        String picDir = PicDirectory.picDir;
        File directory = new File(picDir);
        if (!directory.exists()) {
            directory.mkdirs();
        }
        //创建拍照的文件
        cameraFile = new File(picDir + System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri uri = FileUriUtils.getUriForFile(getContext(), cameraFile);
        // The camera writes into cameraFile through this Uri; onActivityResult then reads that
        // same path.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        ((Activity) getContext()).startActivityForResult(intent, requestCodeCamera);
    }

    /**
     * The host activity must call this. The camera branch uses cameraFile only on RESULT_OK; the
     * album branch only checks that data and its paths are present.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == requestCodeCamera) {
            if (resultCode == Activity.RESULT_OK) {
                List<String> selected = new ArrayList<>();
                selected.add(cameraFile.getAbsolutePath());
                addSelectedImages(selected);
            }
        } else if (requestCode == requestCodeAlbum) {
            if (data != null) {
                List<String> selected = Matisse.obtainPathResult(data);
                if (selected != null && selected.size() > 0) {
                    //选择后添加图片到列表中
                    addSelectedImages(selected);
                }
            }
        }
    }

    /**
     * 准备相册/拍照
     */
    private void startReplace(boolean replace) {
        // With no callback nothing happens and replacing keeps its old value.
        if (selectListener == null) {
            return;
        }
        //开始替换/添加头像
        replacing = replace;
        selectListener.onPrepare();
        // Waits 300 ms after onPrepare before showing the sheet.
        DelayedExecutor.getInstance().postDelayed(this::showActionSheet, 300L);
    }

    private void showActionSheet() {
        actionSheet.showMenu(12, selectListener.getAnchorView());
    }

    /**
     * 替换头像
     * 所有头像item均可替换
     */
    private void replaceAvatar(AvatarInfo avatarInfo, int index) {
        if (selectListener == null) {
            return;
        }
        //开始替换/添加头像
        selectListener.onPrepare();
        // Same 300 ms wait as startReplace; the lambda keeps this entry and index for the menu.
        DelayedExecutor.getInstance().postDelayed(() -> showAvatarMenu(avatarInfo, index), 300L);
    }

    /**
     * 显示头像选项
     * 查看大图、更换照片、设为头像、删除
     */
    private void showAvatarMenu(AvatarInfo info, int index) {
        if (AndroidUtilsCompat.isInvalidContext(getContext())) {
            return;
        }
        ActionSheetPopup popup = new ActionSheetPopup(getContext());
        popup.addItem(getContext().getString(R.string.avatar_big_view), view -> viewBigAvatar(info, view));//查看头像大图
        popup.addItem(getContext().getString(R.string.change_pic), this::onChangePicClick);//更换照片
        // The main avatar (index -1) offers only view and replace; set-as-main and delete need a
        // grid slot.
        if (index != -1) {
            popup.addItem(getContext().getString(R.string.set_avatar), view -> setAsAvatar(info, index, view));//设置为默认头像
            popup.addItem(getContext().getString(R.string.delete_pic), view -> deleteAvatar(index, view));//删除头像
        }
        popup.showAtLocation(selectListener.getAnchorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    //查看头像大图
    private void viewBigAvatar(AvatarInfo avatarInfo, View v) {
        Navigator.openMediaImage(getContext(), avatarInfo.src);
    }

    private void onChangePicClick(View v) {
        startReplace(true);
    }

    //设置为默认头像
    private void setAsAvatar(AvatarInfo avatarInfo, int index, View v) {
        //更换头像
        selfAvatar.switchAvatar(avatarInfo);
        refreshSelfAvatar();
        avatarAdapter.notifyItemChanged(index);
    }

    //删除头像
    private void deleteAvatar(int index, View v) {
        // Later slots move up one place; the range notify rebinds them so each holder's saved
        // position matches. Then an empty placeholder is appended to keep four cells. Example:
        // deleting 1 moves slots 2 and 3 to 1 and 2 and adds an empty slot at 3.
        avatarList.remove(index);
        avatarAdapter.notifyItemRemoved(index);
        avatarAdapter.notifyItemRangeChanged(index, avatarList.size() - index);
        avatarList.add((new AvatarInfoData()).new AvatarInfo());
        avatarAdapter.notifyItemInserted(avatarList.size() - 1);
    }

    //添加/更换图片
    private void addSelectedImages(List<String> selected) {
        if (replacing) {
            //替换操作
            if (selectedIndex == -1) {
                //替换默认头像
                selfAvatar.changeAvatar(selected.get(0));
                refreshSelfAvatar();
            } else if (selectedIndex >= 0 && selectedIndex < avatarList.size()) {
                //替换列表上的头像
                AvatarInfo avatar = avatarList.get(selectedIndex);
                avatar.changeAvatar(selected.get(0));
                avatarAdapter.notifyItemChanged(selectedIndex);
            }
        } else {
            //添加到默认头像或者列表上
            for (String path : selected) {
                if (TextUtils.isEmpty(selfAvatar.src)) {
                    addImageView.setVisibility(GONE);
                    selfAvatar.src = path;
                    refreshSelfAvatar();
                } else {
                    for (AvatarInfo avatarInfo : avatarList) {
                        if (TextUtils.isEmpty(avatarInfo.src)) {
                            avatarInfo.src = path;
                            avatarAdapter.notifyItemChanged(avatarList.indexOf(avatarInfo));
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * 刷新当前默认头像
     */
    private void refreshSelfAvatar() {
        // The main avatar loads at half the screen width by 175dp, from file or URL as isLocalPath
        // decides.
        if (selfAvatar.isLocalPath()) {
            ImageLoader.loadLocal(defaultAvatarView, ScreenUtils.getScreenWidth(getContext()) / 2,
                    DensityUtils.dp2px(getContext(), 175),
                    selfAvatar.src, 0);
        } else {
            ImageLoader.loadUrl(defaultAvatarView, selfAvatar.src,
                    ScreenUtils.getScreenWidth(getContext()) / 2,
                    DensityUtils.dp2px(getContext(), 175));
        }
    }

    /**
     * 获取数组
     */
    public List<AvatarInfo> getAvatarList() {
        // Main avatar first, then filled slots in grid order, skipping empty places, so the size
        // is 0 to 5.
        List<AvatarInfo> result = new ArrayList<>();
        if (!TextUtils.isEmpty(selfAvatar.src)) {
           result.add(selfAvatar);
        }
        for (AvatarInfo info : avatarList) {
            if (!TextUtils.isEmpty(info.src)) {
                result.add(info);
            }
        }
        return result;
    }

    /**
     * 待选择的数量
     */
    private int getSelectCount() {
        // Counts empty places, the main avatar and each grid slot; the result lies between 0 and
        // 5.
        int result = 0;
        if (TextUtils.isEmpty(selfAvatar.src)) {
            result++;
        }
        for (AvatarInfo avatarInfo : avatarList) {
            if (avatarInfo == null || TextUtils.isEmpty(avatarInfo.src)) {
                result++;
            }
        }
        return result;
    }

}
