/*
 * Lets the user pick exactly the number of photos a template takes, uploads them and asks the
 * server to build from them. onCreate reads the template id and count, sets up two grids that
 * share one adapter class, and loads device images in the background. Every tap goes through
 * onAlbumItemClicked, which edits the selected list, and refreshState redraws the counter, the
 * create button and the chosen grid. submit uploads the paths as one batch, createTask sends the
 * returned URLs, and onFailed clears the submitting flag so the user can try again.
 */
package com.DraleRel.publish.newedition.template.material;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.DraleRel.Base.activity.BunBaseActivity;
import com.DraleRel.R;
import com.DraleRel.bean.remotebean.LemonRemoteData;
import com.DraleRel.publish.media.MediaBean;
import com.DraleRel.publish.media.MediaLoader;
import com.DraleRel.publish.newedition.template.material.model.MaterialListRequest;
import com.DraleRel.publish.newedition.template.material.model.MaterialMediaItem;
import com.DraleRel.upload.UploadListCallback;
import com.DraleRel.upload.UploadManager;
import com.google.gson.Gson;
import com.peldavo.gids.baselibs.image.ImageLoader;
import com.peldavo.gids.baselibs.listener.RequestTracker;
import com.peldavo.gids.baselibs.listener.NoOpResultListener;
import com.peldavo.gids.baselibs.utils.ToastUtils;
import com.peldavo.gids.baselibs.utils.thread.BackgroundExecutor;
import com.peldavo.gids.baselibs.utils.thread.DelayedExecutor;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the photos a template needs (TEMPLATE_COUNT of them), uploads them and asks the server to
 * compose the template (v1/api/upload/template/task). RESULT_OK tells TemplateSelectorActivity to
 * show the compose page.
 */
public class TemplateMaterialActivity extends BunBaseActivity implements View.OnClickListener {

