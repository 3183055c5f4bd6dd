package app.alrerex

import android.os.Looper
import android.widget.ImageView
import org.robolectric.Shadows.shadowOf

/** Runs what is queued on the main looper. */
fun idle() = shadowOf(Looper.getMainLooper()).idle()

/** Glide loads off the main thread: idles until the view has a drawable, for up to 5 s. */
fun awaitDrawable(view: ImageView) {
    val deadline = System.currentTimeMillis() + 5000
    while (System.currentTimeMillis() < deadline) {
        idle()
        if (view.drawable != null) return
        Thread.sleep(20)
    }
    throw AssertionError("no image was loaded")
}
