package app.alrerex.util

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.provider.MediaStore

class URIPathHelper {
    /**
     * The file path behind a media store content URI (its _data column), or the path of a file
     * URI; null when the media store has no such row.
     */
    fun getPath(context: Context, uri: Uri): String? {
        if (ContentResolver.SCHEME_FILE == uri.scheme) {
            return uri.path
        }
        context.contentResolver.query(uri, arrayOf(MediaStore.MediaColumns.DATA), null, null, null)
            ?.use { cursor ->
                if (cursor.moveToFirst()) {
                    return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA))
                }
            }
        return null
    }
}
