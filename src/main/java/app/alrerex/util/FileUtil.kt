/*
 * Saves a bitmap as a full-quality JPEG, named from the caller's string, into a pictures
 * subfolder, and picks the storage path by OS version. On Android Q and later it inserts a
 * MediaStore row and opens that row's output stream. On older versions it opens a file stream in
 * the public pictures directory. Either branch leaves a stream or null in fos, and the shared tail
 * writes only when a stream exists.
 */
package app.alrerex.util

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.util.Log
import android.widget.Toast
import java.io.File
import java.io.FileOutputStream
import java.io.OutputStream

object FileUtil {
    @JvmStatic
    fun saveMediaToStorage(context: Context, bitmap: Bitmap,simpleDateFormat: String) {
        // The caller supplies the middle part, so a value of abc gives Smoke_abc.jpeg, and passing
        // the same value twice produces the same display name.
        val filename = "Smoke_$simpleDateFormat.jpeg"
        var fos: OutputStream? = null
        // Android Q and above write through MediaStore, older versions write to the public pictures directory.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            context.contentResolver?.also { resolver ->
                val contentValues = ContentValues().apply {
                    put(MediaStore.MediaColumns.DISPLAY_NAME, filename)
                    put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg")
                    put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES+"/Smoke Name")
                }
                // insert returns a nullable Uri; when no row is created, fos stays null and
                // nothing is written.
                val imageUri: Uri? = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)

                Log.d("FileSave_URI", "" + imageUri?.let { URIPathHelper().getPath(context, it) })
                fos = imageUri?.let { resolver.openOutputStream(it) }
            }
        } else {
            val imagesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES+"/Smoke Name")

            if (!(imagesDir.exists())) {
                imagesDir.mkdir()
                val image = File(imagesDir, filename)
                fos = FileOutputStream(image)
            } else {
                val image = File(imagesDir, filename)
                fos = FileOutputStream(image)
            }
        }

        // use closes the stream even if compress throws; the toast appears only after compress
        // returns, inside this block.
        fos?.use {fos->
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)
            Toast.makeText(context, "Image Save Successfully", Toast.LENGTH_SHORT).show()
        }
    }
}
