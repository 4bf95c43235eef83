/*
 * Android view that plays video through a CallbackPlayer engine drawing onto a TextureView
 * surface. Inflation creates the engine and wires the texture listener. When the texture becomes
 * available, a Surface is made and handed to the engine; when it is destroyed without reuse, the
 * engine is detached before the surface is released. Engine state events pass through a listener
 * list that also toggles the view's active or inactive play state, and size changes from the
 * engine resize both the base view and the texture.
 */
package com.DraleRel.player.ttplayer;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Size;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;

import com.DraleRel.player.ttplayer.engine.CallbackPlayer;
import com.DraleRel.R;
import com.DraleRel.player.ttplayer.engine.EnginePlayer;
import com.DraleRel.player.ttplayer.view.TextureVideoView;
import com.DraleRel.supplier.impl.FeedIdEncoder;
import com.DraleRel.supplier.player.GestureCallback;
import com.DraleRel.supplier.player.PlayerEntity;
import com.DraleRel.supplier.player.PlayerView;
import com.DraleRel.supplier.player.listener.PlayerListenerList;

public class TTPlayerView extends PlayerView
        implements TextureView.SurfaceTextureListener, EnginePlayer.PlayerCallback {
    private CallbackPlayer engine;
    private TextureVideoView textureView;
    private Surface surface;
    private int videoWidth;
    private int videoHeight;


    public TTPlayerView(Context context) {
        super(context);
    }

    public TTPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TTPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public static PlayerView inflateView(Context context) {
        // The cast requires the root of layout_ttplayer_view to be a TTPlayerView; onFinishInflate
        // runs during inflation, so the returned view already has its engine.
        return (TTPlayerView) View.inflate(context, R.layout.layout_ttplayer_view, null);
    }

    private void initEngine(Context context) {
        if (engine == null) {
            engine = new CallbackPlayer(getPlayerStateListenrPorxy());
            engine.setCallback(this);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initEngine(getContext());
        textureView = findViewById(R.id.textureView);
        // textureView is only found here, so later uses of it without a null check assume the view
        // came from the layout; surface reuse starts enabled.
        textureView.setTextureLayout(0);
        textureView.setReuseSurfaceTexture(true);
        textureView.setSurfaceTextureListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public boolean play(String url) {
        // The id passed as videoID is derived by FeedIdEncoder from the inherited video's id, so
        // video must be set before play is called.
        return playVideo(url, FeedIdEncoder.getPlayPosition(video.getId()));
    }

    @Override
    public boolean playVideo(String url, int videoID) {
        // Returns false without touching the engine for an empty url or before the engine exists.
        if (TextUtils.isEmpty(url)) return false;

        if (engine != null) {
            return engine.playUrl(getContext(), video.getId(), url, videoID);
        }
        return false;
    }

    private void releaseSurface() {
        // Acts only when both the texture view and the surface exist, and nulls the field, so a
        // second call does nothing.
        if (textureView != null && surface != null) {
            textureView.releaseSurfaceTexture(true);
            surface.release();
            surface = null;
        }
    }

    @Override
    public void release() {
        if (engine != null) {
            engine.release();
        }
        releaseSurface();
    }

    @Override
    public void setSurfaceViewReuse(boolean isReuse) {
        if (textureView != null) {
            textureView.setReuseSurfaceTexture(isReuse);
        }
    }

    @Override
    public void setScaleModeFit() {
        if (textureView != null) {
            textureView.setTextureLayout(2);
        }
    }


    @Override
    public PlayerEntity getPlayerEntity() {
        return engine;
    }

    @Override
    public void setPlayerCtrl(GestureCallback ctrl) {
        super.setPlayerCtrl(ctrl);
        if (engine != null)
            engine.setListener(ctrl);
    }

    @Override
    public String getPlaySdkDeviceId() {
        if (engine != null) {
            return engine.getDeviceId();
        }
        return "";
    }

    @Override
    public void setSurfaceSize(Size videoSize) {
        // These locals shadow the fields, which keep the last size from onVideoSizeChanged; only
        // the texture view is resized here.
        int videoWidth = videoSize.getWidth();
        int videoHeight = videoSize.getHeight();
        textureView.setVideoSize(videoWidth, videoHeight);

    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        // A surface is made only once; while one exists, later available textures are ignored.
        if (surface == null) {
            surface = new Surface(surfaceTexture);
            if (engine != null)
                engine.setSurface(getContext(), surface);
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        // a reused texture is kept alive
        if (textureView.isReuseSurfaceTexture()) {
            return false;
        }
        // The engine is detached from the surface before the old surface is released, and
        // returning true lets the TextureView release the texture.
        Surface oldSurface = surface;
        surface = null;
        if (engine != null)
            engine.setSurface(getContext(), null);
        if (oldSurface != null)
            oldSurface.release();
        return true;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {

    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

    }

    @Override
    public void onVideoSizeChanged(int width, int height) {

        this.videoWidth = width;
        this.videoHeight = height;
        updateVideoSize(videoWidth, videoHeight);
        textureView.setVideoSize(videoWidth, videoHeight);
    }

    @Override
    public void onVideoSizeReady(int videoWidth, int videoHeight) {
    }

    private PlayerListenerList getPlayerStateListenrPorxy() {
        // This list is also stored in the inherited stateListener field. Each override calls the
        // list's own handler first, then marks play active on start and resume, and inactive on
        // pause, stop and completion.
        stateListener = new PlayerListenerList() {
            @Override
            public void onStarted() {
                super.onStarted();
                onPlayActive();
            }

            @Override
            public void onPaused() {
                super.onPaused();
                onPlayInactive();
            }

            @Override
            public void onResumed() {
                super.onResumed();
                onPlayActive();
            }

            @Override
            public void onStopped() {
                super.onStopped();
                onPlayInactive();
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
                onPlayInactive();
            }
        };
        return stateListener;
    }
}
