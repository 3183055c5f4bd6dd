// A small working media store for the Robolectric test host, which lacks the phone's own: a
// ContentProvider for the media authority (MediaStore.AUTHORITY) that tests register with
// Robolectric.setupContentProvider. The app's manifest does not declare it. Rows live in memory
// (id -> file); each row's file is <external storage>/<RELATIVE_PATH>/<DISPLAY_NAME>.
package app.alrerex.stubs

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.Environment
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import java.io.File

class MediaStoreProvider : ContentProvider() {
    private val files = HashMap<Long, File>()
    private var nextId = 1L

    override fun onCreate(): Boolean = true

    override fun insert(uri: Uri, values: ContentValues?): Uri {
        val id = nextId++
        val relativePath = values!!.getAsString(MediaStore.MediaColumns.RELATIVE_PATH)
        // A row inserted without a name gets one of its own, unique by its id.
        val name = values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME) ?: "media_$id"
        files[id] = File(File(Environment.getExternalStorageDirectory(), relativePath), name)
        return ContentUris.withAppendedId(uri, id)
    }

    /** Answers the _data column of the row whose id ends the URI. */
    override fun query(
        uri: Uri,
        projection: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?
    ): Cursor {
        val cursor = MatrixCursor(arrayOf(MediaStore.MediaColumns.DATA))
        files[ContentUris.parseId(uri)]?.let { cursor.addRow(arrayOf<Any>(it.path)) }
        return cursor
    }

    /**
     * ContentResolver.openOutputStream reaches here through ContentProvider.openAssetFile, so
     * writing the stream writes the row's file.
     */
    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor {
        val file = files[ContentUris.parseId(uri)]!!
        file.parentFile!!.mkdirs()
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode))
    }

    /** Removes the row and, as the media store does, its file. */
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        val file = files.remove(ContentUris.parseId(uri)) ?: return 0
        file.delete()
        return 1
    }

    override fun getType(uri: Uri): String? = null

    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<out String>?
    ): Int = 0
}