    private int templateId;
    private int templateCount;
    private final List<MaterialMediaItem> selected = new ArrayList<>();
    private final List<MediaBean> album = new ArrayList<>();
    private RecyclerView albumList;
    private RecyclerView materialList;
    private TextView titleView;
    private TextView createButton;
    private boolean submitting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        templateId = getIntent().getIntExtra("TEMPLATE_ID", 0);
        // A missing or zero count becomes 1, so the create button can still reach the exact count
        // it needs.
        templateCount = Math.max(1, getIntent().getIntExtra("TEMPLATE_COUNT", 1));

        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_add_material).setOnClickListener(this);
        titleView = findViewById(R.id.tv_title);
        createButton = findViewById(R.id.tv_create);
        createButton.setOnClickListener(this);

        materialList = findViewById(R.id.material_list);
        materialList.setLayoutManager(new GridLayoutManager(this, 3));
        materialList.setAdapter(new MediaGridAdapter(true));

        albumList = findViewById(R.id.rv_album);
        albumList.setLayoutManager(new GridLayoutManager(this, 4));
        albumList.setAdapter(new MediaGridAdapter(false));
        // The album grid stays hidden until the add button toggles it.
        albumList.setVisibility(View.GONE);

        refreshState();
        // Images load off this call; album and the grid are updated together inside the posted
        // task.
        BackgroundExecutor.getInstance().execute(() -> {
            final List<MediaBean> images = MediaLoader.loadImages(true, null);
            DelayedExecutor.getInstance().post(() -> {
                album.clear();
                album.addAll(images);
                if (albumList.getAdapter() != null) albumList.getAdapter().notifyDataSetChanged();
            });
        });
    }

    private void refreshState() {
        titleView.setText(getString(R.string.template_material_title, selected.size(), templateCount));
        // Enabled only for an exact match with no submission running: a count of 3 with 3 picked
        // and submitting false enables it, while 2 of 3 does not.
        createButton.setEnabled(selected.size() == templateCount && !submitting);
        if (materialList.getAdapter() != null) materialList.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.tv_add_material) {
            albumList.setVisibility(albumList.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        } else if (id == R.id.tv_create) {
            submit();
        }
    }

    private void onAlbumItemClicked(MediaBean media) {
        MaterialMediaItem item = new MaterialMediaItem(media);
        // A fresh item is built on each tap, so toggling depends on MaterialMediaItem equality
        // matching items that wrap the same media.
        if (selected.contains(item)) {
            selected.remove(item);
        } else if (selected.size() < templateCount) {
            // The position is the slot the item takes when added, so the first pick gets 0 and the
            // third gets 2.
            item.position = selected.size();
            selected.add(item);
        } else {
            // Once the list is full, extra taps show a message and do not replace an earlier pick.
            ToastUtils.show(this, getString(R.string.template_material_full, templateCount));
        }
        refreshState();
    }

    private void submit() {
        // This repeats the button's rule, so a second tap or call while an upload is running does
        // nothing.
        if (submitting || selected.size() != templateCount) return;
        // The flag is set before refreshState so the button is disabled at once.
        submitting = true;
        refreshState();
        showLoading();
        List<String> paths = new ArrayList<>();
        for (MaterialMediaItem item : selected) {
            paths.add(item.media.path);
        }
        UploadManager.getInstance().uploadBatch("", paths, new UploadListCallback() {
            @Override
            public void onUploaded(List<String> remoteUrls) {
                DelayedExecutor.getInstance().post(() -> createTask(remoteUrls));
            }

            @Override
            public void onUploadedWithFailures(List<String> remoteUrls, List<String> errors) {
                // Any failed file aborts the whole submission, even when the other files were
                // uploaded.
                DelayedExecutor.getInstance().post(() -> onFailed());
            }
        });
    }

    private void createTask(List<String> urls) {
        // The URLs go as one JSON array in pick order, such as ["u1","u2"].
        new MaterialListRequest().requestMaterials(templateId, new Gson().toJson(urls), 0, new NoOpResultListener<LemonRemoteData>() {
            @Override
            public void onSuccess(LemonRemoteData result, RequestTracker tracker) {
                hideLoading();
                // RESULT_OK tells the caller that the task was created.
                setResult(Activity.RESULT_OK);
                finish();
            }

            @Override
            public void onError(RequestTracker tracker, int errCode, String errorMsg) {
                onFailed();
            }
        });
    }

    private void onFailed() {
        hideLoading();
        // The selection is kept and is still full, so clearing the flag re-enables the button for
        // a retry.
        submitting = false;
        refreshState();
        ToastUtils.show(this, getString(R.string.publish_failed));
    }

    @Override
    public int getContainerId() {
        return 0;
    }

    @Override
    public boolean hasToolbar() {
        return false;
    }

    @Override
    public Fragment getInitialFragment() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_template_material;
    }

    /** Shows either the chosen materials or the device album. */
    private class MediaGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final boolean chosen;

        MediaGridAdapter(boolean chosen) {
            this.chosen = chosen;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = getLayoutInflater().inflate(R.layout.media_select_item, parent, false);
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // The chosen grid reads selected and the album grid reads album, which matches
            // getItemCount.
            final MediaBean media = chosen ? selected.get(position).media : album.get(position);
            ImageLoader.loadFile(holder.itemView.findViewById(R.id.cover), media.path);
            ImageView selectIcon = holder.itemView.findViewById(R.id.select_icon);
            // Every item in the chosen grid shows as selected; album items show as selected only
            // when they match a pick.
            boolean isSelected = chosen || selected.contains(new MaterialMediaItem(media));
            selectIcon.setImageResource(isSelected ? R.drawable.publish_item_selected_bg : R.drawable.publish_item_unselected_bg);
            // Both grids use the same handler, so tapping a chosen material removes it, because it
            // is already in selected.
            holder.itemView.setOnClickListener(v -> onAlbumItemClicked(media));
        }

        @Override
        public int getItemCount() {
            return chosen ? selected.size() : album.size();
        }
    }
}
