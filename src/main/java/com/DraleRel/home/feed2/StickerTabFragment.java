/*
 * Shows a paged list of sticker packs and drives the flow of downloading a pack and handing it to
 * an external app. onCreateView builds the list, its adapter and a StickerListLoader, and
 * registers with the shared StickerManager for download events; onViewCreated starts the first
 * refresh. Tapping add starts a download. When StickerManager reports completion, an enable-pack
 * intent is sent, and onActivityResult turns the returned result into a pack-state notification
 * and a stat event. A global-layout listener, attached only while the list is in a window,
 * recomputes how many preview images fit per row.
 */
package com.DraleRel.home.feed2;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.DraleRel.Base.decoration.FeedItemDecoration;
import com.DraleRel.R;
import com.DraleRel.badge.ShortcutBadgeManager;
import com.DraleRel.home.cards.StickerPackHolder;
import com.DraleRel.home.feed.StickerPackAdapter;
import com.DraleRel.sticker.StickerDetailsActivity;
import com.DraleRel.sticker.StickerListLoader;
import com.DraleRel.sticker.StickerManager;
import com.DraleRel.sticker.StickerPackItem;
import com.DraleRel.sticker.StickerRemoteData;
import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.UI.recyclerview.BunRecycleView;
import com.peldavo.gids.baselibs.UI.recyclerview.model.LoadRequest;
import com.peldavo.gids.baselibs.listener.LoadListener;
import com.peldavo.gids.baselibs.network.HttpLoader;
import com.peldavo.gids.baselibs.stat.StatDispatcher;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.utils.AndroidUtilsCompat;
import com.peldavo.gids.baselibs.utils.AppContext;
import com.peldavo.gids.baselibs.utils.LogUtils;
import com.peldavo.gids.baselibs.utils.ToastUtils;

public class StickerTabFragment extends Fragment implements StickerManager.StickerDownloadListener, BunRecycleView.Listener {

    /**
     * Shared with updateColumnCount, which reads the first visible position from it.
     */
    private LinearLayoutManager layoutManager;
    /**
     * Last span count pushed to the adapter; it starts at 0, so the first successful measurement,
     * which is at least 1, always pushes a value.
     */
    private int columnCount;
    /**
     * Upper bound for the span count however wide the row is.
     */
    private final int maxColumns = 5;
    private StickerPackAdapter holderFactory;
    private BunRecycleView recyclerView;
    private StickerListLoader stickerLoader;
    /**
     * Source label attached to the add, add-success and add-failed stat events.
     */
    private String sourceName = "feed";
    /**
     * Held in one field so the same instance is both added to and removed from the
     * ViewTreeObserver; a fresh method reference each time would not match on removal.
     */
    private final ViewTreeObserver.OnGlobalLayoutListener layoutListener = this::updateColumnCount;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        recyclerView = (BunRecycleView) inflater.inflate(R.layout.home_list, container, false);
        setupRecyclerView();

