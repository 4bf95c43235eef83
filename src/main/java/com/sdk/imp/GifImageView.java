/*
 * Plays an animated GIF in an ImageView. loadGif parses a stream into a decoder, and a background
 * FrameThread runs decodeLoop, which decodes frames, posts each one to the main thread for display
 * and sleeps for the frame delay. canStart refuses to start while a FrameThread is recorded in the
 * lock-guarded frameThread field. stopPlayback runs on detaching from the window, or on a touch
 * when stopOnTouch is set. It clears the flags, interrupts the thread and posts cleanupTask, which
 * drops the frame and decoder on the main thread.
 */
package com.sdk.imp;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import java.io.InputStream;
import java.lang.ref.WeakReference;

public class GifImageView extends ImageView implements View.OnTouchListener {
   private final Handler mainHandler = new Handler(Looper.getMainLooper());
   private FrameProvider frameProvider = null;
   /**
    * ready lets the loop run for a single frame while not playing, so a loaded GIF shows its first
    * image.
    */
   private boolean ready;
   private long frameDelay = -1L;
   private boolean playing;
   private PlaybackListener stateListener = null;
   private FrameListener frameListener = null;
   private boolean stopOnTouch;
   private Object lock = new Object();
   private GifDecoder decoder;
   private Bitmap currentFrame;
   /**
    * Runs on the main thread and skips recycled bitmaps.
    */
   private final Runnable frameUpdater = new Runnable() {
      public final void run() {
         if (GifImageView.this.currentFrame != null && !GifImageView.this.currentFrame.isRecycled()) {
            GifImageView.this.setImageBitmap(GifImageView.this.currentFrame);
         }
      }
   };
   private boolean stopRequested;
   /**
    * Posted to the main thread by stopPlayback and, when a stop was requested, by the end of
    * decodeLoop. It resets stopRequested so that a later stop can clean up again.
    */
   private final Runnable cleanupTask = new Runnable() {
      public final void run() {
         GifImageView.this.currentFrame = null;
         GifImageView.this.decoder = null;
         synchronized(GifImageView.this.lock) {
            GifImageView.this.frameThread = null;
         }

         GifImageView.this.stopRequested = false;
      }
   };
   private FrameThread frameThread;

   public GifImageView(Context context) {
      super(context);
   }

   public GifImageView(Context context, AttributeSet attrs) {
      super(context, attrs);
   }

   public final void loadGif(InputStream gifStream) {
      this.decoder = new GifDecoder();
      try {
         this.decoder.read(gifStream);
      } catch (Exception e) {
         this.decoder = null;
         e.getMessage();
         return;
      }

      if (this.playing) {
         this.startThread();
      } else if (this.decoder.getFrameCount() != 0 && this.decoder.isReady() && !this.playing) {
         // show the first frame without starting playback
         this.ready = true;
         this.startThread();
      }

   }

   public final void play() {
      this.playing = true;
      this.startThread();
   }

   public final boolean isPlaying() {
      return this.playing;
   }

   private void stopPlayback() {
      this.playing = false;
      this.ready = false;
      // Read by decodeLoop when it exits, so a loop that outlives the interrupt also posts
      // cleanup.
      this.stopRequested = true;
      this.playing = false;
      synchronized(this.lock) {
         if (this.frameThread != null) {
            // The interrupt cuts a sleep short; releaseView keeps a thread that has not reached
            // run from finding the view.
            this.frameThread.interrupt();
            this.frameThread.releaseView();
            this.frameThread = null;
         }

      }

      this.mainHandler.post(this.cleanupTask);
   }

   private boolean canStart() {
      return (this.playing || this.ready) && this.decoder != null && this.frameThread == null;
   }

   public final void decodeLoop() {
      // Keeps a local reference because cleanupTask may null the field while this loop still runs.
      GifDecoder decoder = this.decoder;
      while(this.playing || this.ready) {
         boolean hasNext = decoder.advance();

         long decodeTimeMs;
         try {
            long startTime = System.nanoTime();
            this.currentFrame = decoder.getNextFrame();
            if (this.frameProvider != null) {
               this.currentFrame = this.frameProvider.provideFrame();
            }

            decodeTimeMs = (System.nanoTime() - startTime) / 1000000L;

            try {
               this.mainHandler.post(this.frameUpdater);
            } catch (ArrayIndexOutOfBoundsException | IllegalArgumentException ignored) {
            }
         } catch (ArrayIndexOutOfBoundsException | IllegalArgumentException e) {
           decodeTimeMs = 0;
         }

         // Clears ready after one frame, so a ready-only run shows a single frame and exits just
         // below because playing is false.
         this.ready = false;
         if (!this.playing || !hasNext) {
            this.playing = false;
            break;
         }

         try {
            // Subtracts decode time from the frame's delay: a 100 ms delay after 30 ms of decoding
            // sleeps 70 ms, while 120 ms of decoding gives -20 and no sleep. A positive frameDelay
            // replaces the sleep length, but only when the computed delay is positive.
            int delayMs = (int)((long)decoder.getNextDelay() - decodeTimeMs);
            if (delayMs > 0) {
               Thread.sleep(this.frameDelay > 0L ? this.frameDelay : (long)delayMs);
            }
         } catch (InterruptedException ignored) {
         }

         if (!this.playing) {
            break;
         }
      }

      if (this.stopRequested) {
         this.mainHandler.post(this.cleanupTask);
      }

      // Clears the slot under the lock so that canStart accepts a new thread.
      synchronized(this.lock) {
         this.frameThread = null;
      }
   }

   public boolean onTouch(View view, MotionEvent event) {
      if (event.getAction() == MotionEvent.ACTION_DOWN && this.stopOnTouch) {
         this.stopPlayback();
      }

      // Returns false, so the touch is not consumed here.
      return false;
   }

   protected void onDetachedFromWindow() {
      super.onDetachedFromWindow();
      this.stopPlayback();
   }

   private void startThread() {
      if (this.canStart()) {
         synchronized(this.lock) {
            this.frameThread = new FrameThread(this);
            this.frameThread.start();
         }
      }

   }

   public interface FrameListener {
   }

   public interface PlaybackListener {
   }

   static final class FrameThread extends Thread {
      /**
       * Held weakly so that a running thread does not by itself keep the view alive.
       */
      private WeakReference<GifImageView> viewRef;

      public FrameThread(GifImageView view) {
         this.viewRef = new WeakReference<>(view);
      }

      public final void run() {
         super.run();
         if (this.viewRef != null) {
            GifImageView view = this.viewRef.get();
            if (view != null) {
               view.decodeLoop();
            }
         }

      }

      public final void releaseView() {
         if (this.viewRef != null) {
            this.viewRef.clear();
            this.viewRef = null;
         }

      }
   }

   public interface FrameProvider {
      Bitmap provideFrame();
   }
}
