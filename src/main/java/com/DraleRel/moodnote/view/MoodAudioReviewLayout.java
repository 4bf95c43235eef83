/*
 * A preview row for a recorded audio file, with a delete button. bind stores the path and duration
 * and hands them, together with the file name, to the embedded audio view. As an upload item, it
 * sends the local file under the "moodnote" key, keeps the remote url given to setUrl, and
 * describes the file as an UploadMedia. Deleting first tells the delete listener, passing this
 * layout, and then removes the file from disk.
 */
package com.DraleRel.moodnote.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.DraleRel.R;
import com.DraleRel.home.view.FeedAudioLayout;
import com.DraleRel.upload.UploadCallback;
import com.DraleRel.upload.UploadManager;
import com.peldavo.gids.baselibs.utils.FileHelper;
import com.peldavo.gids.baselibs.utils.FileUtils;
import com.peldavo.dralerel.bean.medias.UploadMedia;
import com.peldavo.dralerel.callback.permission.UploadItem;

import java.io.File;

public class MoodAudioReviewLayout extends LinearLayout implements View.OnClickListener,UploadItem {

    public MoodAudioReviewLayout(Context context) {
        super(context);
    }

    public MoodAudioReviewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MoodAudioReviewLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Because there is no parent root, layout_* attributes on the XML root are ignored, and the
     * caller must add the view to a container.
     */
    public static MoodAudioReviewLayout inflate(Context context) {
        return (MoodAudioReviewLayout) LayoutInflater.from(context).inflate(R.layout.layout_mood_audio_preview_layout, null, false);
    }


    private FeedAudioLayout audioLayout;
    private ImageView deleteButton;

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        audioLayout = findViewById(R.id.audio_layout);
        deleteButton = findViewById(R.id.img_audio_del);

        if (deleteButton != null) {
            deleteButton.setOnClickListener(this);
        }
    }

    private String audioPath;
    private int duration;

    /**
     * upload and getData build a File from audioPath, so bind must be called first; a null path
     * makes the File constructor throw NullPointerException.
     */
    public void bind(String path, int dur) {
        this.audioPath = path;
        this.duration = dur;

        if (audioLayout != null) {
            String audioName = FileUtils.getFileName(path);
            audioLayout.bind(audioName, path, dur);
        }

    }

    private String url;

    public void setUrl(String nurl) {
        url = nurl;
    }

    /**
     * Both a null url and an empty url count as having no url.
     */
    public boolean hasUrl() {
        return !TextUtils.isEmpty(url);
    }

    public void upload(UploadCallback callback) {
        File uploadFile = new File(audioPath);
        UploadManager.getInstance().uploadWithKey("moodnote", uploadFile, callback);
    }

    public void performDelete() {
        // Goes through the normal click path; if the layout has no delete button, both are null
        // and onClick returns without doing anything.
        onClick(deleteButton);
    }

    public void setDeleteListener(View.OnClickListener deletelistener) {
        clickListener = deletelistener;
    }

    private View.OnClickListener clickListener;

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }

        if (v == deleteButton) {
            if (clickListener != null) {
                clickListener.onClick(this);
            }

            FileHelper.deleteFile(audioPath);
        }
    }

    @Override
    public UploadMedia getData() {
        UploadMedia bean = new UploadMedia();
        // dlurl is always empty, and url is whatever setUrl last stored.
        bean.dlurl = "";
        bean.url = url;
        bean.duration = duration;
        bean.md5 = FileUtils.getFileMd5(audioPath);
        // File.length returns a long, so the cast to int keeps only the low 32 bits for files
        // larger than Integer.MAX_VALUE bytes.
        bean.size = (int) new File(audioPath).length();

        return bean;
    }

    @Override
    public int getType() {
        return 5;
    }
}
