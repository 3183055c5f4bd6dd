/*
 * Opens the text-change dialog on the hosting EditingActivity when the edit icon is released.
 * Press and move are ignored.
 */
package app.alrerex.photo

import android.view.MotionEvent

import app.alrerex.activity.EditingActivity

class TextEditIconEvent : StickerIconEvent {
    override fun onActionUp(stickerView: StickerView, event: MotionEvent) {

        (stickerView.context as EditingActivity).textchangeDialog()
    }

    override fun onActionDown(stickerView: StickerView, event: MotionEvent) {
    }

    override fun onActionMove(stickerView: StickerView, event: MotionEvent) {
    }
}