        // itemListener is a field initializer, so it is already set when the adapter receives it
        // here.
        holderFactory = new StickerPackAdapter(itemListener);
        recyclerView.setHolderFactory(holderFactory);
        recyclerView.setListener(this);
        stickerLoader = new StickerListLoader();
        //注册下载监听
        StickerManager.getInstance().addListener(this);
        return recyclerView;
    }



    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Starts the first page load as soon as the view exists.
        recyclerView.refresh();

    }

    @Override
    public View createLoadingView(BunRecycleView innerBunRecyclerView, LoadRequest loadRequest) {
        // Returning null supplies no custom loading view.
        return null;
    }

    @Override
    public void onDestroyView() {
        // Unregisters before the parent destroys the view, so no download callback arrives for a
        // fragment without a list.
        StickerManager.getInstance().removeListener(this);
        super.onDestroyView();
    }

    protected void setupRecyclerView() {
        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new FeedItemDecoration(false));

        int bkColor = getResources().getColor(R.color.F1F3F8);
        // 设置分页提示
        recyclerView.setHeaderBackgroundColor(bkColor);
        recyclerView.setFooterBackgroundColor(bkColor);
        recyclerView.setTipStyle(R.drawable.bun_recycelview_tip_bk, R.color.home_feed_refresh_tip_text);

        // Listen for layout changes to update column count
        recyclerView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                v.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            }
        });
    }

    @Override
    public void loadData(HttpLoader.HttpLoadPos pos, boolean isFirstLoad, LoadListener<ListItem> loadListener) {
        if (stickerLoader != null) {
            // A false return from loadPage is treated as the end of the list: the no-more footer
            // and a toast are shown and no callback is expected.
            if (!stickerLoader.loadPage(pos, loadListener, new StickerListLoader.LoadCallback() {
                @Override
                public void onLoadSuccess(StickerRemoteData data, HttpLoader.HttpLoadPos pos) {
                    if (data != null && data.data != null) {

                        // 加载完成后，检查是否加载完所有页面
                        if (recyclerView != null && stickerLoader.currentPage > 0 &&
                            stickerLoader.currentPage == stickerLoader.totalPages) {
                            recyclerView.disableLoadMore();
                        }
                    }
                }

                @Override
                public void onLoadFailed(int code, String error) {

                }
            })) {
            recyclerView.showNoMoreData();// 设置没有更多数据
            ToastUtils.showShort(getActivity(), R.string.loadmore_nomore);
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Only becoming shown sends the show event; hiding sends nothing.
        if (!hidden) {
            reportShown();
        }
    }

    private final StickerItemListener itemListener = new StickerItemListener() {
        @Override
        public boolean onAddClick(StickerPackItem stickerPackItem) {
            // When StickerManager refuses a new download, the user gets a downloading toast and
            // false is returned; true means the download started and the add stat was sent.
            if(StickerManager.getInstance().canDownload()){
                StickerManager.getInstance().startDownload(getActivity(), stickerPackItem);
                StatDispatcher.dispatch("stickers", new StatEntity("stickers_add", sourceName));
                return true;
            }else{
                ToastUtils.showShort(getActivity(),R.string.downloading);
            }
            return false;
        }

        @Override
        public void onItemClick(Context context,ListItem listItem) {
            // 跳转到贴纸包详情
            if (listItem instanceof StickerPackItem) {
                StickerPackItem pack = (StickerPackItem) listItem;
                Intent intent = new Intent(context, StickerDetailsActivity.class);
                // The whole pack travels in the intent, which compiles only because
                // StickerPackItem is Parcelable or Serializable.
                intent.putExtra("sticker_pack", pack);
                context.startActivity(intent);
                StatDispatcher.dispatch("stickers", new StatEntity("stickers_detail"));
            }
        }

    };
    /**
     * Contract between the pack adapter and this fragment; onAddClick's return value tells the
     * caller whether a download started.
     */
    public interface StickerItemListener {
        boolean onAddClick(StickerPackItem stickerPackItem);
        void onItemClick(Context context,ListItem stickerPackItem);
    }

    @Override
    public void onDownloadComplete(String packId, String packName) {
        // The enable-pack intent is sent only while the activity is usable, but the loader's
        // searchPacks call below runs either way.
        if (!AndroidUtilsCompat.isContextInvalid(getActivity())) {
            addStickerPackToWhatsApp(packId, packName);
        }
        if(stickerLoader != null){
            stickerLoader.searchPacks(packId);
        }
    }
    @Override
    public void onPackStateChanged(String packId, boolean isSuccess) {
    }

    @Override
    public void onLoadComplete() {

    }

    /**
     * Listener callback that here only shows a download-error toast while the activity is alive.
     */
    @Override
    public void selectTab(String packId) {
        if (!AndroidUtilsCompat.isContextInvalid(getActivity())) {
            ToastUtils.showShort(getActivity(), R.string.download_error);
        }
    }

    /**
     * 添加贴纸到WhatsApp
     * @param packId 贴纸包ID
     * @param data 贴纸包名称
     */
    private void addStickerPackToWhatsApp(String packId, String data) {
        LogUtils.d("sticker", "addStickerPackToWhatsApp startActivity=====");
        
        // 设置当前监听的packId
        StickerManager.getInstance().setListenerPackId(packId);
        
        Intent intent = new Intent();
        intent.setAction("com.whatsapp.intent.action.ENABLE_STICKER_PACK");
        // The receiving app gets the pack id, the content provider authority and the display name
        // as extras.
        intent.putExtra("sticker_pack_id", packId);
        intent.putExtra("sticker_pack_authority", "com.dralerel.wegoo.funny.StickerContentProvider");
        intent.putExtra("sticker_pack_name", data);
        try {
            // Request code 200 is the one onActivityResult matches on; if no app handles the
            // action, the catch shows an error toast and reports a failed add with its fixed
            // reason.
            startActivityForResult(intent, 200);
        } catch (ActivityNotFoundException e) {
            if (!AndroidUtilsCompat.isContextInvalid(getActivity())) {
            ToastUtils.showLong(getActivity(), R.string.error_adding_sticker_pack);
            }
            reportAddResult(false, "no_whatsapp");
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes get only the parent's handling.
        if(requestCode == 200){
            String reason = "";
            // Any result other than RESULT_CANCELED counts as success. A cancel with data uses its
            // validation_error extra, if present, as the reason (otherwise the reason stays empty)
            // and shows a failure toast; a cancel without data is reported as user_cancel.
            if (resultCode == Activity.RESULT_CANCELED) {
                if (data != null) {
                    final String validationError = data.getStringExtra("validation_error");
                    if (validationError != null) {
                        reason = validationError;
                        LogUtils.d("sticker", "Validation failed:" + validationError);
                    }
                    if (!AndroidUtilsCompat.isContextInvalid(getActivity())) {
                        ToastUtils.showShort(getActivity(), R.string.add_pack_fail_whatsapp_toast);
                    }
                } else {
                    LogUtils.d("sticker", "sticker_pack_not_added!!!");
                    reason = "user_cancel";
                }
                // Each branch tells StickerManager the outcome before the stat is sent.
                StickerManager.getInstance().notifyPackState(false);
                reportAddResult(false, reason);
            } else {
                StickerManager.getInstance().notifyPackState(true);
                reportAddResult(true, "");
            }
        }
    }

    /**
     * Preview images per row are the measured image-row width of the first visible pack holder
     * divided by the preview size, clamped to 1..5: a 700px row with 120px previews gives 5, a
     * 1000px row gives 8 and is capped at 5, and an unmeasured 0px row gives 1.
     */
    private void updateColumnCount() {
        int itemWidth = AppContext.get().getResources()
                .getDimensionPixelSize(R.dimen.sticker_pack_list_item_preview_image_size);

        // 获取第一个可见项的 ViewHolder
        int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
        RecyclerView.ViewHolder viewHolder =
                recyclerView.getRecyclerView().findViewHolderForAdapterPosition(firstVisiblePosition);

        // 只有当第一个可见项是贴纸包 ViewHolder 时才更新 columnCount
        if (viewHolder instanceof StickerPackHolder) {
            StickerPackHolder holder = (StickerPackHolder) viewHolder;
            int containerWidth = holder.imageList.getMeasuredWidth();
            int maxColumns = containerWidth / itemWidth;
            int newColumnCount = Math.min(this.maxColumns, Math.max(maxColumns, 1));
            // The adapter is updated and the list redrawn only when the count changes, which stops
            // this layout listener from re-notifying on every layout pass.
            if (columnCount != newColumnCount) {
                columnCount = newColumnCount;
                holderFactory.setSpanCount(columnCount);
                recyclerView.notifyDataChanged();
            }
        }
    }

    private void reportShown() {
        StatDispatcher.dispatch("home_tab", new StatEntity(
                "show",
                getStatTab(),
                getStatTitle()
        ));
    }
    private String getStatTab() {
            // Fixed tab identifier sent with the show event.
            return String.valueOf(516);
    }
    private String getStatTitle() {
            return AppContext.get().getString(R.string.home_tab_sticker);
    }

    /**
     * Both outcomes use the same category and source and differ only in the event name; fail
     * carries the reason, which is empty on success.
     */
    private void reportAddResult(boolean isSuccess,String fail) {
        if(isSuccess){
            StatDispatcher.dispatch("stickers", new StatEntity(
                    "stickers_add_success",
                    sourceName ,fail
            ));
        }else{
            StatDispatcher.dispatch("stickers", new StatEntity(
                    "stickers_add_failed",
                    sourceName ,fail
            ));
        }

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Becoming visible schedules the "stickers" shortcut badge; becoming hidden does nothing.
        if (isVisibleToUser) {
            ShortcutBadgeManager.getInstance().scheduleShortcut("stickers");
        }
    }


}
