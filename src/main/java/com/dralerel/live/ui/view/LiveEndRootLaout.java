/*
 * Shows the end-of-live screen: the host's avatar and name, three stat rows for duration, audience
 * and diamonds, and a button that saves a screenshot of the screen. bindData creates each row on
 * its first call and only updates the value on later calls. It then sets every name label to the
 * widest name plus 1dp so the values line up. Saving draws the view to a bitmap on the UI thread,
 * writes a JPEG on a background executor, then posts the media scan and a toast back to the UI
 * thread.
 */
package com.dralerel.live.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.DraleRel.supplier.config.SysMediaPath;
import com.peldavo.gids.baselibs.image.ImageLoader;
import com.peldavo.gids.baselibs.utils.BitmapUtils;
import com.peldavo.gids.baselibs.utils.ScreenUtils;
import com.peldavo.gids.baselibs.utils.ToastUtils;
import com.peldavo.gids.baselibs.utils.thread.BackgroundExecutor;
import com.peldavo.gids.baselibs.utils.thread.ThreadUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.dralerel.live.R;
import com.dralerel.live.data.bean.LiveEndBean;

import java.io.File;

public class LiveEndRootLaout extends RelativeLayout implements View.OnClickListener {
    /**
     * Found in onFinishInflate. bindData and applyColumnWidth use it without a null check, so the
     * inflated XML must contain this id.
     */
    private LinearLayout dataContainer;

    /**
     * Describes one summary row: icon, name string, top margin dimension, view id and value text.
     * The with setters return this for chaining, and a marginResId of 0 means no top margin.
     */
    private class DataItemSpec {
        public int dataResId;
        public int idResId;
        public int marginResId;
        public int nameResId;
        public String dataText;

        public DataItemSpec(int dataResId, int nameResId, int marginResId) {
            this.dataResId = dataResId;
            this.nameResId = nameResId;
            this.marginResId = marginResId;
        }

        public DataItemSpec withViewId(int idResId) {
            this.idResId = idResId;
            return this;
        }

        public DataItemSpec withData(String data) {
            this.dataText = data;
            return this;
        }
    }

    public LiveEndRootLaout(Context context) {
        super(context);
    }

