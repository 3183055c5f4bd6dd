/*
 * Robolectric tests that drive EditingActivity only through its own views. They tap tool buttons
 * and RecyclerView rows with performClick, then read the image views, the canvas layout params,
 * the stickers, toasts and started intents. Native graphics mode gives real pixels. Asynchronously
 * loaded images are therefore identified by comparing sampled pixels against the asset files, and
 * saved output is checked pixel by pixel. Each test starts from a freshly launched activity.
 */
package app.alrerex

import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.BlendMode
import android.graphics.BlendModeColorFilter
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import app.alrerex.activity.EditingActivity
import app.alrerex.activity.MainActivity
import app.alrerex.activity.PreviewActivity
import app.alrerex.photo.DrawableSticker
import app.alrerex.photo.TextSticker
import app.alrerex.utils.FontProvider
import com.google.android.material.textfield.TextInputLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.text.SimpleDateFormat
import kotlin.math.abs

/** The editor's jobs 6-13 and 15-18, each through the views the app itself wires up. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class EditorTest {
    private lateinit var act: EditingActivity

    @Before
    fun launch() {
        // setup drives the activity through create, start and resume and makes it visible, so its
        // views are measured before any test reads sizes.
        act = Robolectric.buildActivity(EditingActivity::class.java).setup().get()
        idle()
    }

    private fun <T : View> v(id: Int): T = act.findViewById(id)
    private fun tap(id: Int) { v<View>(id).performClick(); idle() }
    private val width get() = act.resources.displayMetrics.widthPixels
    /**
     * Reads the height that the layout params request, which the crop rows change; the first test
     * also checks the measured height.
     */
    private val canvasHeight get() = v<View>(R.id.main_layout).layoutParams.height
    /**
     * Reads the nth entry of the colors array resource; -1 is the fallback when the entry has no
     * colour.
     */
    private fun colour(n: Int) = act.resources.obtainTypedArray(R.array.colors).getColor(n, -1)
    /**
     * The !! makes a missing or undecodable asset fail the test at this point.
     */
    private fun asset(path: String): Bitmap = act.assets.open(path).use { BitmapFactory.decodeStream(it)!! }

    /** The view [id] inside row [n] of list [list], scrolled into view and laid out. */
    private fun row(list: Int, n: Int, id: Int): View {
        val rv = v<RecyclerView>(list)
        // Scrolling and then idling lets the row get bound; findViewHolderForAdapterPosition gives
        // null for an unbound row, and !! turns that into a failure.
        rv.scrollToPosition(n)
        idle()
        return rv.findViewHolderForAdapterPosition(n)!!.itemView.findViewById(id)
    }

    private fun tapRow(list: Int, n: Int, id: Int) { row(list, n, id).performClick(); idle() }

    /** The file of assets/[dir] that the picture Glide put into [view] looks most like (9x9 grid). */
    private fun shownFile(view: ImageView, dir: String): String {
        awaitDrawable(view)
        val shown = (view.drawable as BitmapDrawable).bitmap
        // Samples 9x9 points at fractions i/8 of each side, clamped to the last pixel: for a width
        // of 100, i = 8 gives 100, which is clamped to 99.
        fun grid(b: Bitmap) = (0..8).flatMap { i -> (0..8).map { j ->
            b.getPixel(minOf(b.width - 1, b.width * i / 8), minOf(b.height - 1, b.height * j / 8)) } }
        val want = grid(shown)
        // Sums the absolute differences of all four 8-bit channels (shifts 0, 8, 16, 24) over the
        // 81 samples and picks the closest asset, so scaling by the ImageView does not prevent a
        // match.
        return act.assets.list(dir)!!.minBy { f ->
            grid(asset("$dir/$f")).zip(want).sumOf { (p, q) -> (0..24 step 8).sumOf { s -> abs((p shr s and 255) - (q shr s and 255)) } }
        }
    }

    /** setImageBitmap(null) leaves an empty BitmapDrawable in the view. */
    private fun cleared(id: Int) = (v<ImageView>(id).drawable as BitmapDrawable?)?.bitmap == null

    /**
     * single throws unless exactly one sticker exists, so every caller also asserts that the
     * starting sticker is alone.
     */
    private fun textSticker() = act.stickerView.stickers.single() as TextSticker

    @Test
    fun editorStartsWithSquareCanvasHelloStickerAndBackgroundList() {
        assertEquals(width, canvasHeight)
        assertEquals(width, v<View>(R.id.main_layout).height)
        val hello = textSticker()
        assertEquals("Hello", hello.text)
        assertEquals(Color.WHITE, hello.textColor)
        assertEquals("times_new_romance", hello.fontName)
        // There is one background row for each file under assets/background.
        assertEquals(act.assets.list("background")!!.size, v<RecyclerView>(R.id.backgroundrecycleview).adapter!!.itemCount)
    }

    @Test
    fun backgroundRowLoadsItsPairAndMovesTheHighlight() {
        tap(R.id.background_layout)
        // Row 0 starts highlighted, so the later null check shows that the highlight moved.
        assertNotNull(row(R.id.backgroundrecycleview, 0, R.id.selectedImage).background)
        tapRow(R.id.backgroundrecycleview, 1, R.id.selectedImage)
        assertEquals("2_1.png", shownFile(v(R.id.background), "back"))
        assertEquals("2_2.png", shownFile(v(R.id.foreground), "back"))
        assertNull(row(R.id.backgroundrecycleview, 0, R.id.selectedImage).background)
        val highlight = row(R.id.backgroundrecycleview, 1, R.id.selectedImage).background
        // Comparing constantState checks that the highlight comes from the same drawable resource,
        // since getDrawable returns a new instance.
        assertSame(act.getDrawable(R.drawable.selecteditem_background)!!.constantState, highlight!!.constantState)
    }

    @Test
    fun patternRowLoadsItsFileAndClearsTheForeground() {
        // A background row is chosen first so that the foreground holds a picture, which makes the
        // later cleared check meaningful.
        tapRow(R.id.backgroundrecycleview, 0, R.id.selectedImage)
        awaitDrawable(v(R.id.foreground))
        tap(R.id.colour_layout)
        tapRow(R.id.colorrecycleview, 2, R.id.selectedImage)
        assertEquals("3.png", shownFile(v(R.id.background), "color"))
        assertTrue(cleared(R.id.foreground))
    }

    @Test
    fun cropRatiosSetTheCanvasHeightAndOriginalGivesTheSquareBack() {
        tap(R.id.crop_layout)
        // Each Triple is (row, a, b) for the ratio a:b. The expected height is width / a * b,
        // truncated: for a width of 320, 4:3 gives 240 and 9:16 gives 568.
        for ((n, a, b) in listOf(Triple(2, 4, 3), Triple(9, 9, 16))) {
            assertEquals("$a:$b", (row(R.id.croprecycleview, n, R.id.name) as TextView).text)
            tapRow(R.id.croprecycleview, n, R.id.name)
            assertEquals((width.toFloat() / a * b).toInt(), canvasHeight)
        }
        // Row 0 is the original ratio and brings back the square canvas.
        tapRow(R.id.croprecycleview, 0, R.id.name)
        assertEquals(width, canvasHeight)
    }

    @Test
    fun overlayColourMultipliesBackgroundAndForeground() {
        tap(R.id.overlay_layout)
        tapRow(R.id.overlayrecycleview, 2, R.id.selecd_color)
        // PorterDuffColorFilter compares colour and mode in equals, so a newly built filter can be
        // matched with assertEquals.
        val expected = PorterDuffColorFilter(colour(2), PorterDuff.Mode.MULTIPLY)
        assertEquals(expected, v<ImageView>(R.id.background).colorFilter)
        assertEquals(expected, v<ImageView>(R.id.foreground).colorFilter)
    }

    @Test
    fun frameRowShowsItsFileAndRowZeroClearsTheFrame() {
        tap(R.id.frame_layout)
        tapRow(R.id.framerecycleview, 2, R.id.selectedImage)
        assertEquals("2.png", shownFile(v(R.id.frame), "frame"))
        // Row 0 of the frame list is expected to empty the frame view instead of loading a file.
        tapRow(R.id.framerecycleview, 0, R.id.selectedImage)
        assertTrue(cleared(R.id.frame))
    }

    private fun submitText(text: String) {
        tap(R.id.text_layout)
        // Opens the text dialog through the text tool, fills the edit text of the TextInputLayout
        // and presses the positive button after checking its label.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.findViewById<TextInputLayout>(R.id.edtMsg)!!.editText!!.setText(text)
        assertEquals("Submit", dialog.getButton(DialogInterface.BUTTON_POSITIVE).text.toString())
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
    }

    @Test
    fun addTextMakesAWhiteStickerAndOpensThePanelButEmptyTextOnlyWarns() {
        submitText("Smoke")
        // The new text sticker is added after the starting one and becomes current.
        val added = act.stickerView.stickers.last() as TextSticker
        assertEquals(2, act.stickerView.stickers.size)
        assertEquals("Smoke", added.text)
        assertEquals(Color.WHITE, added.textColor)
        assertSame(added, act.stickerView.currentSticker)
        assertEquals(View.VISIBLE, v<View>(R.id.textLayout).visibility)

        // Empty text must add no sticker; the only result is the warning toast.
        submitText("")
        assertEquals(2, act.stickerView.stickers.size)
        assertEquals("Please Enter Message", ShadowToast.getTextOfLatestToast())
    }

    private fun addElement(n: Int): DrawableSticker {
        tap(R.id.element_layout)
        tapRow(R.id.elementrecycleview, n, R.id.selectedImage)
        // The cast fails the test if the element row made anything other than a DrawableSticker
        // current.
        return act.stickerView.currentSticker as DrawableSticker
    }

    @Test
    fun elementRowAddsThatPictureAsCurrentSticker() {
        val added = addElement(1)
        assertEquals(2, act.stickerView.stickers.size)
        assertSame(added, act.stickerView.stickers.last())
        // sameAs compares pixels, so row 1 must carry element/2.png unchanged.
        assertTrue((added.drawable as BitmapDrawable).bitmap.sameAs(asset("element/2.png")))
    }

    @Test
    fun textPanelSetsFontColourOpacityStrokeAndArrowGoesBack() {
        val hello = textSticker()
        // Selects the sticker by invoking the view's click callback directly instead of
        // synthesizing touch events.
        act.stickerView.onStickerOperationListener!!.onStickerClicked(hello)
        idle()
        tap(R.id.textfontlayout)
        val fonts = FontProvider(act.resources, act).fontNames
        assertEquals(fonts.size, v<RecyclerView>(R.id.textfontcycleview).adapter!!.itemCount)
        assertEquals(fonts[1], (row(R.id.textfontcycleview, 1, R.id.txt) as TextView).text)
        tapRow(R.id.textfontcycleview, 1, R.id.lin_color)
        assertEquals(fonts[1], hello.fontName)

        tap(R.id.textcolorlayout)
        tapRow(R.id.textcolorrecycleview, 2, R.id.selecd_color)
        assertEquals(colour(2), hello.textColor)

        tap(R.id.opacitylayout)
        v<SeekBar>(R.id.opacitySeekbar).progress = 4
        // Each opacity step is worth 25 alpha, so progress 4 gives 100; masking with 0xFFFFFF
        // drops the alpha and checks that the RGB of the chosen colour stays.
        assertEquals(25 * 4, Color.alpha(hello.textColor))
        assertEquals(colour(2) and 0xFFFFFF, hello.textColor and 0xFFFFFF)

        tap(R.id.strokelayout)
        v<SeekBar>(R.id.strokeSeekbar).progress = 7
        assertEquals(7, hello.stroke)
        // Font, colour, opacity and stroke all edit the same sticker in place; none of them
        // replaces it.
        assertSame(hello, act.stickerView.stickers.single())

        tap(R.id.imgdownArrow)
        assertEquals(View.GONE, v<View>(R.id.textLayout).visibility)
        assertEquals(View.VISIBLE, v<View>(R.id.menuLayout).visibility)
    }

    @Test
    fun imagePanelTintsInPlaceSetsOpacityAndArrowGoesBack() {
        val picture = addElement(0)
        act.stickerView.onStickerOperationListener!!.onStickerClicked(picture)
        idle()
        tap(R.id.imgColorlayout)
        tapRow(R.id.imgColorcycleview, 2, R.id.selecd_color)
        val tinted = act.stickerView.currentSticker as DrawableSticker
        // Tinting swaps in a new sticker at the same index after the starting one, carrying the
        // old matrix. This is the behaviour of StickerView.replace.
        assertNotSame(picture, tinted)
        assertEquals(listOf(act.stickerView.stickers[0], tinted), act.stickerView.stickers)
        assertEquals(picture.matrix, tinted.matrix)
        assertEquals(BlendModeColorFilter(colour(2), BlendMode.SRC_ATOP), tinted.drawable.colorFilter)

        tap(R.id.imgOpacityLayout)
        v<SeekBar>(R.id.imageSeekbar).progress = 128
        // The opacity goes onto the current, tinted drawable.
        assertEquals(128, act.stickerView.currentSticker.drawable.alpha)
        // Each keeps the other: the tint stays when faded, the opacity when tinted again.
        assertEquals(BlendModeColorFilter(colour(2), BlendMode.SRC_ATOP), act.stickerView.currentSticker.drawable.colorFilter)
        tap(R.id.imgColorlayout)
        tapRow(R.id.imgColorcycleview, 3, R.id.selecd_color)
        // Tinting again with another colour must keep the alpha of 128.
        assertEquals(128, act.stickerView.currentSticker.drawable.alpha)

        tap(R.id.imgdownArrowImage)
        assertEquals(View.GONE, v<View>(R.id.imageLayout).visibility)
        assertEquals(View.VISIBLE, v<View>(R.id.menuLayout).visibility)
    }

    @Test
    fun saveWritesThePosterWithoutSelectionAndOpensPreview() {
        tapRow(R.id.backgroundrecycleview, 0, R.id.selectedImage)
        awaitDrawable(v(R.id.background))
        awaitDrawable(v(R.id.foreground))
        val p = textSticker().mappedBoundPoints
        // With RADIUS 30, the glyph fills a square of half-side about 21.2, so a point 25 pixels
        // left of the corner lies between that square and the circle's edge.
        val ring = Pair((p[0] - 25).toInt(), p[1].toInt()) // inside the delete icon's circle, outside its glyph
        val screen = Bitmap.createBitmap(width, canvasHeight, Bitmap.Config.ARGB_8888)
        v<View>(R.id.frameLayout).draw(Canvas(screen))
        assertEquals(Color.DKGRAY, screen.getPixel(ring.first, ring.second)) // the screen shows the icons

        // Truncated to whole seconds, because the file name holds only seconds; a start at 12.700
        // s becomes 12.000, so a name stamped within that same second still passes.
        val before = System.currentTimeMillis() / 1000 * 1000
        tap(R.id.img_share)
        val started = shadowOf(act).nextStartedActivity
        assertEquals(PreviewActivity::class.java.name, started.component!!.className)
        assertEquals("edit", started.getStringExtra("page"))
        val name = started.getStringExtra("imgName")!!
        assertTrue(name, Regex("Smoke_\\d{8}_\\d{6}\\.jpeg").matches(name))
        // substring(6, 21) skips the 6 characters of "Smoke_" and takes the 15 timestamp
        // characters.
        val time = SimpleDateFormat("ddMMyyyy_HHmmss").parse(name.substring(6, 21))!!.time
        assertTrue(time in before..System.currentTimeMillis())

        val saved = BitmapFactory.decodeFile(File(act.filesDir, "Smoke Name/$name").path)!!
        assertEquals(width, saved.width)
        // The saved file is width by width because the canvas is still square.
        assertEquals(width, saved.height)
        // Counts near-white pixels inside the box from the left-top corner (p[0], p[1]) to the
        // right-top x p[2] and the left-bottom y p[5]. More than 200 shows that the white text was
        // rendered.
        val whites = (p[0].toInt()..p[2].toInt()).sumOf { x -> (p[1].toInt()..p[5].toInt()).count { y ->
            val c = saved.getPixel(x, y); Color.red(c) > 240 && Color.green(c) > 240 && Color.blue(c) > 240 } }
        assertTrue("white text pixels: $whites", whites > 200)
        // The same ring pixel must not be DKGRAY in the file, showing that the export left the
        // selection icons out.
        assertNotEquals(Color.DKGRAY, saved.getPixel(ring.first, ring.second))
    }

    @Test
    fun backOpensMainAndFinishesTheEditor() {
        tap(R.id.img_back)
        // Back must start MainActivity and finish the editor.
        assertEquals(MainActivity::class.java.name, shadowOf(act).nextStartedActivity.component!!.className)
        assertTrue(act.isFinishing)
    }
}
