/*
 * Shows one sticker pack taken from the launching intent: its name, publisher, tray icon and a
 * grid of its stickers whose column count tracks the list width. The add button asks the shared
 * StickerManager to download the pack, unless an earlier download still has images pending. The
 * activity registers as a manager listener in onCreate and unregisters in onDestroy. Each onResume
 * starts a background whitelist check, and its result chooses between the add button and the
 * already-added text. onPause cancels that check.
 */
package com.DraleRel.sticker;

import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.DraleRel.Base.activity.BunBaseActivity;
import com.DraleRel.R;
import com.peldavo.gids.baselibs.stat.StatDispatcher;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.utils.ToastUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.lang.ref.WeakReference;

public class StickerDetailsActivity extends BunBaseActivity implements View.OnClickListener,
        StickerManager.StickerDownloadListener {
  private StickerPackItem pack;
  private RecyclerView stickerList;
  private GridLayoutManager layoutManager;
  private StickerAdapter adapter;
  private View addButton;
  private View alreadyAddedText;
  private int spanCount;
  /**
   * Holds the latest whitelist check so that onPause can cancel it.
   */
  private WhitelistCheckTask task;

  /**
   * Runs on every layout pass. Column count is the list width divided by the fixed image size, so
   * 1080 px / 270 px gives 4. setNumColumns ignores an unchanged count, so repeated passes cost
   * nothing.
   */
  private final ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
    @Override public void onGlobalLayout() {
      setNumColumns(stickerList.getWidth() / stickerList.getContext().getResources().getDimensionPixelSize(R.dimen.sticker_pack_details_image_size));
    }
  };

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.sticker_pack_details);
    startStateHelper();
    // A missing intent or missing pack extra ends the screen. The early return keeps the view
    // setup below from dereferencing a null pack.
    if (getIntent() != null) {
      pack = getIntent().getParcelableExtra("sticker_pack");
      if (pack == null) {
        finish();
        return;
      }
    } else {
      finish();
      return;
    }
    final TextView packNameTextView = findViewById(R.id.pack_name);
    final TextView authorTextView = findViewById(R.id.author);
    final SimpleDraweeView packTrayIcon = findViewById(R.id.tray_image);
    addButton = findViewById(R.id.add_to_whatsapp_button);
    alreadyAddedText = findViewById(R.id.already_added_text);
    // Starts with one column. The layout listener sets the real count once the list has a width.
    layoutManager = new GridLayoutManager(this, 1);
    stickerList = findViewById(R.id.sticker_list);
    stickerList.setLayoutManager(layoutManager);
    stickerList.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    // Builds the adapter only if none exists yet, so one instance never attaches a second adapter.
    if (adapter == null) {
      adapter = new StickerAdapter(getLayoutInflater(), R.drawable.sticker_error, getResources().getDimensionPixelSize(R.dimen.sticker_pack_details_image_size),
              getResources().getDimensionPixelSize(R.dimen.sticker_pack_details_image_padding),
              pack);
      stickerList.setAdapter(adapter);
    }
    packNameTextView.setText(pack.name);
    authorTextView.setText(pack.publisher);
    packTrayIcon.setImageURI(Uri.parse(pack.tray_image_file));
    findViewById(R.id.back).setOnClickListener(this);
    StickerManager.getInstance().addListener(this);
    addButton.setOnClickListener(v -> onAddClicked(v));
  }

  private void onAddClicked(View view) {
    // canDownload is false while any image of an earlier pack is still pending, so the user gets a
    // toast instead of a second download.
    if (!StickerManager.getInstance().canDownload()) {
      ToastUtils.show(this, R.string.downloading);
      return;
    }
    StickerManager.getInstance().startDownload(this, pack);
    // The stat is recorded only after a download has actually been started.
    StatDispatcher.dispatch("stickers", new StatEntity("stickers_add", "detail"));
  }

  @Override protected void onDestroy() {
    StickerManager.getInstance().removeListener(this);
    super.onDestroy();
  }

  // Updates the grid's column count to fit the list width
  private void setNumColumns(int spanCount) {
    // The field starts at 0, so on the first pass a computed 0 (list not yet measured, or narrower
    // than one image) is skipped. A changed count triggers notifyDataSetChanged so that every cell
    // is rebound in the new grid.
    if (this.spanCount != spanCount) {
      layoutManager.setSpanCount(spanCount);
      this.spanCount = spanCount;
      if (adapter != null) {
        adapter.notifyDataSetChanged();
      }
    }
  }

  @Override
  public void onDownloadComplete(String packId, String packName) {

  }

  @Override
  public void onPackStateChanged(String packId, boolean added) {

  }

  @Override protected void onResume() {
    super.onResume();
    // A fresh task is created on each resume because an AsyncTask instance can be executed only
    // once.
    task = new WhitelistCheckTask(this);
    task.execute(pack);
  }

  @Override protected void onPause() {
    super.onPause();
    // After cancel, AsyncTask does not call onPostExecute, so a check cancelled in onPause never
    // changes the button state.
    if (task != null && !task.isCancelled()) {
      task.cancel(true);
    }
  }

  /**
   * The class is static and holds the activity through a WeakReference, so a running check does
   * not keep a finished activity in memory.
   */
  static class WhitelistCheckTask extends AsyncTask<StickerPackItem, Void, Boolean> {
    private final WeakReference<StickerDetailsActivity> activityRef;

    @Override protected Boolean doInBackground(StickerPackItem ... stickerPacks) {
      return checkWhitelist(stickerPacks);
    }

    @Override protected void onPostExecute(Boolean isWhitelisted) {
      applyResult(isWhitelisted);
    }

    WhitelistCheckTask(StickerDetailsActivity stickerPackDetailsActivity) {
      this.activityRef = new WeakReference<>(stickerPackDetailsActivity);
    }

    protected final Boolean checkWhitelist(StickerPackItem ... packs) {
      // Only the first argument is checked; onResume always passes exactly one pack.
      StickerPackItem pack = packs[0];
      StickerDetailsActivity activity = activityRef.get();
      if (activity == null) {
        // If the activity is already gone, the result is false. applyResult will then also find no
        // activity and do nothing.
        return false;
      }
      return StickerWhitelist.isWhitelisted(activity, pack.identifier);
    }

    protected void applyResult(Boolean isWhitelisted) {
      StickerDetailsActivity activity = activityRef.get();
      if (activity != null) {
        activity.setAddedState(isWhitelisted);
      }
    }
  }

  private void setAddedState(Boolean isWhitelisted) {
    // The value is never null here, because checkWhitelist always returns a boxed primitive.
    if (isWhitelisted) {
      addButton.setVisibility(View.GONE);
      alreadyAddedText.setVisibility(View.VISIBLE);
    } else {
      addButton.setVisibility(View.VISIBLE);
      alreadyAddedText.setVisibility(View.GONE);
    }
  }

  @Override public void onClick(View v) {
    // Only the back button is registered with this listener.
    if (v.getId() == R.id.back) {
      finish();
    }
  }

  @Override
  public void selectTab(String packId) {

  }

  @Override public int getContainerId() {
    return 0;
  }

  @Override public boolean hasToolbar() {
    return true;
  }

  @Override public int getLayoutId() {
    return 0;
  }

  @Override public Fragment getInitialFragment() {
    return null;
  }
}