    public LiveEndRootLaout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LiveEndRootLaout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        View savePic = findViewById(R.id.save_pic);
        if (savePic != null) {
            savePic.setOnClickListener(this);
        }
        dataContainer = (LinearLayout) findViewById(R.id.live_data_layout);
    }

    public void setUser(String avatar, String name) {
        SimpleDraweeView avatarView = (SimpleDraweeView) findViewById(R.id.user_avatar);
        if (avatarView != null) {
            ImageLoader.load(avatarView, avatar);
        }
        TextView nameTV = (TextView) findViewById(R.id.user_name);
        if (nameTV != null) {
            nameTV.setText(name);
        }
    }

    /**
     * The order of these calls sets the row order on first bind: duration first with no margin,
     * then audience and diamonds each 30dp below the row above.
     */
    public void bindData(LiveEndBean LiveEndBean) {
        DataItemSpec liveDuration = new DataItemSpec(R.drawable.ic_live_duration, R.string.live_duration, 0);
        liveDuration.withData(ScreenUtils.format(LiveEndBean.getDuration())).withViewId(R.id.live_data_duration);
        int maxWidth = addDataItem(liveDuration);


        DataItemSpec audienceNum = new DataItemSpec(R.drawable.ic_live_audience, R.string.live_audience_count, R.dimen.dimen_30dp);
        audienceNum.withData(ScreenUtils.format(LiveEndBean.getAudienceNum())).withViewId(R.id.live_data_audience);
        int nameWidth = addDataItem(audienceNum);
        maxWidth = Math.max(maxWidth, nameWidth);

        DataItemSpec diamondCount = new DataItemSpec(R.drawable.ic_live_diamond, R.string.live_diamond_count, R.dimen.dimen_30dp);
        diamondCount.withData(ScreenUtils.format(LiveEndBean.getDiamondCount())).withViewId(R.id.live_data_diamond);
        nameWidth = addDataItem(diamondCount);
        maxWidth = Math.max(maxWidth, nameWidth);


        // For example, names measuring 120, 96 and 150 px give every row 150 px plus 1dp in
        // pixels. The extra 1dp sits on top of the width that getNameWidth truncated to int.
        maxWidth += getResources().getDimensionPixelOffset(R.dimen.dimen_1dp);
        applyColumnWidth(maxWidth);

    }

    /**
     * Finds each row by the id that addDataItem gave it. A row that was never created is skipped.
     */
    private void applyColumnWidth(int maxWidth) {

        LiveEndDataItem durationItem = (LiveEndDataItem) dataContainer.findViewById(R.id.live_data_duration);
        if (durationItem != null) {
            durationItem.setNameWidth(maxWidth);
        }
        LiveEndDataItem audienceItem = (LiveEndDataItem) dataContainer.findViewById(R.id.live_data_audience);
        if (audienceItem != null) {
            audienceItem.setNameWidth(maxWidth);
        }
        LiveEndDataItem diamondItem = (LiveEndDataItem) dataContainer.findViewById(R.id.live_data_diamond);
        if (diamondItem != null) {
            diamondItem.setNameWidth(maxWidth);
        }
    }

    /**
     * Looking rows up by id lets bindData run again without adding duplicate rows. It returns the
     * row's name width whether the row is new or reused.
     */
    public int addDataItem(DataItemSpec spec) {
        // Every row gets a fixed 25dp height and a wrap-content width.
        int height = getResources().getDimensionPixelOffset(R.dimen.dimen_25dp);
        LiveEndDataItem addItem = (LiveEndDataItem) dataContainer.findViewById(spec.idResId);
        if (addItem == null) {
            addItem = LiveEndDataItem.newInstance(getContext(), dataContainer);
            addItem.setId(spec.idResId);

            addItem.bind(spec.dataResId, spec.nameResId, spec.dataText);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height);
            if (spec.marginResId == 0) {
                layoutParams.topMargin = 0;
            } else {
                layoutParams.topMargin = getResources().getDimensionPixelOffset(spec.marginResId);
            }
            dataContainer.addView(addItem, layoutParams);
        } else {
            addItem.setData(spec.dataText);
        }
        return addItem.getNameWidth();
    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        if (v.getId() == R.id.save_pic) {
            saveScreenshot();
        }
    }

    private void saveScreenshot() {
        // Drawing has to happen on the UI thread, so only the file write moves to the background.
        // If the view has not been laid out yet, its zero width or height makes createBitmap
        // throw.
        Bitmap bm = captureView(this);

        BackgroundExecutor.getInstance().execute(() -> {
            saveBitmap(bm);
        });
    }


    private void saveBitmap(Bitmap bm) {
        // Gives a path such as <pictures dir>/Screenshots/Risapp_<current millis>.jpg. Two saves
        // in the same millisecond get the same name.
        String path = buildPicPath(".jpg");
        BitmapUtils.saveBitmap(bm, path);
        ThreadUtils.runOnUiThread(() -> {
            onSaved(path);
        });
    }

    private void onSaved(String path) {
        // The scan and the toast touch the Context, so they run back on the UI thread.
        SysMediaPath.SendMedieStoreScan(getContext(), path);
        ToastUtils.showToast(getContext(), R.string.save_media_sucess);
    }

    private static Bitmap captureView(View view) {
        // ARGB_8888 uses 4 bytes per pixel. For example, a 1080 x 1920 view needs 8,294,400 bytes.
        Bitmap bm = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas can = new Canvas(bm);
        view.draw(can);
        return bm;
    }

    public static String buildPicPath(String format) {
        String pic_name = "Risapp_" + System.currentTimeMillis();

        String path = getPicDownLoadPath();
        File dir = new File(path);
        if (!dir.exists())
            dir.mkdirs();
        path = path + pic_name + format;
        return path;
    }

    public static String getPicDownLoadPath() {
        // The returned path ends with a separator, so buildPicPath can append the file name
        // directly.
        String path = SysMediaPath.SYS_PATH_PICTURES.getMediaPath() + File.separator + "Screenshots";
        return path + File.separator;
    }
}
