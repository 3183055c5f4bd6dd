package app.alrerex.photo;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

/**
 * A round button at one corner of the current sticker. Its touches go to its iconEvent.
 */
public class BitmapStickerIcon extends DrawableSticker implements StickerIconEvent {

    /**
     * Radius in pixels of the drawn circle and of the touch area.
     */
    private static final float RADIUS = 30f;

    /**
     * Corner of the sticker: 0 left-top, 1 right-top, 2 left-bottom, 3 right-bottom.
     */
    private final int position;
    private StickerIconEvent iconEvent;
    private float x;
    private float y;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BitmapStickerIcon(Drawable drawable, int position) {
        super(drawable);
        this.position = position;
        paint.setColor(Color.DKGRAY);
    }

    public int getPosition() {
        return position;
    }

    public StickerIconEvent getIconEvent() {
        return iconEvent;
    }

    public void setIconEvent(StickerIconEvent iconEvent) {
        this.iconEvent = iconEvent;
    }

    /**
     * Moves the icon's centre to (x, y), fitting the drawable into the square inside the circle.
     */
    public void setCenter(float x, float y) {
        this.x = x;
        this.y = y;
        float scale = RADIUS * (float) Math.sqrt(2) / Math.max(getWidth(), getHeight());
        getMatrix().setScale(scale, scale);
        getMatrix().postTranslate(x - getWidth() * scale / 2f, y - getHeight() * scale / 2f);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawCircle(x, y, RADIUS, paint);
        super.draw(canvas);
    }

    /**
     * True when (x, y) is within the circle's radius of the centre.
     */
    @Override
    public boolean contains(float x, float y) {
        return Math.hypot(x - this.x, y - this.y) <= RADIUS;
    }

    @Override
    public void onActionDown(StickerView stickerView, MotionEvent event) {
        iconEvent.onActionDown(stickerView, event);
    }

    @Override
    public void onActionMove(StickerView stickerView, MotionEvent event) {
        iconEvent.onActionMove(stickerView, event);
    }

    @Override
    public void onActionUp(StickerView stickerView, MotionEvent event) {
        iconEvent.onActionUp(stickerView, event);
    }
}
