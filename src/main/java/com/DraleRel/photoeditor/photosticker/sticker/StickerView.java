/*
 * Draws the child views (the photo) and then every sticker in list order, so the last one in the
 * list is on top. A touch picks the topmost sticker under it, makes it current and moves it to the
 * end of the list. Later moves drag it with one finger, or scale and rotate it about its centre
 * with two. The listener is told of additions, touches, deselections and taps on empty space. save
 * renders the same scene, without the selection border, into a JPEG.
 */
package com.DraleRel.photoeditor.photosticker.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds the photo (as a child view) and draws the stickers over it. One finger drags the touched
 * sticker, two fingers scale and rotate it; a tap on empty space deselects.
 */
public class StickerView extends FrameLayout {

    public interface OnStickerListener {
        void onStickerAdded(Sticker sticker);

        void onStickerTouched(Sticker sticker);

        void onStickerDeselected(Sticker sticker);

        void onEmptyAreaTapped();
    }

    /**
     * List order is the drawing order, last on top; getStickers hands out this live list.
     */
    private final List<Sticker> stickers = new ArrayList<>();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnStickerListener listener;
    /**
     * Null when nothing is selected.
     */
    private Sticker current;

    private float lastX;
    private float lastY;
    private float lastDistance;
    private float lastAngle;
    /**
     * Set when a second finger goes down and cleared only by the next ACTION_DOWN, so lifting one
     * finger does not switch back to dragging.
     */
    private boolean multiTouch;

    public StickerView(Context context) {
        this(context, null);
    }

    public StickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setStickerListener(OnStickerListener listener) {
        this.listener = listener;
    }

    public boolean isEmpty() {
        return stickers.isEmpty();
    }

    public List<Sticker> getStickers() {
        return stickers;
    }

    /** Adds a sticker centred on the view, scaled down to at most half the view, and selects it. */
    public void addSticker(Sticker sticker) {
        // Before layout the view has no size, so the screen size stands in for it.
        float w = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        float h = getHeight() > 0 ? getHeight() : getResources().getDisplayMetrics().heightPixels;
        // Fits the sticker into half the view and never scales it up: in a 1000x800 view an
        // 800x200 sticker gets min(1, 0.625, 2) = 0.625.
        float scale = Math.min(1F, Math.min(w / 2F / sticker.getWidth(), h / 2F / sticker.getHeight()));
        // Resetting throws away any earlier placement, so a sticker added again is centred anew.
        sticker.getMatrix().reset();
        sticker.getMatrix().postScale(scale, scale);
        // Continuing that example, the 500x125 result is placed at (250, 337.5).
        sticker.getMatrix().postTranslate((w - sticker.getWidth() * scale) / 2F, (h - sticker.getHeight() * scale) / 2F);
        stickers.add(sticker);
        current = sticker;
        if (listener != null) listener.onStickerAdded(sticker);
        invalidate();
    }

    /** Redraws a sticker whose content changed, keeping its centre. */
    public void updateSticker(Sticker sticker) {
        // A sticker not in the list is added and centred; one already in it keeps its matrix and
        // is only redrawn.
        if (!stickers.contains(sticker)) {
            addSticker(sticker);
            return;
        }
        invalidate();
    }

    /** Removes the last added sticker. */
    public void undo() {
        if (stickers.isEmpty()) return;
        // Touching a sticker moves it to the end of the list, so this removes the one added or
        // touched most recently.
        Sticker removed = stickers.remove(stickers.size() - 1);
        if (removed == current) {
            current = null;
            if (listener != null) listener.onStickerDeselected(removed);
        }
        // Release comes after removal, so the released sticker is never drawn again.
        removed.release();
        invalidate();
    }

    /**
     * Clears the list without invalidating or calling the listener.
     */
    public void release() {
        for (Sticker s : stickers) {
            s.release();
        }
        stickers.clear();
        current = null;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children first, so the stickers are painted over the photo.
        super.dispatchDraw(canvas);
        drawStickers(canvas, true);
    }

    private void drawStickers(Canvas canvas, boolean withBorder) {
        for (Sticker s : stickers) {
            s.draw(canvas);
        }
        if (withBorder && current != null) {
            RectF r = current.getMappedBounds();
            canvas.drawRect(r, borderPaint);
        }
    }

