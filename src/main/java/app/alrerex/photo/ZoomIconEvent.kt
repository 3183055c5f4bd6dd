/*
 * Zooms and rotates the current sticker while its icon is dragged. On release it tells the
 * operation listener, if one is set, that zooming finished.
 */
package app.alrerex.photo

import android.view.MotionEvent

class ZoomIconEvent : StickerIconEvent {

    override fun onActionMove(stickerView: StickerView, event: MotionEvent) {
        stickerView.zoomAndRotateCurrentSticker(event)
    }

    override fun onActionUp(stickerView: StickerView, event: MotionEvent) {
        if (stickerView.getOnStickerOperationListener() != null) {
            // The !! throws if no sticker is current at release.
            stickerView.getOnStickerOperationListener()!!.onStickerZoomFinished(stickerView.currentSticker!!)
        }
    }

    override fun onActionDown(stickerView: StickerView, event: MotionEvent) {
    }
}
