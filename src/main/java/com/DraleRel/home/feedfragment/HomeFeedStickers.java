/*
 * Shows sticker packs in a refreshable list and handles adding a pack to an external sticker app.
 * onCreateView builds the list, its holder factory and loader, and registers with StickerManager;
 * onDestroyView unregisters and removes the layout listener. Taps reach actionListener through the
 * holder factory. The manager then calls back onStickerPackAdded, which sends the enable intent,
 * and onActivityResult reports the outcome and sets the manager's pending flag. A global layout
 * listener keeps the packs-per-row count in step with the measured holder width.
 */
package com.DraleRel.home.feedfragment;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Toast;

import com.DraleRel.badge.BadgeManager2;
import com.DraleRel.home.FeedItemDecoration;
import com.DraleRel.home.factory.StickerHolderFactory;
import com.DraleRel.home.holder.StickerViewHolder;
import com.DraleRel.sticker.PackageInstallChecker;
import com.DraleRel.sticker.StickerDetailsActivity;
import com.DraleRel.sticker.StickerManager;
import com.DraleRel.sticker.StickerPackItem;
import com.DraleRel.sticker.StickerPackLoader;
import com.DraleRel.sticker.StickerRemoteData;
import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.UI.recyclerview.BunRecycleView;
import com.peldavo.gids.baselibs.listener.DataCallback;
import com.peldavo.gids.baselibs.network.HttpLoader;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.stat.StatReporter;
import com.peldavo.gids.baselibs.utils.AndroidUtilsCompat;
import com.peldavo.gids.baselibs.utils.AppContextProvider;
import com.peldavo.gids.baselibs.utils.DebugLog;
import com.peldavo.gids.baselibs.utils.ToastUtils;
import com.dralerel.wegoo.funny.R;

public class HomeFeedStickers extends Fragment implements StickerManager.StickerStateListener, BunRecycleView.OnLoadListener {

    /**
     * Handed to StickerHolderFactory in onCreateView, so each pack holder routes its add and
     * detail taps here.
     */
    private StickerActionListener actionListener = new StickerActionListener() {
        @Override
        public boolean addStickerPack(StickerPackItem packItem) {
            // Returns false with a toast when StickerManager reports the app is not installed, so
            // the holder knows nothing was started.
            if (!com.DraleRel.sticker.StickerManager.getInstance().isInstalled()) {
                ToastUtils.showShort(HomeFeedStickers.this.getActivity(), R.string.fy);
                return false;
            }
            // The manager later calls back onStickerPackAdded on this fragment, which sends the
            // actual enable intent.
            com.DraleRel.sticker.StickerManager.getInstance().addToWhatsApp(HomeFeedStickers.this.getActivity(), packItem);
            StatReporter.report("stickers", new StatEntity("stickers_add", HomeFeedStickers.this.sourceName));
            return true;
        }

        @Override
        public void showDetail(Context context, ListItem listItem) {
            // Items that are not StickerPackItem are ignored, with no activity and no stat.
            if (listItem instanceof StickerPackItem) {
                StickerPackItem stickerPackItem = (StickerPackItem) listItem;
                Intent intent = new Intent(context, StickerDetailsActivity.class);
                intent.putExtra("sticker_pack", stickerPackItem);
                context.startActivity(intent);
                StatReporter.report("stickers", new StatEntity("stickers_detail"));
            }
        }
    };
    /**
     * Packs per row, last value pushed to the holder factory; it starts at 0, so the first
     * measured value always counts as a change.
     */
    private int spanCount;
    private final int maxSpanCount;

    private BunRecycleView recyclerView;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    private StickerHolderFactory holderFactory;
    private LinearLayoutManager layoutManager;
    private StickerPackLoader stickerLoader;
    /**
     * Sent as the source field of the add, add-success and add-failed stats.
     */
    private String sourceName;

    public HomeFeedStickers() {
        maxSpanCount = 5;
        sourceName = "feed";
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        // The inflated root is used directly as the BunRecycleView and returned as the fragment's
        // view.
        recyclerView = (BunRecycleView) layoutInflater.inflate(R.layout.f8, viewGroup, false);
        setupRecyclerView();
        holderFactory = new StickerHolderFactory(actionListener);
        recyclerView.setHolderFactory(holderFactory);
        recyclerView.setListener(this);
        stickerLoader = new StickerPackLoader();
        // Must be paired with the unregister in onDestroyView, or the manager keeps a reference to
        // a fragment whose view is gone.
        com.DraleRel.sticker.StickerManager.getInstance().registerListener(this);
        return recyclerView;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // Triggers the first load, which reaches requestFeeds through the listener set in
        // onCreateView.
        recyclerView.startRefresh();
    }

