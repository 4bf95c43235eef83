package com.sdk.imp;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Movie;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes an animated GIF for GifImageView with the platform's Movie decoder and hands it out as
 * a sequence of frames sampled every FRAME_DELAY_MS over the animation's duration (a still GIF is
 * one frame). advance() steps to the next frame and says whether more follow it.
 */
public class GifDecoder {
    /** Time between two sampled frames, in ms. */
    private static final int FRAME_DELAY_MS = 100;

    private Movie movie;
    private int frameCount;
    private int framePointer = -1;

    /**
     * Reads the whole stream and closes it. Throws when it is not a decodable GIF.
     */
    public void read(InputStream in) throws IOException {
        if (in == null) {
            throw new IOException("no gif stream");
        }
        byte[] data;
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[16 * 1024];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            data = out.toByteArray();
        } finally {
            IntentHelper.closeQuietly(in);
        }
        Movie decoded = Movie.decodeByteArray(data, 0, data.length);
        if (decoded == null || decoded.width() <= 0 || decoded.height() <= 0) {
            throw new IOException("not a gif");
        }
        movie = decoded;
        int duration = Math.max(0, decoded.duration());
        frameCount = Math.max(1, (duration + FRAME_DELAY_MS - 1) / FRAME_DELAY_MS);
        framePointer = -1;
    }

    public boolean isReady() {
        return movie != null;
    }

    public int getFrameCount() {
        return frameCount;
    }

    /**
     * Moves to the next frame (the first one on the first call).
     *
     * @return true when another frame follows the new current one
     */
    public boolean advance() {
        if (movie == null) {
            return false;
        }
        if (framePointer < frameCount - 1) {
            framePointer++;
        }
        return framePointer < frameCount - 1;
    }

    /**
     * The current frame as a new bitmap.
     */
    public Bitmap getNextFrame() {
        if (movie == null) {
            return null;
        }
        int index = Math.max(0, framePointer);
        Bitmap frame = Bitmap.createBitmap(movie.width(), movie.height(), Bitmap.Config.ARGB_8888);
        movie.setTime(index * FRAME_DELAY_MS);
        movie.draw(new Canvas(frame), 0f, 0f);
        return frame;
    }

    /** Delay before the next frame, in ms. */
    public int getNextDelay() {
        return FRAME_DELAY_MS;
    }
}
