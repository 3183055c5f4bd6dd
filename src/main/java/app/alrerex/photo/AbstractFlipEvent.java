/*
 * Sticker icon handler that ignores press and drag and, on release, asks the StickerView to flip
 * its current sticker. The direction comes from getFlipDirection, which returns 0 here and which
 * subclasses may override.
 */
package app.alrerex.photo;

import android.util.Log;
import android.view.MotionEvent;

public class AbstractFlipEvent implements StickerIconEvent {

    @Override
    public void onActionDown(StickerView stickerView, MotionEvent event) {

    }

    @Override
    public void onActionMove(StickerView stickerView, MotionEvent event) {

    }

    @Override
    public void onActionUp(StickerView stickerView, MotionEvent event) {
        Log.d("onActionUp", "call");
        stickerView.flipCurrentSticker(getFlipDirection());
    }

    protected int getFlipDirection() {
        return 0;
    }

}
