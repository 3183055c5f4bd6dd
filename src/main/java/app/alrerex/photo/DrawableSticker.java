/*
 * Draws a drawable as a sticker. realBounds fixes the content rectangle at the drawable's
 * intrinsic size, and draw maps that rectangle into the view through the sticker's matrix.
 * setDrawable resizes realBounds to the new drawable, so drawing and hit testing follow it.
 */
package app.alrerex.photo;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * A sticker showing a drawable at its intrinsic size, placed through the sticker's matrix.
 */
public class DrawableSticker extends Sticker {

    private Drawable drawable;
    private final Rect realBounds;

    public DrawableSticker(Drawable drawable) {
        this.drawable = drawable;
        realBounds = new Rect(0, 0, getWidth(), getHeight());
    }

    @Override
    public void draw(Canvas canvas) {
        // save and restore keep the concatenated matrix from carrying over into the stickers and
        // icons drawn after this one.
        canvas.save();
        canvas.concat(getMatrix());
        drawable.setBounds(realBounds);
        drawable.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getWidth() {
        return drawable.getIntrinsicWidth();
    }

    @Override
    public int getHeight() {
        return drawable.getIntrinsicHeight();
    }

    /**
     * @param alpha 0 is transparent, 255 is opaque; set on the drawable itself
     */
    @Override
    public DrawableSticker setAlpha(int alpha) {
        drawable.setAlpha(alpha);
        return this;
    }

    @Override
    public Drawable getDrawable() {
        return drawable;
    }

    @Override
    public DrawableSticker setDrawable(Drawable drawable) {
        this.drawable = drawable;
        realBounds.set(0, 0, getWidth(), getHeight());
        return this;
    }
}
