package app.alrerex.photo;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;

/**
 * Something drawn on the StickerView. Its content spans 0..width, 0..height in its own
 * coordinates, and its matrix maps that area into the view (position, scale, rotation, flip).
 */
public abstract class Sticker {

    private final Matrix matrix = new Matrix();
    private boolean flippedHorizontally;

    public abstract void draw(Canvas canvas);

    public abstract int getWidth();

    public abstract int getHeight();

    public abstract Sticker setAlpha(int alpha);

    public abstract Drawable getDrawable();

    public abstract Sticker setDrawable(Drawable drawable);

    /**
     * Frees what the sticker holds; subclasses that hold more extend it.
     */
    public void release() {

    }

    /**
     * The live matrix: changes made to it move the sticker.
     */
    public Matrix getMatrix() {
        return matrix;
    }

    public boolean isFlippedHorizontally() {
        return flippedHorizontally;
    }

    public void setFlippedHorizontally(boolean flippedHorizontally) {
        this.flippedHorizontally = flippedHorizontally;
    }

    /**
     * @return the sticker's centre in view coordinates
     */
    public PointF getMappedCenterPoint() {
        float[] point = {getWidth() / 2f, getHeight() / 2f};
        matrix.mapPoints(point);
        return new PointF(point[0], point[1]);
    }

    /**
     * The corners in view coordinates as x, y pairs: left-top, right-top, left-bottom,
     * right-bottom. A horizontally flipped sticker swaps its left and right corners, so each
     * corner keeps its place on screen after a flip.
     */
    public float[] getMappedBoundPoints() {
        int width = getWidth();
        int height = getHeight();
        float[] points = flippedHorizontally
                ? new float[]{width, 0, 0, 0, width, height, 0, height}
                : new float[]{0, 0, width, 0, 0, height, width, height};
        matrix.mapPoints(points);
        return points;
    }

    /**
     * True when the view point (x, y) lies on the sticker, found by mapping the point back into
     * the sticker's own coordinates.
     */
    public boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        if (!matrix.invert(inverse)) {
            return false;
        }
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point[0] >= 0 && point[0] <= getWidth() && point[1] >= 0 && point[1] <= getHeight();
    }
}
