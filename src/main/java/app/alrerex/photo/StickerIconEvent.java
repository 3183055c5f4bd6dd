/*
 * Touch callbacks for a sticker icon, each given the StickerView and the MotionEvent for the down,
 * move or up phase.
 */
package app.alrerex.photo;

import android.view.MotionEvent;

/**
 * customize your icon on your own.
 */
public interface StickerIconEvent {
    void onActionDown(StickerView stickerView, MotionEvent event);

    void onActionMove(StickerView stickerView, MotionEvent event);

    void onActionUp(StickerView stickerView, MotionEvent event);
}
