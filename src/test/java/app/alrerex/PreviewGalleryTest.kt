/*
 * Covers the preview screen, saving a poster to the shared Pictures folder through the media
 * store, sharing, and the gallery that lists saved posters. Before each test, the provider from
 * app.alrerex.stubs is registered under the media store authority. writePoster renders a solid 40
 * x 30 image to disk, so each screen has a real file to show, save, share or delete. An edited
 * poster lives under the app's files directory and is opened with page "edit" and a bare file
 * name. A gallery poster lives in Pictures/Smoke Name and is opened with page "save" and its full
 * path. The gallery RecyclerView is laid out by hand at a fixed size so that view holders exist
 * before rows are clicked.
 */
package app.alrerex

import android.Manifest
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.database.Cursor
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.alrerex.activity.EditingActivity
import app.alrerex.activity.MainActivity
import app.alrerex.activity.MyGallery
import app.alrerex.activity.PreviewActivity
import app.alrerex.stubs.MediaStoreProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import java.io.File

/** Jobs 19 to 23: the preview, saving to Pictures, sharing, the ad slots and the gallery. */
@RunWith(RobolectricTestRunner::class)
class PreviewGalleryTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The folder where saved posters land and where the gallery reads from. Tests list it directly
     * to tell whether a save happened.
     */
    private val pictures = File(Environment.getExternalStorageDirectory(), "Pictures/Smoke Name")

    @Before
    fun registerMediaStore() {
        // The full-media-store test registers its own provider under the same authority after this
        // one.
        Robolectric.setupContentProvider(MediaStoreProvider::class.java, MediaStore.AUTHORITY)
    }

    /**
     * Creates the parent folders, fills a 40 x 30 bitmap with one colour and writes it as PNG
     * whatever the file's extension says, so a .jpeg name holds PNG bytes. PNG ignores the quality
     * value 90.
     */
    private fun writePoster(file: File, color: Int = Color.RED): File {
        file.parentFile!!.mkdirs()
        val bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)
        bitmap.eraseColor(color)
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 90, it) }
        return file
    }

    /**
     * page tells the preview where it was opened from and imgName names the poster; both are
     * passed as intent extras.
     */
    private fun preview(page: String, imgName: String): PreviewActivity {
        val intent = Intent(app, PreviewActivity::class.java).putExtra("page", page).putExtra("imgName", imgName)
        return Robolectric.buildActivity(PreviewActivity::class.java, intent).setup().get()
    }

    /**
     * Writes the poster under files/Smoke Name and opens its preview by bare file name with page
     * "edit".
     */
    private fun edited(): PreviewActivity {
        writePoster(File(app.filesDir, "Smoke Name/Smoke_01012026_101010.jpeg"))
        return preview("edit", "Smoke_01012026_101010.jpeg")
    }

    @Test
    fun previewShowsThePosterAndSavesItToPicturesOnceReadIsGranted() {
        val activity = edited()
        awaitDrawable(activity.findViewById(R.id.previewImg))
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.downloadImg).visibility)

        // Read permission is not yet granted, so this click only requests it and nothing is
        // written to Pictures.
        activity.findViewById<View>(R.id.downloadImg).performClick()
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.READ_EXTERNAL_STORAGE), request.requestedPermissions.toList())
        assertTrue(pictures.listFiles().isNullOrEmpty())

        // Granting on the shadow and then delivering the result by hand replays the system's
        // answer, and the save happens inside that callback.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        val saved = pictures.listFiles()!!.single()
        // The saved name keeps the Smoke_ prefix with an eight-digit and a six-digit group. A
        // decoded width of 40 shows the poster's own pixels were written.
        assertTrue(saved.name.matches(Regex("Smoke_\\d{8}_\\d{6}\\.jpeg")))
        assertEquals(40, BitmapFactory.decodeFile(saved.path).width)
        assertEquals("Image Save Successfully", ShadowToast.getTextOfLatestToast())
    }

    /** A media store with no room: every insert answers null. */
    class FullMediaStore : ContentProvider() {
        override fun onCreate() = true
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?): Cursor? = null
        override fun getType(uri: Uri): String? = null
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the legacy BitmapFactory decodes a missing file too
    fun downloadSavesNothingAndTheGalleryOpensEmptyForAMissingPosterOrAFullMediaStore() {
        // Permission is granted first so both downloads get past the request to the save itself.
        // The first fails on a poster that does not exist, and the second on the null insert.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        preview("edit", "gone.jpeg").findViewById<View>(R.id.downloadImg).performClick()
        Robolectric.setupContentProvider(FullMediaStore::class.java, MediaStore.AUTHORITY)
        edited().findViewById<View>(R.id.downloadImg).performClick()
        assertTrue(pictures.listFiles().isNullOrEmpty())
        // Neither failure may show any toast, so the success message is absent too.
        assertNull(ShadowToast.getTextOfLatestToast())
        // A gallery opened afterwards still finds Pictures empty and shows its no-data view.
        assertEquals(View.VISIBLE, gallery().findViewById<View>(R.id.relative_no_data).visibility)
    }

    @Test
    fun galleryPreviewHidesDownloadAndItsNativeAdSlotStaysEmpty() {
        // Opened from the gallery by full path, the preview hides the download button and leaves
        // the native ad container gone.
        val activity = preview("save", writePoster(File(pictures, "Smoke_1.jpeg")).path)
        awaitDrawable(activity.findViewById(R.id.previewImg))
        assertEquals(View.GONE, activity.findViewById<View>(R.id.downloadImg).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.containerAdNative).visibility)
    }

    /** Each share button sends a content URI of app.alrerex.provider that reads back the shown poster. */
    private fun assertShares(activity: PreviewActivity, poster: File) {
        // The third button passes a null package, so its send intent names no receiver, while the
        // first two each name a package.
        for ((button, pkg) in listOf(R.id.instagramImg to "com.instagram.android", R.id.facebookImg to "com.facebook.katana", R.id.moreImg to null)) {
            activity.findViewById<View>(button).performClick()
            val chooser = shadowOf(activity).nextStartedActivity
            assertEquals(Intent.ACTION_CHOOSER, chooser.action)
            val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
            assertEquals(Intent.ACTION_SEND, send.action)
            assertEquals(pkg, send.`package`)
            // The stream URI is opened through the application's resolver and must give back the
            // poster file byte for byte.
            val uri = send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
            assertEquals("app.alrerex.provider", uri.authority)
            val bytes = app.contentResolver.openInputStream(uri)!!.use { it.readBytes() }
            assertTrue(bytes.contentEquals(poster.readBytes()))
        }
    }

    @Test
    fun shareSendsTheNewPosterAndTheGalleryImage() {
        // Runs once for a red edited poster in the files directory and once for a blue poster in
        // Pictures, so both places must be served through the provider.
        assertShares(edited(), File(app.filesDir, "Smoke Name/Smoke_01012026_101010.jpeg"))
        val inGallery = writePoster(File(pictures, "Smoke_2.jpeg"), Color.BLUE)
        assertShares(preview("save", inGallery.path), inGallery)
    }

    @Test
    fun previewBackReturnsToWhereItCameFrom() {
        // The back target follows the page extra: "edit" goes to the editor and "save" to the
        // gallery. The image x.jpeg never exists, so back must work without a poster.
        for ((page, screen) in listOf("edit" to EditingActivity::class.java, "save" to MyGallery::class.java)) {
            val activity = preview(page, "x.jpeg")
            activity.findViewById<View>(R.id.img_back).performClick()
            assertEquals(screen.name, shadowOf(activity).nextStartedActivity.component!!.className)
            assertTrue(activity.isFinishing)
        }
    }

    private fun gallery() = Robolectric.buildActivity(MyGallery::class.java).setup().get()

    /**
     * Measures and lays out the grid at 1080 x 4000 so holders are bound for every row these tests
     * reach. It is called again after each deletion to bind the changed list.
     */
    private fun grid(activity: MyGallery): RecyclerView {
        val grid = activity.findViewById<RecyclerView>(R.id.myDesignRecycleview)
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        grid.layout(0, 0, 1080, 4000)
        return grid
    }

    @Test
    fun emptyGalleryShowsTheEmptyViewAndBackOpensMain() {
        val activity = gallery()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.relative_no_data).visibility)
        // Back from the gallery starts main and finishes the gallery, as the settings screen does.
        activity.onBackPressed()
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun galleryOpensWithAFolderAndANameWithoutADotInPictures() {
        // A subfolder and a file with no extension both sit in Pictures, and the gallery must open
        // and list 2 items.
        File(pictures, "old").mkdirs()
        writePoster(File(pictures, "Smoke_1"))
        assertEquals(2, grid(gallery()).adapter!!.itemCount)
    }

    @Test
    fun galleryListsPostersWithAnAdSlotOpensOneAndDeletesExactlyTheOneClosed() {
        // Posters are created as Smoke_1 to Smoke_6, at indices 0 to 5 of this list.
        val posters = (1..6).map { writePoster(File(pictures, "Smoke_$it.jpeg")) }
        val activity = gallery()
        assertEquals(View.GONE, activity.findViewById<View>(R.id.relative_no_data).visibility)
        var grid = grid(activity)
        // Newest name first; row 4 is the ad slot, so row 5 holds Smoke_2.
        assertEquals(7, grid.adapter!!.itemCount)
        // View type 1 marks the ad row, whose holder contains the native ad container.
        assertEquals(1, grid.adapter!!.getItemViewType(4))
        assertNotNull(grid.findViewHolderForAdapterPosition(4)!!.itemView.findViewById<View>(R.id.containerAdNative))

        // Clicking the first row starts the preview through the application context with page
        // "save" and the full path of Smoke_6, which is posters[5].
        grid.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.linear).performClick()
        val opened = shadowOf(app).nextStartedActivity
        assertEquals(PreviewActivity::class.java.name, opened.component!!.className)
        assertEquals("save", opened.getStringExtra("page"))
        assertEquals(posters[5].path, opened.getStringExtra("imgName"))

        // Rows run Smoke_6, Smoke_5, Smoke_4, Smoke_3, ad, Smoke_2, Smoke_1. Closing row 5 must
        // delete Smoke_2 (posters[1]) and only that file, so the ad row is left out when the row
        // is mapped to a file.
        grid.findViewHolderForAdapterPosition(5)!!.itemView.findViewById<ImageView>(R.id.close).performClick()
        assertFalse(posters[1].exists())
        assertEquals(5, posters.count { it.exists() })
        assertEquals("Deleted Successfully", ShadowToast.getTextOfLatestToast())
        // Five posters plus the ad row make six items. The grid is laid out again so holders match
        // the new list.
        grid = grid(activity)
        assertEquals(6, grid.adapter!!.itemCount)

        // The last row, after the ad slot, deletes the last poster in the list.
        grid.findViewHolderForAdapterPosition(5)!!.itemView.findViewById<ImageView>(R.id.close).performClick()
        assertFalse(posters[0].exists())
        // The remaining four are closed from the top, re-laying out each time so row 0 holds the
        // current first poster. Once no poster is left, the no-data view must show even though the
        // list had an ad row.
        repeat(4) { grid(activity).findViewHolderForAdapterPosition(0)!!.itemView.findViewById<ImageView>(R.id.close).performClick() }
        assertTrue(posters.none { it.exists() })
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.relative_no_data).visibility)
    }
}