    @Override
    public void onDestroyView() {
        com.DraleRel.sticker.StickerManager.getInstance().unregisterListener(this);
        // Uses the reference kept in layoutListener, since removal needs the exact instance that
        // was added.
        recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
        super.onDestroyView();
    }

    protected void setupRecyclerView() {
        // Orientation 1 is vertical, not reversed.
        layoutManager = new LinearLayoutManager(getContext(), 1, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new FeedItemDecoration());
        int color = getResources().getColor(R.color.a);
        recyclerView.setHeaderColor(color);
        recyclerView.setFooterColor(color);
        recyclerView.setEmptyStyle(R.drawable.az, R.color.es);
        final HomeFeedStickers homeFeedStickers = this;
        // Fires on every layout pass until removed in onDestroyView. updateSpanCount only refreshes when the
        // count changes, so repeated layouts do not loop.
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                homeFeedStickers.updateSpanCount();
            }
        });
    }

    @Override
    public void requestFeeds(HttpLoader.HttpLoadPos httpLoadPos, boolean lazyLoad, DataCallback<ListItem> dataCallback) {
        // A false return from loadPacks means no request was started, so the refresh indicator is
        // stopped and a toast shown.
        if (stickerLoader != null && !stickerLoader.loadPacks(httpLoadPos, dataCallback, new StickerPackLoader.StickerLoadCallback() {
            @Override
            public void onPacksLoaded(StickerRemoteData stickerRemoteData, HttpLoader.HttpLoadPos loadPos) {
                // Marks the end only once the last page has loaded: currentPage 3 of totalPages 3
                // ends paging, while page 2 of 3, or page 0, leaves it open.
                if (stickerRemoteData == null || stickerRemoteData.data == null || recyclerView == null || stickerLoader.currentPage <= 0 || stickerLoader.currentPage != stickerLoader.totalPages) {
                    return;
                }
                recyclerView.setNoMoreData();
            }

            @Override
            public void onLoadFailed(int errNo, String errMsg) {
            }
        })) {
            recyclerView.stopLoading();
            ToastUtils.showShort(getActivity(), R.string.kr);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            return;
        }
        // Reports the tab view only when the fragment becomes visible again.
        reportHomeTabShown();
    }

    @Override
    public void onStickerPackStatusChanged(String str, boolean z) {
    }

    @Override
    public void onStickersRefreshed() {
    }

    @Override
    public void onStickerPackAdded(String packId, String packName) {
        // The intent is skipped when the activity is finishing, but the loader still records the
        // pack as added.
        if (!AndroidUtilsCompat.isFinishing(getActivity())) {
            addStickerPackToWhatsApp(packId, packName);
        }
        if (stickerLoader != null) {
            stickerLoader.markPackAdded(packId);
        }
    }

    @Override
    public void onStickerError(String str) {
        if (!AndroidUtilsCompat.isFinishing(getActivity())) {
            ToastUtils.showShort(getActivity(), R.string.fx);
        }
    }

    private void addStickerPackToWhatsApp(String packId, String packName) {
        DebugLog.debug("sticker", "addStickerPackToWhatsApp startActivity=====");
        // Marked pending before launch, so onActivityResult can settle the pending state with
        // setPending.
        com.DraleRel.sticker.StickerManager.getInstance().markPending(packId);
        Intent intent = new Intent();
        intent.setAction("com.whatsapp.intent.action.ENABLE_STICKER_PACK");
        intent.putExtra("sticker_pack_id", packId);
        intent.putExtra("sticker_pack_authority", "com.dralerel.wegoo.funny.StickerContentProvider");
        intent.putExtra("sticker_pack_name", packName);
        try {
            // Request code 200 is the one onActivityResult checks.
            startActivityForResult(intent, 200);
        } catch (ActivityNotFoundException unused) {
            if (!AndroidUtilsCompat.isFinishing(getActivity())) {
                ToastUtils.showLong(getActivity(), R.string.g_);
            }
            // Without an activity that handles the action, the result is reported as a failure
            // with reason no_whatsapp, and onActivityResult is never reached.
            reportAddResult(false, "no_whatsapp");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 200) {
            // 0 is RESULT_CANCELED, so any other result code counts as success.
            if (resultCode != 0) {
                com.DraleRel.sticker.StickerManager.getInstance().setPending(true);
                reportAddResult(true, "");
                return;
            }
            String reason = "";
            // A canceled result that carries data is treated as a refusal by the target app; its
            // validation_error extra, when present, becomes the reported reason.
            if (intent != null) {
                String stringExtra = intent.getStringExtra("validation_error");
                if (stringExtra != null) {
                    reason = stringExtra;
                    DebugLog.debug("sticker", "Validation failed:" + stringExtra);
                }
                if (!AndroidUtilsCompat.isFinishing(getActivity())) {
                    ToastUtils.showShort(getActivity(), R.string.c3);
                }
            } else {
                // A canceled result with no data is reported as user_cancel, with no toast.
                DebugLog.debug("sticker", "sticker_pack_not_added!!!");
                reason = "user_cancel";
            }
            com.DraleRel.sticker.StickerManager.getInstance().setPending(false);
            reportAddResult(false, reason);
        }
    }

    // Fits as many packs per row as the holder's width allows, between one and five.
    private void updateSpanCount() {
        int dimensionPixelSize = AppContextProvider.getContext().getResources().getDimensionPixelSize(R.dimen.hs);
        int p = this.layoutManager.p();
        RecyclerView.ViewHolder viewHolder = recyclerView.getRecyclerView().e(p);
        if (viewHolder instanceof StickerViewHolder) {
            int min = Math.min(5, Math.max(((StickerViewHolder) viewHolder).container.getMeasuredWidth() / dimensionPixelSize, 1));
            // A refresh happens only on change, so the relayout it causes fires onGlobalLayout
            // again without a second refresh.
            if (spanCount != min) {
                spanCount = min;
                holderFactory.setSpanCount(this.spanCount);
                recyclerView.notifyDataChanged();
            }
        }
    }

    private void reportHomeTabShown() {
        StatReporter.report("home_tab", new StatEntity("show", getTabId(), getTabTitle()));
    }

    private String getTabId() {
        return String.valueOf(516);
    }

    private String getTabTitle() {
        return AppContextProvider.getContext().getString(R.string.k1);
    }

    /**
     * Success and failure go to separate stat events that share the source and reason fields.
     */
    private void reportAddResult(boolean success, String reason) {
        if (success) {
            StatReporter.report("stickers", new StatEntity("stickers_add_success", this.sourceName, reason));
        } else {
            StatReporter.report("stickers", new StatEntity("stickers_add_failed", this.sourceName, reason));
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Clears the stickers badge each time the fragment becomes visible to the user.
            BadgeManager2.getInstance().clearBadge("stickers");
        }
    }

    public interface StickerActionListener {
        boolean addStickerPack(StickerPackItem stickerPackItem);

        void showDetail(Context context, ListItem listItem);
    }

    public static final class StickerPackNotAddedMessageFragment extends DialogFragment {
        @Override
        public Dialog onCreateDialog(Bundle bundle) {
            // A cancelable dialog with an OK button that dismisses it and a second button that
            // opens the store.
            return new AlertDialog.Builder(getActivity()).a(R.string.c2).a(true).a(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    StickerPackNotAddedMessageFragment.this.onOkClicked(dialogInterface, which);
                }
            }).b(R.string.c1, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    StickerPackNotAddedMessageFragment.this.onOpenStoreClicked(dialogInterface, which);
                }
            }).b();
        }

        private void onOkClicked(DialogInterface dialogInterface, int which) {
            dismiss();
        }

        private void onOpenStoreClicked(DialogInterface dialogInterface, int which) {
            openStore();
        }

        /**
         * Picks the store page by which of the two checked packages are installed: both installed
         * opens the publisher's developer page, exactly one opens that app's page, and neither
         * does nothing.
         */
        private void openStore() {
            if (getActivity() != null) {
                PackageManager packageManager = getActivity().getPackageManager();
                boolean isPackageInstalled = PackageInstallChecker.isPackageInstalled(PackageInstallChecker.packageName, packageManager);
                boolean isBusinessInstalled = PackageInstallChecker.isPackageInstalled(PackageInstallChecker.businessPackageName, packageManager);
                if (isPackageInstalled && isBusinessInstalled) {
                    launchPlayStore("https://play.google.com/store/apps/developer?id=WhatsApp+Inc.");
                } else if (isPackageInstalled) {
                    launchPlayStore("http://play.google.com/store/apps/details?id=" + PackageInstallChecker.packageName);
                } else if (isBusinessInstalled) {
                    launchPlayStore("http://play.google.com/store/apps/details?id=" + PackageInstallChecker.businessPackageName);
                }
            }
        }

        private void launchPlayStore(String url) {
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setData(Uri.parse(url));
            // Limited to the Play Store package, so a missing store raises
            // ActivityNotFoundException rather than falling back to a browser.
            intent.setPackage("com.android.vending");
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException unused) {
                Toast.makeText(getActivity(), R.string.dk, 1).show();
            }
        }
    }
}
