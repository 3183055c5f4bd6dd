package app.alrerex.photo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A layout that draws stickers over its children. The current sticker gets a border and corner
 * icons; touching a sticker selects and drags it, touching an icon runs the icon's event.
 */
public class StickerView extends FrameLayout {

    /**
     * addSticker position that centres the sticker in the view.
     */
    private static final int POSITION_CENTER = 1;

    private final List<Sticker> stickers = new ArrayList<>();
    /**
     * Stickers added before the view had a size, with their positions; placed in onSizeChanged.
     */
    private final Map<Sticker, Integer> pendingStickers = new LinkedHashMap<>();
    private List<BitmapStickerIcon> icons = new ArrayList<>();
    private Sticker currentSticker;
    private BitmapStickerIcon currentIcon;
    private boolean locked;
    private boolean constrained;
    /**
     * Set while CreateBitmap draws, so the border and icons stay out of the bitmap.
     */
    private boolean hideSelection;
    private OnStickerOperationListener onStickerOperationListener;

    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int touchSlop;

    // State of the current gesture, recorded at ACTION_DOWN.
    private final Matrix downMatrix = new Matrix();
    private float downX;
    private float downY;
    private boolean moved;
    private PointF midPoint = new PointF();
    private float zoomStartDistance;
    private float zoomStartAngle;

    // The last tap, for double-tap detection.
    private Sticker lastClickedSticker;
    private long lastClickTime;