    private Sticker findSticker(float x, float y) {
        // Searches from the top of the list down, so where stickers overlap the one drawn on top
        // wins.
        for (int i = stickers.size() - 1; i >= 0; i--) {
            if (stickers.get(i).contains(x, y)) return stickers.get(i);
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                multiTouch = false;
                lastX = event.getX();
                lastY = event.getY();
                Sticker hit = findSticker(lastX, lastY);
                // On an empty spot, the deselect callback fires only if something was selected;
                // the empty-tap callback always fires.
                if (hit == null) {
                    Sticker old = current;
                    current = null;
                    if (old != null && listener != null) listener.onStickerDeselected(old);
                    if (listener != null) listener.onEmptyAreaTapped();
                    invalidate();
                    return true;
                }
                current = hit;
                // Touched sticker comes to the top
                stickers.remove(hit);
                stickers.add(hit);
                if (listener != null) listener.onStickerTouched(hit);
                invalidate();
                return true;
            }
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger starts scaling and rotating only while a sticker is selected. It
                // records the starting distance and angle between the first two pointers.
                if (current != null && event.getPointerCount() >= 2) {
                    multiTouch = true;
                    lastDistance = distance(event);
                    lastAngle = angle(event);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (current == null) return true;
                if (multiTouch && event.getPointerCount() >= 2) {
                    float d = distance(event);
                    float a = angle(event);
                    // The pivot is taken again on each move, so scale and rotation follow the
                    // sticker's current centre.
                    float[] c = current.getMappedCenter();
                    // Skips scaling when the fingers started on the same spot, which would divide
                    // by zero.
                    if (lastDistance > 0) {
                        // Fingers 100 px apart that move to 120 px apart scale the sticker by 1.2.
                        // An angle going from 30 to 40 degrees turns it by 10.
                        float s = d / lastDistance;
                        current.getMatrix().postScale(s, s, c[0], c[1]);
                    }
                    current.getMatrix().postRotate(a - lastAngle, c[0], c[1]);
                    lastDistance = d;
                    lastAngle = a;
                } else if (!multiTouch) {
                    // Drags by the movement since the last event, so each step moves the sticker
                    // along with the finger.
                    current.getMatrix().postTranslate(event.getX() - lastX, event.getY() - lastY);
                    lastX = event.getX();
                    lastY = event.getY();
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private static float distance(MotionEvent e) {
        // Only the first two pointers count; extra fingers are ignored.
        float dx = e.getX(0) - e.getX(1);
        float dy = e.getY(0) - e.getY(1);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    private static float angle(MotionEvent e) {
        // atan2 gives -180..180 degrees. Going from 179 to -179 yields -358, which turns the
        // sticker the same way as +2.
        return (float) Math.toDegrees(Math.atan2(e.getY(0) - e.getY(1), e.getX(0) - e.getX(1)));
    }

    /**
     * Writes a JPEG to out: the given bitmap if there is one, else what this view shows (the photo
     * with its stickers, without the selection frame).
     */
    public boolean save(File out, Bitmap bitmap) {
        Bitmap toWrite = bitmap;
        boolean created = false;
        if (toWrite == null) {
            // createBitmap needs a size of at least 1, so an unlaid-out view still gets a 1x1
            // image.
            int w = Math.max(1, getWidth());
            int h = Math.max(1, getHeight());
            toWrite = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            created = true;
            Canvas canvas = new Canvas(toWrite);
            // Black fills any area the photo does not cover, since JPEG has no transparency.
            canvas.drawColor(Color.BLACK);
            // super.dispatchDraw draws only the child views, bypassing this class's override;
            // drawStickers(false) then adds the stickers without the selection border.
            super.dispatchDraw(canvas);
            drawStickers(canvas, false);
        }
        FileOutputStream fos = null;
        try {
            File parent = out.getParentFile();
            // Missing folders are created first; if that fails, opening the stream throws
            // FileNotFoundException, an IOException, and the method returns false.
            if (parent != null && !parent.exists()) parent.mkdirs();
            fos = new FileOutputStream(out);
            // Quality 95 of 100; the result is whatever compress reports.
            return toWrite.compress(Bitmap.CompressFormat.JPEG, 95, fos);
        } catch (IOException e) {
            return false;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ignored) {
                }
            }
            // Only the bitmap made here is recycled; a bitmap passed in by the caller stays
            // usable.
            if (created) toWrite.recycle();
        }
    }
}
