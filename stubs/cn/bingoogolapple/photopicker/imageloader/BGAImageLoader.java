// Stand-in for the BGAPhotoPicker library's image-loader base class (cn.bingoogolapple.photopicker.imageloader.BGAImageLoader),
// which no registry serves here; only what com.DraleRel.view.photolayout.PhotoImageLoader overrides.
package cn.bingoogolapple.photopicker.imageloader;

import android.app.Activity;
import android.widget.ImageView;

public abstract class BGAImageLoader {

    /** Shows the image at path in imageView, decoded for about width x height pixels. */
    public abstract void display(ImageView imageView, String path, int loadingResId, int failResId, int width, int height, DisplayDelegate delegate);

    /** Loads the image at path for the caller. */
    public abstract void download(String path, DownloadDelegate delegate);

    /** Stops loading while the activity is paused. */
    public abstract void pause(Activity activity);

    /** Goes on loading when the activity resumes. */
    public abstract void resume(Activity activity);

    /** Told when a display finished (the project's loader reports nothing through it). */
    public interface DisplayDelegate {
    }

    /** Told when a download finished (the project's loader reports nothing through it). */
    public interface DownloadDelegate {
    }
}