    public StickerView(Context context) {
        this(context, null);
    }

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        borderPaint.setColor(Color.GRAY);
        borderPaint.setStrokeWidth(2f);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0 && h > 0) {
            for (Map.Entry<Sticker, Integer> entry : pendingStickers.entrySet()) {
                placeSticker(entry.getKey(), entry.getValue());
            }
            pendingStickers.clear();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        for (Sticker sticker : stickers) {
            sticker.draw(canvas);
        }
        if (currentSticker != null && !locked && !hideSelection) {
            float[] points = currentSticker.getMappedBoundPoints();
            canvas.drawLine(points[0], points[1], points[2], points[3], borderPaint);
            canvas.drawLine(points[0], points[1], points[4], points[5], borderPaint);
            canvas.drawLine(points[2], points[3], points[6], points[7], borderPaint);
            canvas.drawLine(points[4], points[5], points[6], points[7], borderPaint);
            placeIcons(points);
            for (BitmapStickerIcon icon : icons) {
                icon.draw(canvas);
            }
        }
    }

    /**
     * Takes a down on a sticker or icon from the children.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            return findIcon(ev.getX(), ev.getY()) != null || findSticker(ev.getX(), ev.getY()) != null;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return onTouchDown(event);
            case MotionEvent.ACTION_MOVE:
                onTouchMove(event);
                break;
            case MotionEvent.ACTION_UP:
                onTouchUp(event);
                break;
        }
        return true;
    }

    private boolean onTouchDown(MotionEvent event) {
        downX = event.getX();
        downY = event.getY();
        moved = false;
        currentIcon = findIcon(downX, downY);
        if (currentIcon != null) {
            downMatrix.set(currentSticker.getMatrix());
            midPoint = currentSticker.getMappedCenterPoint();
            zoomStartDistance = distance(midPoint, downX, downY);
            zoomStartAngle = angle(midPoint, downX, downY);
            currentIcon.onActionDown(this, event);
            invalidate();
            return true;
        }
        Sticker sticker = findSticker(downX, downY);
        if (sticker == null) {
            return false;
        }
        currentSticker = sticker;
        downMatrix.set(sticker.getMatrix());
        if (onStickerOperationListener != null) {
            onStickerOperationListener.onStickerTouchedDown(sticker);
        }
        invalidate();
        return true;
    }

    private void onTouchMove(MotionEvent event) {
        if (currentIcon != null) {
            currentIcon.onActionMove(this, event);
        } else {
            float dx = event.getX() - downX;
            float dy = event.getY() - downY;
            if (Math.hypot(dx, dy) >= touchSlop) {
                moved = true;
            }
            Matrix matrix = currentSticker.getMatrix();
            matrix.set(downMatrix);
            matrix.postTranslate(dx, dy);
            if (constrained) {
                constrainSticker(currentSticker);
            }
        }
        invalidate();
    }

    private void onTouchUp(MotionEvent event) {
        if (currentIcon != null) {
            BitmapStickerIcon icon = currentIcon;
            currentIcon = null;
            icon.onActionUp(this, event);
        } else {
            if (Math.hypot(event.getX() - downX, event.getY() - downY) >= touchSlop) {
                moved = true;
            }
            if (onStickerOperationListener != null) {
                if (moved) {
                    onStickerOperationListener.onStickerDragFinished(currentSticker);
                } else {
                    onStickerOperationListener.onStickerClicked(currentSticker);
                    if (currentSticker == lastClickedSticker
                            && event.getEventTime() - lastClickTime <= ViewConfiguration.getDoubleTapTimeout()) {
                        onStickerOperationListener.onStickerDoubleTapped(currentSticker);
                    }
                }
            }
            if (!moved) {
                lastClickedSticker = currentSticker;
                lastClickTime = event.getEventTime();
            }
        }
        invalidate();
    }

    /**
     * @return the icon under (x, y) when there is an unlocked current sticker, else null
     */
    private BitmapStickerIcon findIcon(float x, float y) {
        if (currentSticker == null || locked) {
            return null;
        }
        placeIcons(currentSticker.getMappedBoundPoints());
        for (BitmapStickerIcon icon : icons) {
            if (icon.contains(x, y)) {
                return icon;
            }
        }
        return null;
    }

    /**
     * @return the topmost sticker under (x, y), or null
     */
    private Sticker findSticker(float x, float y) {
        for (int i = stickers.size() - 1; i >= 0; i--) {
            if (stickers.get(i).contains(x, y)) {
                return stickers.get(i);
            }
        }
        return null;
    }

    /**
     * Centres each icon on its corner of the given bound points.
     */
    private void placeIcons(float[] points) {
        for (BitmapStickerIcon icon : icons) {
            int corner = icon.getPosition();
            icon.setCenter(points[corner * 2], points[corner * 2 + 1]);
        }
    }

    /**
     * Moves the sticker back so that its centre lies inside the view.
     */
    private void constrainSticker(Sticker sticker) {
        PointF center = sticker.getMappedCenterPoint();
        float moveX = 0;
        float moveY = 0;
        if (center.x < 0) {
            moveX = -center.x;
        } else if (center.x > getWidth()) {
            moveX = getWidth() - center.x;
        }
        if (center.y < 0) {
            moveY = -center.y;
        } else if (center.y > getHeight()) {
            moveY = getHeight() - center.y;
        }
        sticker.getMatrix().postTranslate(moveX, moveY);
    }

    /**
     * Scales the sticker so its longer side is half the view's shorter side, then centres it for
     * POSITION_CENTER; any other position leaves it at the view's top-left corner.
     */
    private void placeSticker(Sticker sticker, int position) {
        float scale = Math.min(getWidth(), getHeight()) / 2f
                / Math.max(sticker.getWidth(), sticker.getHeight());
        Matrix matrix = sticker.getMatrix();
        matrix.setScale(scale, scale);
        if (position == POSITION_CENTER) {
            matrix.postTranslate((getWidth() - sticker.getWidth() * scale) / 2f,
                    (getHeight() - sticker.getHeight() * scale) / 2f);
        }
    }

    private static float distance(PointF from, float x, float y) {
        return (float) Math.hypot(x - from.x, y - from.y);
    }

    private static float angle(PointF from, float x, float y) {
        return (float) Math.toDegrees(Math.atan2(y - from.y, x - from.x));
    }

    /**
     * Scales and turns the current sticker about its centre, following the finger from where it
     * went down on the zoom icon.
     */
    public void zoomAndRotateCurrentSticker(MotionEvent event) {
        float scale = distance(midPoint, event.getX(), event.getY()) / zoomStartDistance;
        float rotation = angle(midPoint, event.getX(), event.getY()) - zoomStartAngle;
        Matrix matrix = currentSticker.getMatrix();
        matrix.set(downMatrix);
        matrix.postScale(scale, scale, midPoint.x, midPoint.y);
        matrix.postRotate(rotation, midPoint.x, midPoint.y);
        invalidate();
    }

    /**
     * @param direction 1 mirrors the current sticker left-right about its own centre
     */
    public void flipCurrentSticker(int direction) {
        if (direction == 1) {
            currentSticker.getMatrix().preScale(-1, 1,
                    currentSticker.getWidth() / 2f, currentSticker.getHeight() / 2f);
            currentSticker.setFlippedHorizontally(!currentSticker.isFlippedHorizontally());
        }
        if (onStickerOperationListener != null) {
            onStickerOperationListener.onStickerFlipped(currentSticker);
        }
        invalidate();
    }

    public void addSticker(Sticker sticker) {
        addSticker(sticker, POSITION_CENTER);
    }

    /**
     * Adds the sticker on top and makes it current.
     *
     * @param position 1 centres it in the view
     */
    public void addSticker(Sticker sticker, int position) {
        if (getWidth() == 0 || getHeight() == 0) {
            pendingStickers.put(sticker, position);
        } else {
            placeSticker(sticker, position);
        }
        stickers.add(sticker);
        currentSticker = sticker;
        if (onStickerOperationListener != null) {
            onStickerOperationListener.onStickerAdded(sticker);
        }
        invalidate();
    }

    /**
     * Puts the sticker in the current sticker's place, with its matrix and flip, and makes it
     * current. The sticker may be the current one itself.
     *
     * @return false when there is no current sticker
     */
    public boolean replace(Sticker sticker) {
        if (currentSticker == null) {
            return false;
        }
        sticker.getMatrix().set(currentSticker.getMatrix());
        sticker.setFlippedHorizontally(currentSticker.isFlippedHorizontally());
        stickers.set(stickers.indexOf(currentSticker), sticker);
        Integer pendingPosition = pendingStickers.remove(currentSticker);
        if (pendingPosition != null) {
            pendingStickers.put(sticker, pendingPosition);
        }
        currentSticker = sticker;
        invalidate();
        return true;
    }

    /**
     * @return false when there is no current sticker
     */
    public boolean removeCurrentSticker() {
        if (currentSticker == null) {
            return false;
        }
        stickers.remove(currentSticker);
        if (onStickerOperationListener != null) {
            onStickerOperationListener.onStickerDeleted(currentSticker);
        }
        currentSticker = null;
        invalidate();
        return true;
    }

    /**
     * Draws frameLayout, sized as mainLayout, into a bitmap without the border and icons.
     */
    public Bitmap CreateBitmap(FrameLayout frameLayout, LinearLayout mainLayout) {
        Bitmap bitmap = Bitmap.createBitmap(mainLayout.getWidth(), mainLayout.getHeight(), Bitmap.Config.ARGB_8888);
        hideSelection = true;
        frameLayout.draw(new Canvas(bitmap));
        hideSelection = false;
        return bitmap;
    }

    public List<Sticker> getStickers() {
        return stickers;
    }

    public Sticker getCurrentSticker() {
        return currentSticker;
    }

    public void setIcons(List<BitmapStickerIcon> icons) {
        this.icons = icons;
        invalidate();
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
        invalidate();
    }

    public void setConstrained(boolean constrained) {
        this.constrained = constrained;
    }

    public OnStickerOperationListener getOnStickerOperationListener() {
        return onStickerOperationListener;
    }

    public void setOnStickerOperationListener(OnStickerOperationListener onStickerOperationListener) {
        this.onStickerOperationListener = onStickerOperationListener;
    }

    public interface OnStickerOperationListener {
        void onStickerAdded(Sticker sticker);

        void onStickerClicked(Sticker sticker);

        void onStickerDeleted(Sticker sticker);

        void onStickerDragFinished(Sticker sticker);

        void onStickerTouchedDown(Sticker sticker);

        void onStickerZoomFinished(Sticker sticker);

        void onStickerFlipped(Sticker sticker);

        void onStickerDoubleTapped(Sticker sticker);
    }
}
