/*
 * Shows a three-column grid of device media that the user picks from to start publishing, and
 * reports each pick to the host activity through PublishMediaCallback. onCreateView binds the
 * views and builds the grid adapter, then onViewCreated starts loading. After the storage
 * permission check, the media lists, album names and installed-app flags are gathered on a
 * background executor and handed back to onMediaLoaded. Header tabs swap the adapter between the
 * all-media list, which an album popup can narrow, and the WhatsApp, Facebook and Instagram lists.
 * A grid tap, a camera shot or a template-editor result each end in callback.onMediaSelected when
 * a callback is set.
 */
package com.DraleRel.publish.newedition;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.collection.ArraySet;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.DraleRel.R;
import com.DraleRel.config.global.bean.PublishBannerConfig;
import com.DraleRel.navigation.Navigator;
import com.DraleRel.navigation.RemoteConfigManager;
import com.DraleRel.navigation.SchemeRouter;
import com.DraleRel.publish.PublishGuide;
import com.DraleRel.publish.media.MediaBean;
import com.DraleRel.publish.media.MediaLoader;
import com.DraleRel.publish.newedition.data.VideoEditRequestImpl;
import com.DraleRel.share.platform.FacebookSharer;
import com.DraleRel.share.platform.InstagramSharePlatform;
import com.DraleRel.share.platform.WhatsAppSharePlatform;
import com.DraleRel.utils.PermissionUtils;
import com.DraleRel.videoeditor.ActivityFragmentRef;
import com.DraleRel.videoeditor.EditorType;
import com.DraleRel.videoeditor.data.EditorResultInfo;
import com.peldavo.gids.baselibs.image.ImageLoader;
import com.peldavo.gids.baselibs.stat.StatDispatcher;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.utils.AndroidUtilsCompat;
import com.peldavo.gids.baselibs.utils.AppContext;
import com.peldavo.gids.baselibs.utils.DensityUtils;
import com.peldavo.gids.baselibs.utils.ScreenUtils;
import com.peldavo.gids.baselibs.utils.SpUtils;
import com.peldavo.gids.baselibs.utils.ToastUtils;
import com.peldavo.gids.baselibs.utils.permission.PermissionRequest;
import com.peldavo.gids.baselibs.utils.permission.annotation.PermissionDenied;
import com.peldavo.gids.baselibs.utils.permission.annotation.PermissionGranted;
import com.peldavo.gids.baselibs.utils.permission.annotation.PermissionPermanentlyDenied;
import com.peldavo.gids.baselibs.utils.thread.BackgroundExecutor;
import com.peldavo.gids.baselibs.utils.thread.DelayedExecutor;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class PublishMediaFragment extends Fragment implements View.OnClickListener, MediaSelectAdapter.OnItemClickListener {

    /**
     * Request code for the shoot editor launched from tv_camera; onActivityResult matches on it to
     * read the captured file.
     */
    private final int REQUEST_CODE_SHOOT = 355;
    /**
     * Request code for the template selector opened from tv_edit; its result carries a MediaBean
     * under the "RESULT_URL" extra.
     */
    private final int REQUEST_CODE_EDIT = 357;

    private ConstraintLayout rootLayout;
    private View leftIcon;
    private View whatsappIcon;
    private View facebookIcon;
    private View instagramIcon;
    private View divider;
    private TextView titleLeftText;

    private TextView submitButton;
    private MediaSelectAdapter adapter;
    private ImageView emptyImage;
    private PopupWindow albumPopup;

    /**
     * Installed flags indexed 0 WhatsApp, 1 Facebook, 2 Instagram, filled by queryMediaLists. They
     * sit one below the tab numbers, so the Facebook tab (2) checks index 1.
     */
    private boolean[] platformAvailable = new boolean[3];
    /**
     * Distinct album names gathered during the media query; null until that query finishes, which
     * is why showAlbumPopup returns early before then.
     */
    private String[] albumNames;
    /**
     * The four lists are created once in loadMedia and filled in place by the background query,
     * and the adapter is handed these same list objects.
     */
    private List<MediaBean> allMedia;
    private List<MediaBean> whatsappMedia;
    private List<MediaBean> facebookMedia;
    private List<MediaBean> instagramMedia;

    /**
     * -1 means no album filter (all media); otherwise an index into albumNames that is reapplied
     * when the user returns to tab 0.
     */
    private int selectedAlbumIndex = -1;
    /**
     * Last tapped grid item; clearSelection also resets its isSelected flag before dropping it.
     */
    private MediaBean selectedMedia;

    /**
     * Starts at 0, matching the all-media list that onMediaLoaded puts in the grid.
     */
    private int currentTab = 0;
    /**
     * Set in loadMedia only if the host activity implements the interface; every use null-checks
     * it, so another host gets no callbacks.
     */
    private PublishMediaCallback callback;
    /**
     * Created at most once by loadBanner; onHiddenChanged shows or hides it with the fragment.
     */
    private View bannerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_publish_media_selector, container, false);
        bindViews(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after bindViews, so rootLayout and adapter already exist when loadMedia and its
        // posted work use them.
        loadMedia();
        StatDispatcher.dispatch("publish_album", new StatEntity("show"));
    }

    private void bindViews(View view) {
        view.findViewById(R.id.select_circle_divider).setVisibility(View.GONE);
        view.findViewById(R.id.publish_back).setOnClickListener(this);
        view.findViewById(R.id.tv_camera).setOnClickListener(this);
        view.findViewById(R.id.tab_left).setOnClickListener(this);
        view.findViewById(R.id.whatspp_layout).setOnClickListener(this);
        view.findViewById(R.id.facebook_layout).setOnClickListener(this);
        view.findViewById(R.id.ins_layout).setOnClickListener(this);
        view.findViewById(R.id.tab_right).setOnClickListener(this);
        view.findViewById(R.id.tv_edit).setOnClickListener(this);

        divider = view.findViewById(R.id.divider);
        rootLayout = view.findViewById(R.id.root_layout);
        titleLeftText = view.findViewById(R.id.title_left);
        leftIcon = view.findViewById(R.id.icon_left);
        whatsappIcon = view.findViewById(R.id.icon_whatsapp);
        facebookIcon = view.findViewById(R.id.icon_facebook);
        instagramIcon = view.findViewById(R.id.icon_ins);

        TextView titleText = view.findViewById(R.id.title);
        titleText.setText(getString(R.string.publish_selector_title));


        // The submit button stays hidden. A grid tap reaches its click handler through
        // performClick in onItemClick, so one code path delivers grid picks to onMediaSelected.
        submitButton = view.findViewById(R.id.publish_submit);
        submitButton.setOnClickListener(this);
        submitButton.setEnabled(true);
        submitButton.setBackgroundResource(R.drawable.fans_share_copy_bg);
        submitButton.setTextColor(Color.parseColor("#333333"));
        submitButton.setText(getString(R.string.editor_next));
        submitButton.setVisibility(View.GONE);

        RecyclerView recyclerView = view.findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        // Each cell gets 1dp on every side, so neighbouring cells end up 2dp apart.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int widthOffset = DensityUtils.dp2px(getContext(), 1f);
                outRect.right = widthOffset;
                outRect.left = widthOffset;
                outRect.bottom = widthOffset;
                outRect.top = widthOffset;
            }
        });
        // Cell width is the screen width minus 24dp, split three ways. For example, a 1080px
        // screen at density 3 loses 72px, giving (1080 - 72) / 3 = 336px per cell.
        int itemWidth = (ScreenUtils.getScreenWidth(getContext()) - DensityUtils.dp2px(getContext(), 24f)) / 3;
        adapter = new MediaSelectAdapter(itemWidth);
        adapter.setOnMediaClickListener(this);
        recyclerView.setAdapter(adapter);

        loadBanner();
    }

    private void loadMedia() {
        // Lists are created only when absent, so a second call after a permission grant keeps the
        // objects the adapter already holds.
        if (allMedia == null) {
            allMedia = new ArrayList<>();
        }
        if (whatsappMedia == null) {
            whatsappMedia = new ArrayList<>();
        }
        if (facebookMedia == null) {
            facebookMedia = new ArrayList<>();
        }
        if (instagramMedia == null) {
            instagramMedia = new ArrayList<>();
        }

        // When the helper returns true, the grid shows the empty image and loading stops here.
        // onBasicPermissionSuccess calls loadMedia again once request code 100 is granted.
        if (PermissionUtils.requestFragmentPermissionsIfNeeded(this, PermissionUtils.getDefaultStoragePermissions())) {
            setEmptyVisible(true);
            return;
        }

        // The shoot tip is scheduled one second later only when PublishGuide reports that it
        // showed nothing, so the two guides do not appear together.
        if (!PublishGuide.showGuideIfNeeded(getActivity())) {
            rootLayout.postDelayed(this::showShootGuide, 1000);
        }

        if (getActivity() instanceof PublishMediaCallback) {
            callback = (PublishMediaCallback) getActivity();
        }

        // The loading state turned on here is turned off in onMediaLoaded after the background
        // query posts back.
        if (callback != null) {
            callback.setLoading(true);
        }

        // The query runs on the background executor so media scanning and app checks stay off the
        // calling thread.
        BackgroundExecutor.getInstance().execute(this::queryMediaLists);
    }

    private void queryMediaLists() {
        // loadAllMedia fills this set with album names as a side effect. ArraySet drops
        // duplicates, so each album appears once in the popup.
        Set<String> albums = new ArraySet<>();
        List<MediaBean> all = MediaLoader.loadAllMedia(albums);
        List<MediaBean> whatsapp = MediaLoader.loadWhatsAppMedia();
        List<MediaBean> facebook = MediaLoader.loadFacebookMedia();
        List<MediaBean> insta = MediaLoader.loadInstagramMedia();

        // Null or empty results leave the matching field list untouched and empty.
        if (all != null && !all.isEmpty()) {
            allMedia.addAll(all);
        }
        if (whatsapp != null && !whatsapp.isEmpty()) {
            whatsappMedia.addAll(whatsapp);
        }
        if (facebook != null && !facebook.isEmpty()) {
            facebookMedia.addAll(facebook);
        }
        if (insta != null && !insta.isEmpty()) {
            instagramMedia.addAll(insta);
        }

        // The index order here must match the checks in onClick's platform cases.
        platformAvailable[0] = WhatsAppSharePlatform.isWhatsAppInstalled(getContext());
        platformAvailable[1] = FacebookSharer.isInstalled(getContext());
        platformAvailable[2] = InstagramSharePlatform.isInstalled(getContext());

        // Album names are published just before the post-back. Until then albumNames stays null
        // and the album popup cannot open.
        albumNames = albums.toArray(new String[0]);

        // The UI update goes through DelayedExecutor, which runs onMediaLoaded instead of touching
        // views from this background thread.
        DelayedExecutor.getInstance().execute(() -> {
            onMediaLoaded();
        });
    }

    private void onMediaLoaded() {
        // Bails out when the activity is gone, because the query can finish after the user leaves
        // the screen.
        if (AndroidUtilsCompat.isInvalidContext(getActivity())) {
            return;
        }
        adapter.setMediaList(allMedia);
        if (callback != null) {
            callback.setLoading(false);
        }
        // Shows the empty image when the scan found no media at all.
        setEmptyVisible(allMedia == null || allMedia.isEmpty());
    }

    @Override
    public void onClick(View view) {
        // The platform tabs only switch when the app was found installed; otherwise a toast
        // appears and the current tab stays.
        switch (view.getId()) {
            case R.id.facebook_layout:
                if (platformAvailable[1]) {
                    switchTab(2);
                } else {
                    ToastUtils.show(getContext(), R.string.no_facebook_apk_tip);
                }
                break;
            case R.id.tab_left:
                switchTab(0);
                break;
            case R.id.ins_layout:
                if (platformAvailable[2]) {
                    switchTab(3);
                } else {
                    ToastUtils.show(getContext(), R.string.no_instagram_apk_tip);
                }
                break;
            case R.id.publish_back:
                getActivity().finish();
                break;
            case R.id.publish_submit:
                // Reached both from a real click and from onItemClick's performClick; without a
                // callback or a selection nothing happens.
                if (callback != null && selectedMedia != null) {
                    callback.onMediaSelected(selectedMedia);
                }
                break;
            case R.id.tv_camera:
                // Opens the shoot editor, whose result arrives in onActivityResult under
                // REQUEST_CODE_SHOOT.
                ActivityFragmentRef.of(this)
                        .createLauncher(EditorType.SHOOT)
                        .withRequest(new VideoEditRequestImpl())
                        .launch(REQUEST_CODE_SHOOT);
                StatDispatcher.dispatch("publish_photograph_click", new StatEntity());
                break;
            case R.id.whatspp_layout:
                if (platformAvailable[0]) {
                    switchTab(1);
                } else {
                    ToastUtils.show(getContext(), R.string.no_whatsapp_apk_tip);
                }
                break;
            case R.id.tv_edit:
                StatDispatcher.dispatch("publish_mv_button_click", new StatEntity());
                // The chosen template result comes back through onActivityResult under
                // REQUEST_CODE_EDIT.
                Navigator.openTemplateSelector(this, REQUEST_CODE_EDIT);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The outcome is judged from the returned data: a shot is accepted only if its path is
        // non-empty and the file exists, and an edit only if the intent carries a MediaBean.
        switch (requestCode) {
            case REQUEST_CODE_SHOOT:
                EditorResultInfo resultInfo = ActivityFragmentRef.getResultInfo(data);
                if (resultInfo != null && callback != null) {
                    String path = resultInfo.getFilePath();
                    if (!TextUtils.isEmpty(path) && new File(path).exists()) {
                        // A new bean is built from the shot: marked original, given the shot's
                        // music id, and typed by detectTypeFromPath before delivery.
                        MediaBean bean = new MediaBean();
                        bean.path = path;
                        bean.isOriginal = true;
                        bean.musicId = resultInfo.getMusicId();
                        bean.detectTypeFromPath();
                        callback.onMediaSelected(bean);

                        // Stat fields are the camera side ("front" or "back"), the media type
                        // label, and filter and effect ids joined as "filterId/effectId", e.g.
                        // "3/7".
                        StatDispatcher.dispatch("publish_photograph_complete",
                                new StatEntity(resultInfo.isFrontCamera() ? "front" : "back", bean.getTypeLabel(),
                                        resultInfo.getFilterId() + "/" + resultInfo.getEffectId()));
                    }
                }
                break;
            case REQUEST_CODE_EDIT:
                if (data != null) {
                    MediaBean mediaBean = data.getParcelableExtra("RESULT_URL");
                    if (mediaBean != null && callback != null) {
                        callback.onMediaSelected(mediaBean);
                    }
                }
                break;
            default:
                // Other request codes fall through to the base Fragment handling.
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    public void onItemClick(MediaBean bean, int position) {
        // Stores the tapped bean and routes through the submit handler, so grid picks and the
        // submit button share one delivery path.
        selectedMedia = bean;
        submitButton.performClick();
        StatDispatcher.dispatch("publish_album_click", new StatEntity("click", bean.getTypeLabel()));

    }

    // Tabs: 0 = all media, 1 = WhatsApp, 2 = Facebook, 3 = Instagram
    private void switchTab(int newTab) {
        // isDifferentTab clears the selection as a side effect whenever the tab changes. Tapping
        // tab 0 while already on it opens the album popup instead; switching into tab 0 restores
        // the last album filter through filterByAlbum(selectedAlbumIndex).
        switch (newTab) {
            case 0:
                if (!isDifferentTab(newTab)) {
                    showAlbumPopup();
                } else {
                    leftIcon.setBackgroundResource(R.drawable.shape_triangle_black);
                    whatsappIcon.setBackgroundResource(R.drawable.shape_triangle_gray);
                    facebookIcon.setBackgroundResource(R.drawable.shape_triangle_gray);
                    instagramIcon.setBackgroundResource(R.drawable.shape_triangle_gray);
                    clearSelection();
                    filterByAlbum(selectedAlbumIndex);
                }
                break;
            case 1:
                if (isDifferentTab(newTab)) {
                    leftIcon.setBackgroundResource(R.drawable.shape_triangle_gray);
                    whatsappIcon.setBackgroundResource(R.drawable.shape_triangle_black);
                    facebookIcon.setBackgroundResource(R.drawable.shape_triangle_gray);
                    instagramIcon.setBackgroundResource(R.drawable.shape_triangle_gray);
                    adapter.setMediaList(whatsappMedia);
                }
                break;
            case 2:
                if (isDifferentTab(newTab)) {
                    leftIcon.setBackgroundResource(R.drawable.shape_triangle_gray);
                    whatsappIcon.setBackgroundResource(R.drawable.shape_triangle_gray);
                    facebookIcon.setBackgroundResource(R.drawable.shape_triangle_black);
                    instagramIcon.setBackgroundResource(R.drawable.shape_triangle_gray);
                    adapter.setMediaList(facebookMedia);
                }
                break;
            case 3:
                if (isDifferentTab(newTab)) {
                    leftIcon.setBackgroundResource(R.drawable.shape_triangle_gray);
                    whatsappIcon.setBackgroundResource(R.drawable.shape_triangle_gray);
                    facebookIcon.setBackgroundResource(R.drawable.shape_triangle_gray);
                    instagramIcon.setBackgroundResource(R.drawable.shape_triangle_black);
                    adapter.setMediaList(instagramMedia);
                }
                break;
        }
        // The empty state follows the size of the tab's own list. currentTab is updated only after
        // isDifferentTab has compared against the old value, and each switch hides the submit
        // button again.
        setEmptyVisible(countForTab(newTab) == 0);
        currentTab = newTab;
        submitButton.setVisibility(View.GONE);
    }

    private void setEmptyVisible(boolean visible) {
        // The empty image is built lazily once, vertically centred on the recycler and
        // horizontally on the root. Later calls only toggle its visibility, and hiding before it
        // exists does nothing.
        if (visible) {
            if (emptyImage == null) {
                emptyImage = new ImageView(getContext());
                emptyImage.setBackgroundResource(R.drawable.city_group_nothing);
                ConstraintLayout.LayoutParams lp = new ConstraintLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.topToTop = R.id.recycler;
                lp.bottomToBottom = R.id.recycler;
                lp.startToStart = R.id.root_layout;
                lp.endToEnd = R.id.root_layout;
                rootLayout.addView(emptyImage, lp);
            }
            emptyImage.setVisibility(View.VISIBLE);
        } else {
            if (emptyImage != null) {
                emptyImage.setVisibility(View.GONE);
            }
        }
    }

    private void showAlbumPopup() {
        // The popup is built on the first call and reused after that, so its rows reflect
        // albumNames as they were at that moment.
        if (albumNames == null) {
            return;
        }
        if (albumPopup != null) {
            albumPopup.showAsDropDown(divider);
        } else {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.popupwindow_media_album_select_layout, null);
            // Popup is 173dp wide. It is focusable and closes on outside touches.
            albumPopup = new PopupWindow(view, DensityUtils.dp2px(173f), ViewGroup.LayoutParams.WRAP_CONTENT);
            albumPopup.setOutsideTouchable(true);
            albumPopup.setTouchable(true);
            albumPopup.setFocusable(true);

            view.findViewById(R.id.all_photo).setOnClickListener(v -> onAllPhotoClick(v));

            LinearLayout albumLayout = view.findViewById(R.id.album_layout);
            // Each album row is 28dp tall with 16dp side padding, single-line, and truncated with
            // an ellipsis at the end.
            LinearLayout.LayoutParams itemLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtils.dp2px(28f));
            int padding = DensityUtils.dp2px(16f);
            for (int i = 0, length = albumNames.length; i < length; i++) {
                // The index is copied into a final local so each row's listener filters by its own
                // album.
                final int index = i;
                AppCompatTextView textView = new AppCompatTextView(getContext());
                textView.setTextSize(15);
                textView.setGravity(Gravity.CENTER_VERTICAL);
                textView.setSingleLine(true);
                textView.setEllipsize(TextUtils.TruncateAt.END);
                textView.setPadding(padding, 0, padding, 0);
                textView.setTextColor(AndroidUtilsCompat.getColor(getResources(), R.color.follow));
                textView.setText(albumNames[i]);
                textView.setLayoutParams(itemLp);
                albumLayout.addView(textView);
                textView.setOnClickListener(v -> onAlbumItemClick(index, v));
            }

            albumPopup.showAsDropDown(divider);
        }
    }

    private void onAllPhotoClick(View view) {
        filterByAlbum(-1);
    }

    private void onAlbumItemClick(int index, View view) {
        filterByAlbum(index);
    }

    private void filterByAlbum(int index) {
        // -1 restores the full list with the "all" title. Any other index must lie within
        // albumNames and shows that album's name and filtered list. The popup is dismissed either
        // way.
        selectedAlbumIndex = index;
        titleLeftText.setText(index > -1 ? albumNames[index] : getString(R.string.all));
        if (index > -1) {
            filterByAlbumName(albumNames[index]);
        } else {
            adapter.setMediaList(allMedia);
        }
        if (albumPopup != null) {
            albumPopup.dismiss();
        }
    }

    private void clearSelection() {
        // Resets the bean's isSelected flag before dropping the reference, so the old pick does
        // not stay marked.
        if (selectedMedia != null) {
            selectedMedia.isSelected = false;
            selectedMedia = null;
        }
    }

    private boolean isDifferentTab(int newTab) {
        // Returns true only for a different tab, clearing the selection in that case; the same tab
        // keeps its selection.
        if (newTab != currentTab) {
            clearSelection();
            return true;
        }
        return false;
    }

    private int countForTab(int tab) {
        int size = 0;
        // Tab numbers outside 0 to 3 count as 0 items.
        switch (tab) {
            case 0:
                size = allMedia != null ? allMedia.size() : 0;
                break;
            case 1:
                size = whatsappMedia != null ? whatsappMedia.size() : 0;
                break;
            case 2:
                size = facebookMedia != null ? facebookMedia.size() : 0;
                break;
            case 3:
                size = instagramMedia != null ? instagramMedia.size() : 0;
                break;
        }
        return size;
    }

    private void filterByAlbumName(String albumName) {
        // An album literally named "all", in any letter case, shows the full list; any other name
        // is narrowed from allMedia by MediaLoader.filterByBucket.
        if (albumName.equalsIgnoreCase("all")) {
            adapter.setMediaList(allMedia);
            return;
        }

        List<MediaBean> filtered = MediaLoader.filterByBucket(albumName, this.allMedia);
        adapter.setMediaList(filtered);

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Hands results to PermissionRequest, whose annotated targets below use request code 100.
        PermissionRequest.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @PermissionDenied(requestCode = 100)
    @PermissionPermanentlyDenied(requestCode = 100)
    protected void onBasicPermissionFailed() {
        // Both denial kinds end in the same toast, skipped when the context is no longer valid.
        if (!AndroidUtilsCompat.isInvalidContext(getContext())) {
            ToastUtils.show(getContext(), getString(R.string.permission_denied));
        }
    }

    @PermissionGranted(requestCode = 100)
    public void onBasicPermissionSuccess() {
        // After the grant, loadMedia runs again and this time passes the permission check.
        loadMedia();
    }

    private void showShootGuide() {
        // Runs a second after loadMedia, so it first checks that the activity is still alive.
        if (AndroidUtilsCompat.isInvalidContext(getActivity())) {
            return;
        }

        // The tip is shown at most once: this flag is written right after the tip is attached and
        // checked here on later visits.
        if (SpUtils.getBoolean("dralerel_config", "publish_shoot_tip_disable", false)) {
            return;
        }

        // The tip is a yellow triangle above a 150dp-wide text bubble, placed below the camera
        // button and centred on it.
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);

        ImageView triangle = new ImageView(getContext());
        triangle.setBackgroundResource(R.drawable.shape_triangle_yellow);
        layout.addView(triangle, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView text = new TextView(getContext());
        text.setPadding(DensityUtils.dp2px(AppContext.get(), 10f),
                DensityUtils.dp2px(AppContext.get(), 5f),
                DensityUtils.dp2px(AppContext.get(), 10f),
                DensityUtils.dp2px(AppContext.get(), 5f));
        text.setBackgroundResource(R.drawable.gender_select_bg);
        text.setText(AppContext.get().getString(R.string.shoot_guide_tip));
        text.setTextColor(Color.parseColor("#333333"));
        text.setTextSize(14);
        text.setGravity(Gravity.CENTER);
        layout.addView(text, new LinearLayout.LayoutParams(
                DensityUtils.dp2px(AppContext.get(), 150f), ViewGroup.LayoutParams.WRAP_CONTENT));

        ConstraintLayout.LayoutParams lp = new ConstraintLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.topToBottom = R.id.tv_camera;
        lp.startToStart = R.id.tv_camera;
        lp.endToEnd = R.id.tv_camera;
        rootLayout.addView(layout, lp);

        SpUtils.put("dralerel_config", "publish_shoot_tip_disable", true);

        // Removed after three seconds if the activity is still valid at that point.
        rootLayout.postDelayed(() -> dismissShootGuide(layout), 3 * 1000);
    }

    private void dismissShootGuide(LinearLayout layout) {
        if (!AndroidUtilsCompat.isInvalidContext(getActivity())) {
            rootLayout.removeView(layout);
        }
    }

    private void loadBanner() {
        // A banner appears only when remote config supplies a valid one, and it is created once.
        // It is a 78x26dp image at the right edge, vertically centred on the back button with a
        // 10dp right margin, and a tap opens the config's scheme.
        PublishBannerConfig publishBanner = RemoteConfigManager.getPublishBanner();
        if (publishBanner != null && publishBanner.valid()) {
            if (bannerView == null) {
                bannerView = new SimpleDraweeView(getContext());
                bannerView.setOnClickListener(view -> onBannerClick(publishBanner, view));
                ImageLoader.loadImage(bannerView, publishBanner.img);
                ConstraintLayout.LayoutParams lp = new ConstraintLayout.LayoutParams(
                        DensityUtils.dp2px(getContext(), 78f), DensityUtils.dp2px(getContext(), 26f));
                lp.rightToRight = R.id.root_layout;
                lp.topToTop = R.id.publish_back;
                lp.bottomToBottom = R.id.publish_back;
                lp.rightMargin = DensityUtils.dp2px(getContext(), 10f);
                rootLayout.addView(bannerView, lp);
            }
        }
    }

    private void onBannerClick(PublishBannerConfig config, View view) {
        SchemeRouter.openScheme(getContext(), config.scheme);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Mirrors the fragment's hidden state onto the banner, since the banner is a view added by
        // hand outside the layout file.
        if (bannerView != null) {
            bannerView.setVisibility(hidden ? View.GONE : View.VISIBLE);
        }
    }

}
