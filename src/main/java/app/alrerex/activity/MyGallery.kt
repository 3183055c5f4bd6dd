/*
 * Shows the images saved in a "Smoke Name" folder under Pictures as a grid and deletes them on
 * request. onCreate builds the list of absolute paths once through allShownImagesPath, sizes the
 * grid columns from the screen width, and gives the list to MyDesignAdapter with a callback that
 * passes an item position to removeImage. removeImage deletes the file, edits the activity's list
 * and binds a new adapter over it. Both methods show the no-data layout whenever the list is
 * empty. The back arrow and the back key both start MainActivity anew.
 */
package app.alrerex.activity

import android.content.ContentValues
import android.content.Intent
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.alrerex.R
import app.alrerex.adapter.MyDesignAdapter
import app.alrerex.util.URIPathHelper
import java.io.File
import java.util.Arrays
import java.util.Comparator

class MyGallery : AppCompatActivity() {
    /**
     * Paths in display order; set once in onCreate and later shortened only by removeImage.
     */
    private var images: ArrayList<String>? = null
    lateinit var adapter: MyDesignAdapter
    private val REQUEST_READ_STORAGE = 1
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.mygallery)
        supportActionBar!!.hide()

        findViewById<ImageView>(R.id.img_back).setOnClickListener {
            startActivity(
                Intent(this, MainActivity::class.java)
            )
            finish()
        }
        images = allShownImagesPath
        val displayMetrics = this.resources.displayMetrics

        // One column per roughly 180dp of screen width
        val mNoOfColumns = ((displayMetrics.widthPixels / displayMetrics.density) / 180 + 0.5).toInt()
        // Width in pixels over density is the width in dp, and adding 0.5 rounds to the nearest
        // count: a 1080 px screen at density 3.0 is 360 dp, 360 / 180 + 0.5 = 2.5, so 2 columns.
        val manager = GridLayoutManager(applicationContext, mNoOfColumns)
        findViewById<RecyclerView>(R.id.myDesignRecycleview).layoutManager = manager

        // Items of view type 1 span two columns
        manager.setSpanSizeLookup(object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // Reads the view type through whichever adapter is set when layout runs, so it
                // keeps working after removeImage replaces the adapter.
                return when (findViewById<RecyclerView>(R.id.myDesignRecycleview).adapter!!
                    .getItemViewType(position)) {
                    MyDesignAdapter.VIEW_TYPE_AD -> 2
                    else -> 1
                }
            }
        })
        adapter = MyDesignAdapter(this, images) {
            removeImage(it)
        }
        findViewById<RecyclerView>(R.id.myDesignRecycleview).adapter = adapter
        Log.d("images_array", images.toString())
        Log.d("images_size", images!!.size.toString())
        if (images!!.size == 0) {
            Log.d("images_array", "if")
            findViewById<RelativeLayout>(R.id.relative_no_data).visibility = View.VISIBLE
        } else {
            Log.d("images_array", "else")
            findViewById<RelativeLayout>(R.id.relative_no_data).visibility = View.GONE
        }
    }

    /**
     * The position indexes the same list the adapter shows. The entry is removed from the list,
     * and the user told so, only when its file existed and was deleted.
     */
    private fun removeImage(position: Int) {
        val f = File(images!![position])
        Log.d("RemoveIMG_0", images!![position])
        Log.d("RemoveIMG_1", f.absolutePath)
        val deleted = f.exists() && f.delete()
        if (deleted) {
            Log.d("RemoveIMG_2", f.absolutePath)
            // The path is read for the media scan before removeAt, since afterwards the same index
            // points at the next entry.
            MediaScannerConnection.scanFile(applicationContext, arrayOf(images!![position]), null, null)
            images!!.removeAt(position)
        } else {
            Log.d("RemoveIMG_3", "else")
        }
        adapter.notifyDataSetChanged()
        // A new adapter over the edited list replaces the one just notified; it is built with the
        // application context rather than the activity.
        adapter = MyDesignAdapter(applicationContext, images) { removeImage(it) }
        findViewById<RecyclerView>(R.id.myDesignRecycleview).adapter = adapter
        if (images!!.size == 0) {
            findViewById<RelativeLayout>(R.id.relative_no_data).visibility = View.VISIBLE
        } else {
            findViewById<RelativeLayout>(R.id.relative_no_data).visibility = View.GONE
        }
        if (deleted) Toast.makeText(applicationContext, "Deleted Successfully", Toast.LENGTH_SHORT).show()
    }

    /**
     * Computed anew on each read. The list is empty when the folder is missing, empty or
     * unreadable, or when the insert is refused.
     */
    private val allShownImagesPath: ArrayList<String>
        get() {
            val listOfAllImages = ArrayList<String>()
            var file: File? = null
            var uri: Uri?
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                Log.d("FileSave", "if")
                val contentResolver = this.contentResolver
                if (contentResolver != null) {
                    // Inserts a placeholder entry to learn the folder path, then removes the file
                    val contentValues = ContentValues()
                    contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg")
                    contentValues.put(
                        MediaStore.MediaColumns.RELATIVE_PATH,
                        Environment.DIRECTORY_PICTURES + "/Smoke Name"
                    )
                    // On Android 10 and later the folder path is not built by hand; a MediaStore
                    // row with this relative path is inserted and resolved to a file path instead.
                    uri = contentResolver.insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        contentValues
                    )
                    val uRIPathHelper = URIPathHelper()
                    // Uses only the folder of the inserted entry. For example, ".../Pictures/Smoke
                    // Name/x.jpg" becomes ".../Pictures/Smoke Name". A refused insert lists nothing.
                    val filePath = uRIPathHelper.getPath(applicationContext, uri ?: return listOfAllImages)!!
                    val imgPath = File(filePath).absolutePath.substringBeforeLast(File.separator)
                    Log.d("FileSave_URI_PATH", imgPath)
                    // Removes the placeholder before the folder is listed below, so it is not
                    // returned as a saved image; the scan lets the media index see the removal.
                    File(filePath).delete()
                    MediaScannerConnection.scanFile(applicationContext, arrayOf(filePath), null, null)
                    file = File(imgPath)
                    Log.d("FileSave_URI_Final", file.toString())
                }
            } else {
                Log.d("FileSave", "else")
                // File joins the slashed name as a child, giving the public Pictures folder plus
                // "Smoke Name".
                file = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "/Smoke Name")
            }
            val f = File(file!!.absolutePath)
            // listFiles gives null when the path is not a readable directory; that case and an
            // empty folder both fall to the else branch.
            val allFiles = f.listFiles()
            Log.d("My_Path", file.toString())
            if (allFiles != null && allFiles.size != 0) {
                Log.d("Files_if", allFiles.size.toString() + "")
                if (allFiles.size < 0) {
                    Log.d("Files_if_if", allFiles.size.toString() + "")
                } else {
                    Log.d("Files_if_else", allFiles.size.toString() + "")
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        // Orders files by last-modified time, oldest first, on Android 7 and
                        // later; this only sets the order in which paths are added.
                        Arrays.sort(allFiles, Comparator.comparingLong { obj: File -> obj.lastModified() })
                    }
                    for (i in allFiles.indices) {
                        listOfAllImages.add(allFiles[i].absolutePath)
                        Log.d("MySavedPhotos", allFiles[i].toString())
                        // Cuts the path at its last dot to log the bare file name, so ".../a.jpg"
                        // logs "a"; a name without a dot is logged whole.
                        val ss = allFiles[i].toString().substringBeforeLast(".")
                        val nw = ss.split("/").toTypedArray()
                        Log.d("MYIMAGE_MySavedPhotos", nw[nw.size - 1])
                    }
                    // Sets the final order: full path strings in reverse lexicographic order, so
                    // ".../b.jpg" comes before ".../a.jpg" whatever their modification times.
                    listOfAllImages.sortWith(reverseOrder())
                }
            } else {
                Log.d("Files_else", "else")
            }
            return listOfAllImages
        }

    /**
     * MainActivity finished itself when it opened this screen, so back starts it again instead of
     * relying on the back stack.
     */
    override fun onBackPressed() {
        startActivity(
            Intent(this, MainActivity::class.java)
        )
        finish()
        super.onBackPressed()
    }
}
