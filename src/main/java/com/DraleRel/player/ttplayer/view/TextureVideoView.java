package com.DraleRel.player.ttplayer.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.TextureView;

/**
 * TextureView that scales the video frame to the view (layout 0: fit inside keeping the aspect
 * ratio, 1: fill the view, cropping, 2: fit to width/height, stretching) and that can keep its
 * SurfaceTexture when it is detached, so a player can go on rendering into it.
 */
public class TextureVideoView extends TextureView {

    private int textureLayout = 0;
    private int videoWidth;
    private int videoHeight;
    private boolean reuseSurfaceTexture;
    private SurfaceTexture keptTexture;
    private SurfaceTextureListener outerListener;

    public TextureVideoView(Context context) {
        super(context);
        init();
    }

    public TextureVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TextureVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // drawn in software (no hardware layer) the texture would clear what lies under it: show the black of a video instead
        setDrawingCacheBackgroundColor(Color.BLACK);
        super.setSurfaceTextureListener(new SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                if (reuseSurfaceTexture && keptTexture != null && keptTexture != surface) {
                    // give the kept texture back to the view, the player still renders into it
                    setSurfaceTexture(keptTexture);
                    surface = keptTexture;
                }
                keptTexture = surface;
                if (outerListener != null) {
                    outerListener.onSurfaceTextureAvailable(surface, width, height);
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                updateTransform();
                if (outerListener != null) {
                    outerListener.onSurfaceTextureSizeChanged(surface, width, height);
                }
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                boolean release = outerListener == null || outerListener.onSurfaceTextureDestroyed(surface);
                if (release) {
                    keptTexture = null;
                }
                return release;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
                if (outerListener != null) {
                    outerListener.onSurfaceTextureUpdated(surface);
                }
            }
        });
    }

    @Override
    public void setSurfaceTextureListener(SurfaceTextureListener listener) {
        this.outerListener = listener;
    }

    public void setTextureLayout(int layout) {
        this.textureLayout = layout;
        updateTransform();
    }

    public void setReuseSurfaceTexture(boolean reuse) {
        this.reuseSurfaceTexture = reuse;
    }

    public boolean isReuseSurfaceTexture() {
        return reuseSurfaceTexture;
    }

    /**
     * Frees the kept texture when asked to; the next availability callback then brings a new one.
     */
    public void releaseSurfaceTexture(boolean release) {
        if (release && keptTexture != null) {
            if (keptTexture != getSurfaceTexture()) {
                keptTexture.release();
            }
            keptTexture = null;
        }
    }

    public void setVideoSize(int width, int height) {
        if (width <= 0 || height <= 0) {
            return;
        }
        this.videoWidth = width;
        this.videoHeight = height;
        updateTransform();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateTransform();
    }

    private void updateTransform() {
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        if (viewWidth <= 0 || viewHeight <= 0 || videoWidth <= 0 || videoHeight <= 0) {
            return;
        }
        float scaleX = 1f;
        float scaleY = 1f;
        float viewRatio = (float) viewWidth / viewHeight;
        float videoRatio = (float) videoWidth / videoHeight;
        if (textureLayout == 0) {
            // fit inside
            if (videoRatio > viewRatio) {
                scaleY = viewRatio / videoRatio;
            } else {
                scaleX = videoRatio / viewRatio;
            }
        } else if (textureLayout == 1) {
            // fill, crop
            if (videoRatio > viewRatio) {
                scaleX = videoRatio / viewRatio;
            } else {
                scaleY = viewRatio / videoRatio;
            }
        }
        Matrix matrix = new Matrix();
        matrix.setScale(scaleX, scaleY, viewWidth / 2f, viewHeight / 2f);
        setTransform(matrix);
    }
}
