/*
 * Holds a bitmap with a rotation in degrees and derives the rotated size, whether width and height
 * swap, and a matrix that maps the unrotated bitmap into the rotated frame.
 */
package com.DraleRel.photoeditor.photocrop.crop;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class RotatedBitmap {
    private Bitmap bitmap; // 原始图像
    private int rotation;

    public RotatedBitmap(Bitmap bitmap, int rotation) {
        this.bitmap = bitmap;
        // Only the constructor wraps the angle, so 450 becomes 90 and -90 stays -90; setRotation
        // stores its value unwrapped.
        this.rotation = rotation % 360;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }
    public int getRotation() {
        return rotation;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    // 获取从原始图转换到旋转后图的转换矩阵
    public Matrix getTransformMatrix(){
        Matrix matrix = new Matrix();
        if( bitmap != null && rotation != 0 ) {
            // The matrix moves the centre to the origin, rotates, then moves to the centre of the
            // rotated size; e.g. 400x200 at 90 degrees moves (200,100) to (100,200) in a 200x400
            // frame.
            matrix.preTranslate(-(bitmap.getWidth()/2), -(bitmap.getHeight()/2));
            matrix.postRotate( rotation);
            matrix.postTranslate(getRotatedWidth()/2, getRotatedHeight()/2);
        }
        return matrix;
    }

    public boolean isSideways(){
        // 90 gives 1 and 270 gives 3 (sideways); 180 gives 2 and angles under 90 give 0 (not
        // sideways).
        return (rotation/90)%2 !=0;
    }
    public int getRotatedHeight(){
        if( bitmap == null )
            return 0;
        return isSideways() ? bitmap.getWidth() : bitmap.getHeight();
    }
    public int getRotatedWidth(){
        if( bitmap == null )
            return 0;
        return isSideways() ? bitmap.getHeight() : bitmap.getWidth();
    }

    public void recycle(){
        if( bitmap != null && !bitmap.isRecycled() ){
            bitmap.recycle();
            // After a recycle the rotated sizes report 0 and the matrix is identity.
            bitmap = null;
        }
    }
}
