// Stand-in for Matisse (com.zhihu.matisse, not served): a plain media picker. The picker screen: a list of the images/videos of the wanted types
// found in the media store and in the public picture/movie/download folders; tapping a row picks
// it (filters may refuse it with a toast), "Apply" returns the picked files.
package com.zhihu.matisse.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.SelectionSpec;
import com.zhihu.matisse.internal.entity.Item;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The picker here is a plain list of file names: unlike Matisse, it shows no thumbnail grid or
 * album switcher, never calls spec.imageEngine, and offers no camera entry even when spec.capture
 * is set.
 */
public class MatisseActivity extends Activity {
    private final List<Item> items = new ArrayList<>();
    private final List<Item> selected = new ArrayList<>();
    private SelectionSpec spec;
    private Button applyButton;
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        spec = SelectionSpec.getInstance();
        if (spec.themeId != 0) setTheme(spec.themeId);
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(this);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        Button cancel = new Button(this);
        cancel.setText("Cancel");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        bar.addView(cancel);
        applyButton = new Button(this);
        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                apply();
            }
        });
        bar.addView(applyButton);
        root.addView(bar);
        loadItems();
        if (items.isEmpty()) {
            TextView empty = new TextView(this);
            empty.setText("No media found");
            empty.setPadding(24, 24, 24, 24);
            root.addView(empty);
        }
        listView = new ListView(this);
        listView.setChoiceMode(spec.maxSelectable > 1 ? ListView.CHOICE_MODE_MULTIPLE : ListView.CHOICE_MODE_SINGLE);
        List<String> names = new ArrayList<>();
        for (Item item : items) names.add(new File(item.path).getName());
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                toggle(position);
            }
        });
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);
        updateApply();
    }

    private void toggle(int position) {
        Item item = items.get(position);
        if (selected.contains(item)) {
            selected.remove(item);
        } else {
            String refusal = refusal(item);
            if (refusal == null && selected.size() >= spec.maxSelectable) {
                if (spec.maxSelectable == 1) {
                    selected.clear();
                } else {
                    refusal = "You can only select up to " + spec.maxSelectable + " media files";
                }
            }
            if (refusal != null) {
                // A filter's refusal is always shown as a toast with its message, whereas Matisse
                // also honours the cause's form, which can ask for a dialog or for nothing to be
                // shown.
                Toast.makeText(this, refusal, Toast.LENGTH_SHORT).show();
            } else {
                selected.add(item);
            }
        }
        for (int i = 0; i < items.size(); i++) listView.setItemChecked(i, selected.contains(items.get(i)));
        updateApply();
    }

    private String refusal(Item item) {
        for (com.zhihu.matisse.b.a filter : spec.filters) {
            com.zhihu.matisse.internal.entity.b cause = filter.a(this, item);
            if (cause != null) return cause.getMessage();
        }
        return null;
    }

    private void updateApply() {
        applyButton.setText("Apply (" + selected.size() + ")");
        applyButton.setEnabled(!selected.isEmpty());
    }

    private void apply() {
        ArrayList<Uri> uris = new ArrayList<>();
        ArrayList<String> paths = new ArrayList<>();
        for (Item item : selected) {
            uris.add(item.uri);
            paths.add(item.path);
        }
        Intent data = new Intent();
        data.putParcelableArrayListExtra(Matisse.EXTRA_RESULT_SELECTION, uris);
        data.putStringArrayListExtra(Matisse.EXTRA_RESULT_SELECTION_PATH, paths);
        // The original-size flag is always false here, since there is no original toggle; Matisse
        // reports the user's choice when spec.originalable is on.
        data.putExtra(Matisse.EXTRA_RESULT_ORIGINAL_ENABLE, false);
        setResult(RESULT_OK, data);
        finish();
    }

    private void loadItems() {
        Set<String> seen = new HashSet<>();
        queryStore(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, false, seen);
        queryStore(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, true, seen);
        // Besides the media store, this stub also walks four public folders, up to four directory
        // levels deep (depth 0 to 3); Matisse lists only what the media store returns.
        String[] dirs = {Environment.DIRECTORY_DCIM, Environment.DIRECTORY_PICTURES, Environment.DIRECTORY_MOVIES, Environment.DIRECTORY_DOWNLOADS};
        for (String dir : dirs) scan(Environment.getExternalStoragePublicDirectory(dir), seen, 0);
    }

    private void queryStore(Uri table, boolean video, Set<String> seen) {
        String[] projection = video
                ? new String[]{MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.SIZE, MediaStore.Video.VideoColumns.DURATION}
                : new String[]{MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.SIZE};
        try (Cursor cursor = getContentResolver().query(table, projection, null, null, MediaStore.MediaColumns.DATE_ADDED + " DESC")) {
            if (cursor == null) return;
            while (cursor.moveToNext()) {
                long id = cursor.getLong(0);
                String path = cursor.getString(1);
                String mime = cursor.getString(2);
                long size = cursor.getLong(3);
                long duration = video ? cursor.getLong(4) : 0;
                if (path == null || !seen.add(path)) continue;
                MimeType type = MimeType.forMimeType(mime);
                if (type == null || !spec.mimeTypeSet.contains(type)) continue;
                items.add(new Item(id, mime, Uri.withAppendedPath(table, String.valueOf(id)), path, size, duration));
            }
        } catch (RuntimeException ignored) {
        }
    }

    private void scan(File dir, Set<String> seen, int depth) {
        File[] files = dir == null || depth > 3 ? null : dir.listFiles();
        if (files == null) return;
        for (File file : files) {
            if (file.isDirectory()) {
                scan(file, seen, depth + 1);
                continue;
            }
            MimeType type = MimeType.forFileName(file.getName());
            if (type == null || !spec.mimeTypeSet.contains(type) || !seen.add(file.getAbsolutePath())) continue;
            long duration = type.isVideo() ? videoDuration(file) : 0;
            items.add(new Item(file.hashCode(), type.toString(), Uri.fromFile(file), file.getAbsolutePath(), file.length(), duration));
        }
    }

    private static long videoDuration(File file) {
        android.media.MediaMetadataRetriever retriever = new android.media.MediaMetadataRetriever();
        try {
            retriever.setDataSource(file.getAbsolutePath());
            String d = retriever.extractMetadata(android.media.MediaMetadataRetriever.METADATA_KEY_DURATION);
            return d == null ? 0 : Long.parseLong(d);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
