/*
 * Image view that draws crop highlights over the photo and lets the user drag or resize them.
 * Every change to the image transform (layout, zoom, pan) is copied into each highlight's matrix,
 * so the boxes stay fixed to the image. Touches follow a cycle: down picks the first highlight
 * under the finger and move feeds it deltas. Up zooms so that box fills about 60% of the view,
 * then recenters. highlightViews is public and read directly by the crop fragment and presenter.
 */
package com.DraleRel.photoeditor.photocrop.crop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.util.ArrayList;

public class CropImageView extends ImageViewTouchBase {
  public ArrayList<HighlightView> highlightViews = new ArrayList<HighlightView>();

  private float lastX;
  private float lastY;
  /**
   * Highlight being dragged; set on ACTION_DOWN and cleared on ACTION_UP.
   */
  HighlightView currentHighlight;
  /**
   * Pointer that started the drag; moves reported for other pointers are ignored.
   */
  private int pointerId;
  /**
   * Hit code from getHit, passed unchanged to handleMotion.
   */
  private int hitMode;

  public CropImageView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  public CropImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public CropImageView(Context context) {
    super(context);
  }

  @Override
  protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    super.onLayout(changed, left, top, right, bottom);
    if (displayedBitmap.getBitmap() != null) {
      for (HighlightView hv : highlightViews) {
        // Layout may change the base transform, so each highlight takes the whole current matrix
        // rather than a delta.
        hv.matrix.set(getUnrotatedMatrix());
        hv.recomputeDrawRect();
        if (hv.hasFocus()) {
          zoomToHighlight(hv);
        }
      }
    }
  }

  @Override
  protected void zoomTo(float scale, float centerX, float centerY) {
    super.zoomTo(scale, centerX, centerY);
    for (HighlightView hv : highlightViews) {
      hv.matrix.set(getUnrotatedMatrix());
      hv.recomputeDrawRect();
    }
  }

  @Override
  protected void postTranslate(float deltaX, float deltaY) {
    super.postTranslate(deltaX, deltaY);
    for (HighlightView hv : highlightViews) {
      // Panning only adds a delta, so each highlight gets the same translation instead of a full
      // reset.
      hv.matrix.postTranslate(deltaX, deltaY);
      hv.recomputeDrawRect();
    }
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    switch (event.getAction()) {
    case MotionEvent.ACTION_DOWN: {
      for (HighlightView hv : highlightViews) {
        int edge = hv.getHit(event.getX(), event.getY());

        // 1 means no hit, 32 means the move area
        if (edge != 1) {
          hitMode = edge;
          currentHighlight = hv;
          lastX = event.getX();
          lastY = event.getY();
          pointerId = event.getPointerId(event.getActionIndex());
          // Any hit code other than 32 selects resizing; the code itself still decides which edge
          // moves.
          currentHighlight.setMode(
              edge == 32 ? HighlightView.ModifyMode.Move : HighlightView.ModifyMode.Grow);
          // This leaves only the loop, so the first highlight hit wins.
          break;
        }
      }
      break;
    }
    case MotionEvent.ACTION_UP:
      if (currentHighlight != null) {
        zoomToHighlight(currentHighlight);
        currentHighlight.setMode(HighlightView.ModifyMode.None);
      }
      currentHighlight = null;
      // The image is recentered after every release, even when no highlight was touched.
      center();
      break;

    case MotionEvent.ACTION_MOVE:
      if (currentHighlight != null) {
        if (event.getPointerId(event.getActionIndex()) == pointerId) {
          currentHighlight.handleMotion(hitMode, event.getX() - lastX, event.getY() - lastY);
          lastX = event.getX();
          lastY = event.getY();
        }
      }
      // While unzoomed, the image is kept centered during the drag.
      if (getScale() == 1) center();
      break;

    }
    // Every event is consumed, including those that hit no highlight.
    return true;

  }

  /**
   * Pans by the overshoot on one side per axis; left and top are checked first, and right and
   * bottom only when those are inside. Example: drawRect.left -20 with getLeft() 0 gives deltaX
   * 20.
   */
  private void keepInBounds(HighlightView hv) {
    Rect r = hv.drawRect;
    int deltaX = Math.max(0, getLeft() - r.left);
    deltaX = deltaX != 0 ? deltaX : Math.min(0, getRight() - r.right);

    int deltaY = Math.max(0, getTop() - r.top);
    deltaY = deltaY != 0 ? deltaY : Math.min(0, getBottom() - r.bottom);
    if (deltaX != 0 || deltaY != 0) panBy(deltaX, deltaY);

  }

  /**
   * The target zoom makes the box fill 60% of whichever view side is tighter, scaled from the
   * current zoom and never below 1. Example: a 1000x800 view and a 300x400 box at scale 1 give z1
   * 2.0 and z2 1.2, so zoom is 1.2. The change is 0.2/1.2, about 17%, which is above the 10%
   * threshold, so the view animates.
   */
  private void zoomToHighlight(HighlightView hv) {
    Rect r = hv.drawRect;
    float width = r.width();
    float height = r.height();

    float thisWidth = getWidth();
    float thisHeight = getHeight();

    float z1 = thisWidth / width * .6F;
    float z2 = thisHeight / height * .6F;

    float zoom = Math.min(z1, z2);
    zoom = zoom * this.getScale();
    zoom = Math.max(1F, zoom);

    if ((Math.abs(zoom - getScale ()) / zoom) > .1) {
      float[] coordinates = new float[] {
          hv.cropRect.centerX(), hv.cropRect.centerY()      };

      // Maps the crop centre from image coordinates to view coordinates to use as the zoom pivot.
      getUnrotatedMatrix().mapPoints(coordinates);
      animatedZoomTo(zoom, coordinates[0], coordinates[1], 300F);
    }
    // Runs whether or not a zoom was started.
    keepInBounds(hv);

  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    for (HighlightView hv : highlightViews) {
      hv.draw(canvas);
    }
  }

  /**
   * Drawn by onDraw on the next pass; the fragment uses a highlight only when this list holds
   * exactly one.
   */
  public void addHighlight(HighlightView hv) {
    highlightViews.add(hv);
    invalidate();
  }
}
