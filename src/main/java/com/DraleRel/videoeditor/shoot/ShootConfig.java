/*
 * Builds the settings for one shooting session at construction time: storage paths, a list of
 * colour filters and a list of effects, each list headed by a preselected "none" item. Callers
 * read the paths and lists through the FilterSource getters. When the user picks an item, callers
 * use indexOf so the previous pick of the same kind is unselected. At the end they call release,
 * which frees every item's shaders and then deletes the segment directory on a background thread.
 */
package com.DraleRel.videoeditor.shoot;

import android.os.Environment;

import com.DraleRel.videoeditor.R;
import com.DraleRel.videoeditor.ShootLauncher;
import com.DraleRel.videoeditor.shoot.filter.FilterItem;
import com.peldavo.gids.baselibs.utils.AppContext;
import com.peldavo.gids.baselibs.utils.FileUtils;
import com.peldavo.gids.baselibs.utils.thread.BackgroundExecutor;
import com.qihoo.filter.effect.HighEffectFilter;
import com.qihoo.filter.effect.SoulEffectFilter;
import com.qihoo.filter.effect.SplitEffectFilter;
import com.qihoo.filter.effect.TunnelEffectFilter;
import com.qihoo.filter.effect.TurnEffectFilter;
import com.qihoo.filter.effect.VerticalEffectFilter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ShootConfig implements ShootContract.FilterSource {
    /**
     * Named after the construction time in milliseconds, so each new ShootConfig proposes a fresh
     * output file inside baseDir.
     */
    private String videoPath;
    private List<FilterItem> filters;
    private List<FilterItem> effects;
    /**
     * Scratch directory for recorded pieces. It is not created here, and release deletes it.
     */
    private String segmentDir;
    private String baseDir;

    /**
     * All fields are assigned here, so the getters never return null for the paths or lists.
     */
    ShootConfig() {
        initDirs();
        initFilters();
        initEffects();
    }

    @Override
    public String getVideoPath() {
        return videoPath;
    }

    @Override
    public String getMusicPath() {
        return segmentDir;
    }

    @Override
    public String getOutputPath() {
        return baseDir;
    }

    @Override
    public List<FilterItem> getFilters() {
        return filters;
    }

    @Override
    public List<FilterItem> getRecentFilters() {
        return effects;
    }

    private void initDirs() {
        // Android returns null from getExternalFilesDir when shared storage is not available,
        // which is what the fallback branch handles.
        File externalDir = AppContext.getContext().getExternalFilesDir("shoot");
        if (externalDir != null) {
            segmentDir = externalDir.getAbsolutePath() + "/segment";
        } else {
            String externalPath = Environment.getExternalStorageDirectory().getAbsolutePath();
            segmentDir = externalPath + "/Risapp/shoot/segment";
        }
        // Unlike segmentDir, baseDir has no app-private fallback and always sits under the shared
        // external storage root, ending in a slash so a file name can be appended directly.
        baseDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Risapp/shoot/";
        videoPath = baseDir + System.currentTimeMillis() + ".mp4";
        // Only baseDir is created at this point, so that videoPath has an existing parent
        // directory.
        FileUtils.mkdirs(baseDir);
    }

    /**
     * Deselects the previously selected item of the same type and returns its index, or -1.
     */
    @Override
    public int indexOf(FilterItem item) {
        // Worked case: with filter 3 selected and the user tapping filter 5, the loop finds filter
        // 3, clears it and returns 3. Tapping filter 3 again skips it by identity and returns -1.
        // Only the first other selected item is cleared, and a type that is neither filter nor
        // effect gives -1. Selecting the new item is left to the caller.
        if (item.getType() == FilterItem.TYPE_FILTER) {
            for (FilterItem filter : filters) {
                if (item != filter && filter.isSelected()) {
                    filter.setSelected(false);
                    // FilterItem does not override equals, so this lookup matches by identity.
                    // Because ids were added in order starting at 0, the result also equals the
                    // item's id.
                    return filters.indexOf(filter);
                }
            }
        } else if (item.getType() == FilterItem.TYPE_EFFECT) {
            for (FilterItem effect : effects) {
                if (item != effect && effect.isSelected()) {
                    effect.setSelected(false);
                    return effects.indexOf(effect);
                }
            }
        }
        return -1;
    }

    private void initFilters() {
        filters = new ArrayList<>();
        // The empty LUT path makes the constructor skip creating a LutFilter, so this entry
        // applies no colour change. Being selected from the start gives indexOf something to clear
        // on the first pick.
        FilterItem none = new FilterItem(0, AppContext.getContext().getString(R.string.none), R.drawable.filter_none, FilterItem.TYPE_FILTER, "");
        none.setSelected(true);
        filters.add(none);
        // Each entry points to the LUT image named lut_<n>.png inside
        // ShootLauncher.filterDirectory, where n matches the id and the list position.
        filters.add(new FilterItem(1, AppContext.getContext().getString(R.string.filter_nature), R.drawable.filter_nature, FilterItem.TYPE_FILTER, ShootLauncher.filterDirectory + "/lut_1.png"));
        filters.add(new FilterItem(2, AppContext.getContext().getString(R.string.filter_water), R.drawable.filter_water, FilterItem.TYPE_FILTER, ShootLauncher.filterDirectory + "/lut_2.png"));
        filters.add(new FilterItem(3, AppContext.getContext().getString(R.string.filter_pale), R.drawable.filter_pale, FilterItem.TYPE_FILTER, ShootLauncher.filterDirectory + "/lut_3.png"));
        filters.add(new FilterItem(4, AppContext.getContext().getString(R.string.filter_love), R.drawable.filter_love, FilterItem.TYPE_FILTER, ShootLauncher.filterDirectory + "/lut_4.png"));
        filters.add(new FilterItem(5, AppContext.getContext().getString(R.string.filter_peach), R.drawable.filter_peach, FilterItem.TYPE_FILTER, ShootLauncher.filterDirectory + "/lut_5.png"));
        filters.add(new FilterItem(6, AppContext.getContext().getString(R.string.filter_warm), R.drawable.filter_warm, FilterItem.TYPE_FILTER, ShootLauncher.filterDirectory + "/lut_6.png"));
        filters.add(new FilterItem(7, AppContext.getContext().getString(R.string.filter_elegant), R.drawable.filter_elegant, FilterItem.TYPE_FILTER, ShootLauncher.filterDirectory + "/lut_7.png"));
        filters.add(new FilterItem(8, AppContext.getContext().getString(R.string.filter_sunset), R.drawable.filter_sunset, FilterItem.TYPE_FILTER, ShootLauncher.filterDirectory + "/lut_8.png"));
        filters.add(new FilterItem(9, AppContext.getContext().getString(R.string.filter_mint), R.drawable.filter_mint, FilterItem.TYPE_FILTER, ShootLauncher.filterDirectory + "/lut_9.png"));
        filters.add(new FilterItem(10, AppContext.getContext().getString(R.string.filter_bw), R.drawable.filter_bw, FilterItem.TYPE_FILTER, ShootLauncher.filterDirectory + "/lut_10.png"));
    }

    private void initEffects() {
        effects = new ArrayList<>();
        // Effect items all take an empty LUT path, so their rendering comes only from the filter
        // attached through setEffect. This "none" entry has no effect attached.
        FilterItem none = new FilterItem(0, AppContext.getContext().getString(R.string.none), R.drawable.filter_none, FilterItem.TYPE_EFFECT, "");
        none.setSelected(true);
        effects.add(none);
        // setEffect returns the same item, which lets each effect be created, attached and added
        // in one expression.
        effects.add(new FilterItem(1, AppContext.getContext().getString(R.string.effects_soul), R.drawable.effects_soul, FilterItem.TYPE_EFFECT, "").setEffect(new SoulEffectFilter()));
        effects.add(new FilterItem(2, AppContext.getContext().getString(R.string.effects_high), R.drawable.effects_high, FilterItem.TYPE_EFFECT, "").setEffect(new HighEffectFilter()));
        effects.add(new FilterItem(3, AppContext.getContext().getString(R.string.effects_turn), R.drawable.effects_turn, FilterItem.TYPE_EFFECT, "").setEffect(new TurnEffectFilter()));
        effects.add(new FilterItem(4, AppContext.getContext().getString(R.string.effects_tunnel), R.drawable.effects_tunnel, FilterItem.TYPE_EFFECT, "").setEffect(new TunnelEffectFilter()));
        effects.add(new FilterItem(5, AppContext.getContext().getString(R.string.effects_split), R.drawable.effects_split, FilterItem.TYPE_EFFECT, "").setEffect(new SplitEffectFilter()));
        effects.add(new FilterItem(6, AppContext.getContext().getString(R.string.effects_vertical), R.drawable.effects_vertical, FilterItem.TYPE_EFFECT, "").setEffect(new VerticalEffectFilter()));
    }

    @Override
    public void release() {
        // Shaders are freed for every item, including the ones never selected, and the lists
        // themselves keep their items.
        for (FilterItem filterItem : filters) {
            filterItem.release();
        }
        for (FilterItem effect : effects) {
            effect.release();
        }
        // The directory deletion is handed to the background executor so file I/O does not run on
        // the caller's thread, which may still be running when release returns.
        BackgroundExecutor.getInstance().execute(this::clearSegmentDir);
    }

    private void clearSegmentDir() {
        FileUtils.deleteDir(segmentDir);
    }
}
