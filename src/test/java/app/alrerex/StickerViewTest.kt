/*
 * Exercises sticker touch handling first through the full editor, then on a bare StickerView, and
 * last checks how TextSticker draws. touch builds one MotionEvent at a point and time and
 * dispatches it to the current view. gesture chains a down, the moves and an up. corner and
 * topEdge read positions from a sticker's mapped bound points, so the expected values follow its
 * current matrix. Editor tests take the text sticker the editor starts with; bare tests use a 400
 * x 300 view whose listener records clicks and double taps. The view field is shared and
 * reassigned by each setup, so a test must set it before the first touch.
 */
package app.alrerex

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.PointF
import android.graphics.drawable.ShapeDrawable
import android.view.MotionEvent
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import app.alrerex.activity.EditingActivity
import app.alrerex.photo.DrawableSticker
import app.alrerex.photo.Sticker
import app.alrerex.photo.StickerView
import app.alrerex.photo.TextSticker
import com.google.android.material.textfield.TextInputLayout
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

/** Job 14: sticker gestures on the editor's canvas, then the StickerView and TextSticker rules they rest on. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StickerViewTest {

    /**
     * Set only by openEditor and read by shown; bare-view tests never touch it.
     */
    private lateinit var activity: EditingActivity
    /**
     * The view every touch goes to; openEditor, bareView and the sizing test each replace it.
     */
    private lateinit var view: StickerView

    /** The editor starts with the "Hello" text sticker centred and current. */
    private fun openEditor(): TextSticker {
        activity = Robolectric.buildActivity(EditingActivity::class.java).setup().get()
        idle()
        view = activity.findViewById(R.id.sticker_view)
        return view.currentSticker as TextSticker
    }

    private fun shown(id: Int) = activity.findViewById<View>(id).visibility == View.VISIBLE

    /**
     * Down time is always 0 and only the event time varies, which the double-tap test relies on.
     * The returned flag tells whether the view consumed the event, and the event is recycled after
     * dispatch.
     */
    private fun touch(action: Int, p: PointF, time: Long = 0): Boolean {
        val event = MotionEvent.obtain(0, time, action, p.x, p.y, 0)
        return view.dispatchTouchEvent(event).also { event.recycle() }
    }

    /** Down at the first point, a move to each later one, up at the last; as a parent does,
     *  nothing more once the view refuses the down. */
    private fun gesture(vararg points: PointF, time: Long = 0): Boolean {
        if (!touch(MotionEvent.ACTION_DOWN, points.first(), time)) return false
        points.drop(1).forEach { touch(MotionEvent.ACTION_MOVE, it, time) }
        // The up repeats the last point, so a one-point gesture is a tap with no move.
        touch(MotionEvent.ACTION_UP, points.last(), time)
        return true
    }

    private fun tap(p: PointF, time: Long = 0) = gesture(p, time = time)

    /** Corner i of the mapped bounds: 0 left-top, 1 right-top, 2 left-bottom, 3 right-bottom. */
    private fun corner(s: Sticker, i: Int) = s.mappedBoundPoints.let { PointF(it[2 * i], it[2 * i + 1]) }

    private fun at(p: PointF, dx: Float, dy: Float) = PointF(p.x + dx, p.y + dy)
    /**
     * The vector from the left-top corner to the right-top corner: its length follows the scale
     * and its direction the turn. The zoom test compares it rather than raw corners.
     */
    private fun topEdge(s: Sticker) = corner(s, 0).let { PointF(corner(s, 1).x - it.x, corner(s, 1).y - it.y) }

    /**
     * A half-pixel tolerance absorbs float rounding from matrix mapping.
     */
    private fun assertAt(expected: PointF, actual: PointF) {
        assertEquals(expected.x, actual.x, 0.5f)
        assertEquals(expected.y, actual.y, 0.5f)
    }

    @Test
    fun tapOpensThePanelOfTheStickersKind() {
        val hello = openEditor()
        // Tapping the text sticker swaps the main menu for the text panel, whose font list is not
        // empty.
        tap(hello.mappedCenterPoint)
        assertTrue(shown(R.id.textLayout))
        assertFalse(shown(R.id.menuLayout))
        assertTrue(activity.findViewById<RecyclerView>(R.id.textfontcycleview).adapter!!.itemCount > 0)

        // The element button opens the picture list, and picking its first row appends a
        // DrawableSticker to the sticker list.
        activity.findViewById<View>(R.id.element_layout).performClick()
        idle()
        val rows = activity.findViewById<RecyclerView>(R.id.elementrecycleview)
        rows.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.selectedImage).performClick()
        idle()
        val picture = view.stickers.last() as DrawableSticker
        // The picture lies over the text at the centre: the topmost sticker is taken.
        tap(picture.mappedCenterPoint)
        assertSame(picture, view.currentSticker)
        assertTrue(shown(R.id.imageLayout))
        assertFalse(shown(R.id.textLayout))
        assertTrue(activity.findViewById<RecyclerView>(R.id.imgColorcycleview).adapter!!.itemCount > 0)
    }

    @Test
    fun dragMovesTheStickerByTheFingersMovement() {
        val hello = openEditor()
        val start = hello.mappedCenterPoint
        // Dragging by (30, -20) moves the centre by exactly that offset, and since the finger
        // moved, no click fires.
        gesture(start, at(start, 30f, -20f))
        assertAt(at(start, 30f, -20f), hello.mappedCenterPoint)
        assertFalse("a drag is no tap", shown(R.id.textLayout))
    }

    @Test
    fun deleteIconRemovesTheStickerAndTheMenuComesBack() {
        val hello = openEditor()
        // The first tap opens the text panel, so the later checks show that deletion swapped it
        // back for the menu. The delete icon sits on corner 0.
        tap(hello.mappedCenterPoint)
        tap(corner(hello, 0))
        assertTrue(view.stickers.isEmpty())
        assertNull(view.currentSticker)
        assertTrue(shown(R.id.menuLayout))
        assertFalse(shown(R.id.textLayout))
    }

    @Test
    fun flipIconMirrorsTheStickerAboutItsCentre() {
        val hello = openEditor()
        val centre = hello.mappedCenterPoint
        val rightTop = corner(hello, 1)
        // The flip icon sits on the right-top corner. No earlier tap is needed because the sticker
        // is already current.
        tap(rightTop)
        assertTrue(hello.isFlippedHorizontally)
        // The sticker's own left-top corner is now drawn where its right-top was.
        val leftTop = floatArrayOf(0f, 0f).also { hello.matrix.mapPoints(it) }
        assertAt(rightTop, PointF(leftTop[0], leftTop[1]))
        assertAt(centre, hello.mappedCenterPoint)
    }

    @Test
    fun zoomIconScalesAndTurnsTheStickerAboutItsCentre() {
        val hello = openEditor()
        val centre = hello.mappedCenterPoint
        // The zoom icon sits on the right-bottom corner, and (dx, dy) is its offset from the
        // centre.
        val grip = corner(hello, 3)
        val dx = grip.x - centre.x
        val dy = grip.y - centre.y
        val top = topEdge(hello)

        touch(MotionEvent.ACTION_DOWN, grip)
        // Moving to twice that offset doubles the distance from the centre, so the top edge
        // doubles in length without turning.
        touch(MotionEvent.ACTION_MOVE, at(centre, 2 * dx, 2 * dy))
        assertAt(PointF(2 * top.x, 2 * top.y), topEdge(hello))
        // Back at the first distance but turned 90° (clockwise on screen) about the centre.
        touch(MotionEvent.ACTION_MOVE, at(centre, -dy, dx))
        touch(MotionEvent.ACTION_UP, at(centre, -dy, dx))
        // (-top.y, top.x) is the top edge turned 90°; for example (100, 0) becomes (0, 100).
        assertAt(PointF(-top.y, top.x), topEdge(hello))
        assertAt(centre, hello.mappedCenterPoint)
    }

    @Test
    fun editIconChangesTheTextInPlace() {
        val hello = openEditor()
        // Dragging first gives the sticker a moved matrix, so the final check proves the edit kept
        // its position. The edit icon sits on corner 2.
        gesture(hello.mappedCenterPoint, at(hello.mappedCenterPoint, -25f, 40f))
        val matrix = FloatArray(9).also { hello.matrix.getValues(it) }
        tap(corner(hello, 2))
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        val field = dialog.findViewById<TextInputLayout>(R.id.edtMsg)!!.editText!!
        assertEquals("Hello", field.text.toString())
        field.setText("Bye")
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals("Bye", (view.stickers.single() as TextSticker).text)
        // All nine matrix values must match within 0.001 after the text change.
        assertArrayEquals(matrix, FloatArray(9).also { view.stickers.single().matrix.getValues(it) }, 0.001f)
    }

    // The rules, on a bare 400 x 300 StickerView without icons.

    private val clicked = mutableListOf<Sticker>()
    private val doubleTapped = mutableListOf<Sticker>()

    /**
     * Lays the view out at 400 x 300. Its listener appends clicked and double-tapped stickers to
     * the shared lists and ignores every other callback.
     */
    private fun bareView() {
        view = StickerView(RuntimeEnvironment.getApplication())
        view.layout(0, 0, 400, 300)
        view.onStickerOperationListener = object : StickerView.OnStickerOperationListener {
            override fun onStickerAdded(sticker: Sticker) {}
            override fun onStickerClicked(sticker: Sticker) { clicked += sticker }
            override fun onStickerDeleted(sticker: Sticker) {}
            override fun onStickerDragFinished(sticker: Sticker) {}
            override fun onStickerTouchedDown(sticker: Sticker) {}
            override fun onStickerZoomFinished(sticker: Sticker) {}
            override fun onStickerFlipped(sticker: Sticker) {}
            override fun onStickerDoubleTapped(sticker: Sticker) { doubleTapped += sticker }
        }
    }

    /**
     * The ShapeDrawable has the given intrinsic size, so the sticker's bounds are exact without
     * loading any image.
     */
    private fun box(width: Int, height: Int) = DrawableSticker(ShapeDrawable().apply {
        intrinsicWidth = width
        intrinsicHeight = height
    })

    @Test
    fun hitTestingTakesTheTopmostStickerWhoseTurnedShapeHoldsThePoint() {
        bareView()
        val below = box(100, 100).also { view.addSticker(it) }
        // The lower square spans 50 to 150 on both axes.
        below.matrix.setTranslate(50f, 50f)
        // Centred on (200, 150) and turned 45°: a diamond reaching 70.7 from its centre.
        val above = box(100, 100).also { view.addSticker(it) }
        above.matrix.setTranslate(150f, 100f)
        above.matrix.postRotate(45f, 200f, 150f)

        tap(PointF(145f, 145f)) // in both
        tap(PointF(265f, 150f)) // in the diamond's tip, outside the unturned square
        tap(PointF(60f, 60f)) // in the lower one only
        // Clicks reach the listener in tap order, and the last hit makes the lower sticker
        // current.
        assertEquals(listOf(above, above, below), clicked)

        // In the diamond's axis-aligned bounds but outside the diamond: nothing is taken.
        assertFalse(tap(PointF(255f, 95f)))
        // The miss returns false and records no click, and the lower sticker from the last hit
        // stays current.
        assertEquals(3, clicked.size)
        assertSame(below, view.currentSticker)
    }

    @Test
    fun replaceTakesTheCurrentStickersIndexMatrixAndFlip() {
        bareView()
        // Three stickers are added and the middle one is replaced, so it must keep index 1 while
        // the first stays at index 0.
        val first = box(100, 50).also { view.addSticker(it) }
        val old = box(100, 50).also { view.addSticker(it) }
        view.addSticker(box(10, 10))
        // The small third sticker would otherwise sit centred on top of old, so it is moved to the
        // corner to let the tap reach old.
        view.stickers.last().matrix.setTranslate(0f, 0f)
        // old is turned 30° about the view centre and flipped, so replace has both a matrix and a
        // flip to carry over. The tap makes old current.
        old.matrix.postRotate(30f, 200f, 150f)
        old.isFlippedHorizontally = true
        tap(old.mappedCenterPoint)

        val new = box(60, 60)
        // replace reports success, and the new 60 x 60 sticker takes old's exact matrix and flip
        // even though its size differs.
        assertTrue(view.replace(new))
        assertEquals(listOf(first, new), view.stickers.take(2))
        assertEquals(old.matrix, new.matrix)
        assertTrue(new.isFlippedHorizontally)
        assertSame(new, view.currentSticker)
    }

    @Test
    fun aConstrainedDragKeepsTheCentreInsideTheView() {
        bareView()
        // With the constraint on, a drag far past the right-top corner stops with the centre
        // clamped to (400, 0).
        view.setConstrained(true)
        val sticker = box(100, 100).also { view.addSticker(it) }
        gesture(sticker.mappedCenterPoint, PointF(5000f, -5000f))
        assertAt(PointF(400f, 0f), sticker.mappedCenterPoint)
    }

    @Test
    fun aStickerAddedBeforeTheViewHasASizeIsCentredOnceItHasOne() {
        // The view has no size when the sticker is added, so placement waits until layout gives it
        // 400 x 300.
        view = StickerView(RuntimeEnvironment.getApplication())
        val sticker = box(100, 50)
        view.addSticker(sticker)
        view.layout(0, 0, 400, 300)
        assertAt(PointF(200f, 150f), sticker.mappedCenterPoint)
        // Scaled so that its longer side is half the view's shorter side: 150 x 75.
        assertAt(PointF(275f, 112.5f), corner(sticker, 1))
    }

    // The text sticker's own rules, drawn at its own size.

    private fun text(text: String) = TextSticker(RuntimeEnvironment.getApplication(), null, text, 18f)

    /**
     * Draws the sticker into a bitmap of exactly its own width and height and returns the pixels.
     * All-zero pixels mean nothing was drawn.
     */
    private fun pixels(s: TextSticker): IntArray {
        val bitmap = Bitmap.createBitmap(s.width, s.height, Bitmap.Config.ARGB_8888)
        s.draw(Canvas(bitmap))
        return IntArray(s.width * s.height).also { bitmap.getPixels(it, 0, s.width, 0, 0, s.width, s.height) }
    }

    @Test
    fun theTextBoxIsAsWideAsTheWidestLineAndBlankTextDrawsNothing() {
        // A shorter second line does not widen the box, because the width follows the widest line.
        assertEquals(text("abcd").width, text("abcd\nab").width)
        // Empty text and a lone line break both draw nothing. Clearing drawn text with setText("")
        // and resizing also leaves every pixel empty.
        assertTrue(pixels(text("").resizeText()).all { it == 0 })
        assertTrue(pixels(text("\n").resizeText()).all { it == 0 })
        val cleared = text("Hi").resizeText()
        assertTrue(pixels(cleared).any { it != 0 })
        assertTrue(pixels(cleared.setText("").resizeText()).all { it == 0 })
    }

    @Test
    fun textThatOverflowsShrinksToTheMinimumThenIsCutWithAnEllipsis() {
        // setText and resizeText return the sticker, so the calls chain. A sentence far too long
        // for a box sized for "Hi" must end at the minimum text size and be cut with a trailing
        // ellipsis.
        val s = text("Hi").setText("a line of words far too long for the box").resizeText()
        assertTrue(s.minTextSizePixels > 0)
        assertEquals(s.minTextSizePixels, s.textSize, 0f)
        // The text itself is the failure message, so a wrong cut shows what came out.
        assertTrue(s.text, s.text.startsWith("a line") && s.text.endsWith("\u2026"))
    }

    @Test
    fun underlineKeepsAntiAliasingAndTheOutlineTakesTheOpacity() {
        val s = text("Hi").resizeText()
        // Underline is set twice with the same flags. Each time, partly transparent edge pixels
        // must remain, showing that anti-aliasing is still on.
        s.setTextStyle(false, false, true)
        assertTrue(pixels(s).any { Color.alpha(it) in 1..254 })
        s.setTextStyle(false, false, true)
        assertTrue(pixels(s).any { Color.alpha(it) in 1..254 })

        // With a stroke width of 4 and opacity 4, no pixel may be fully opaque, so the outline is
        // drawn with the same opacity as the fill.
        s.setStroke(4)
        s.setOpacity(4)
        assertTrue(pixels(s).all { Color.alpha(it) < 255 })
    }

    @Test
    fun aSecondQuickTapIsADoubleTap() {
        bareView()
        val sticker = box(100, 100).also { view.addSticker(it) }
        val centre = sticker.mappedCenterPoint
        // The tap at 1000 ms is too late to pair with the one at 0. The tap at 1100 ms comes 100
        // ms after that one and pairs with it, firing the single double tap. All three taps still
        // count as clicks.
        tap(centre, 0)
        tap(centre, 1000) // too late after the first
        assertTrue(doubleTapped.isEmpty())
        tap(centre, 1100)
        assertEquals(listOf(sticker), doubleTapped)
        assertEquals(3, clicked.size)
    }
}
