/*
 * Shows one image full screen and lets the user go back, save a copy or share it. The "page" extra
 * picks the mode: "edit" means imgName is a file name inside the app's "Smoke Name" folder under
 * filesDir, and any other value means imgName is used directly as a path. onCreate sets imgName
 * and page, and every later handler reads them. Saving goes through a storage permission check; if
 * the permission must be asked for, onRequestPermissionsResult calls saveWithPermission again. All
 * three share handlers turn the image file into a FileProvider content URI and open a chooser.
 */
package app.alrerex.activity

import android.Manifest
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.content.Intent
import android.util.Log
import android.view.View
import android.widget.ImageView
import androidx.cardview.widget.CardView
import androidx.core.app.ActivityCompat
import androidx.core.content.FileProvider
import app.alrerex.R
import app.alrerex.util.FileUtil
import app.alrerex.util.Functions
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import androidx.appcompat.app.AppCompatActivity
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date

class PreviewActivity : AppCompatActivity() {
    /**
     * Disk and memory caching are both off, so each load decodes the file as it is now rather than
     * an earlier cached copy of the same path.
     */
    val requestOptions = RequestOptions()
        .diskCacheStrategy(DiskCacheStrategy.NONE)
        .skipMemoryCache(true)
    /**
     * A bare file name in edit mode, or a path in any other mode; set once from the launching
     * intent.
     */
    var imgName: String? = null
    /**
     * Only the exact value "edit" selects edit mode.
     */
    var page: String? = null
    var function = Functions()
    private val REQUEST_READ_STORAGE = 1
    var bitmap: Bitmap?=null
    /**
     * Filled in just before each save and passed to FileUtil, which receives it together with the
     * bitmap.
     */
    var timeStamp: String? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.preview_activity)
        supportActionBar!!.hide()
        imgName = intent.getStringExtra("imgName")
        page = intent.getStringExtra("page")
        // The same folder the share handlers resolve edit-mode files against.
        val mediaStorageDir = File(filesDir, "Smoke Name")
        // The String? equals extension returns false for null, so a missing extra falls to the
        // else branch instead of throwing.
        if (page.equals("edit")) {
            findViewById<ImageView>(R.id.downloadImg).visibility = View.VISIBLE
            // If the file is gone, nothing is loaded and previewImg keeps whatever the layout
            // gives it. While the full image decodes, the loading drawable is shown as a
            // thumbnail.
            if (File(
                    mediaStorageDir.absolutePath + "/"  + imgName).exists()
            ) {
                Glide.with(this)
                    .load(mediaStorageDir.absolutePath + "/" + imgName)
                    .apply(requestOptions)
                    .thumbnail(
                        Glide.with(this).load(
                            R.drawable.loading
                        )
                    )
                    .into(findViewById<ImageView>(R.id.previewImg))
            }
        } else {
            // Outside edit mode the value goes straight to Glide with no existence check.
            Glide.with(this)
                .load(imgName)
                .apply(requestOptions)
                .thumbnail(
                    Glide.with(this).load(
                        R.drawable.loading
                    )
                )
                .into(findViewById<ImageView>(R.id.previewImg))
        }
        val containerAdNative: CardView = findViewById(R.id.containerAdNative)
        function.loadnativeAd(applicationContext, containerAdNative)
        // The back arrow returns to the screen that matches the mode and closes this one.
        findViewById<ImageView>(R.id.img_back).setOnClickListener {
            if (page.equals("edit")) {
                startActivity(Intent(this, EditingActivity::class.java))
                finish()
            } else {
                startActivity(Intent(this, MyGallery::class.java))
                finish()
            }
        }
        findViewById<ImageView>(R.id.downloadImg).setOnClickListener {
            // The pattern is day, month, four-digit year, an underscore, then 24-hour hours,
            // minutes and seconds, so two saves within the same second get the same stamp.
            val sdf = SimpleDateFormat("ddMMyyyy_HHmmss")
            timeStamp = sdf.format(Date())
            // These two values must be set before saveWithPermission. decodeFile returns null when
            // the file is missing or cannot be decoded, and then nothing is saved.
            bitmap = BitmapFactory.decodeFile(mediaStorageDir.absolutePath+"/" +imgName)
            saveWithPermission(REQUEST_READ_STORAGE)
        }

        findViewById<ImageView>(R.id.instagramImg).setOnClickListener {
            shareInstagramImg()
        }
        findViewById<ImageView>(R.id.facebookImg).setOnClickListener {
            shareFacebookImg()
        }
        findViewById<ImageView>(R.id.moreImg).setOnClickListener {
            shareMoreImg()
        }
    }
    /**
     * If the permission is already granted, this saves at once. Otherwise it asks for it and
     * returns; the save then happens only on the second call made from onRequestPermissionsResult.
     */
    private fun saveWithPermission(requestCode: Int) {
        Log.d("Image_SelectAlbum", requestCode.toString())
        if (ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.READ_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            Log.d("Permission_if", "if")
            // A null bitmap skips the save without a message. timeStamp is never null here because
            // the click handler sets it first.
            bitmap?.let { FileUtil.saveMediaToStorage(applicationContext, it, timeStamp!!) }
        } else {
            Log.d("Permission_if", "else")

            // The request code must match REQUEST_READ_STORAGE, or the result handler ignores the
            // answer.
            ActivityCompat.requestPermissions(
                this,
                arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE),
                requestCode
            )
        }
    }

    /**
     * Shares to any app that takes an image through the system chooser. It creates the folder if
     * needed and builds the content URI for the file selected by the mode.
     */
    fun shareMoreImg() {
        val imagePath = File(filesDir, "Smoke Name")
        if (!imagePath.exists()) {
            imagePath.mkdir()
        }
        if (page.equals("edit")) {
            val newFile = File(imagePath, imgName)
            Log.d("fileWithinMyDir", newFile.toString())
            // The authority must match the FileProvider declared for the app. getUriForFile throws
            // IllegalArgumentException for a file outside that provider's configured roots.
            val contentUri = FileProvider.getUriForFile(applicationContext, "app.alrerex.provider", newFile)
            val shareIntent = Intent(Intent.ACTION_SEND)
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)

            shareIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            shareIntent.type = "image/*"
            shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri)
            // The chooser is always shown, even when only one target can take the intent.
            startActivity(
                Intent.createChooser(
                    shareIntent,
                    "Share image via"
                ))
        } else {
            // In this mode the path comes from imgName alone, not from the "Smoke Name" folder.
            val newFile = File(imgName)
            val contentUri = FileProvider.getUriForFile(applicationContext, "app.alrerex.provider", newFile.absoluteFile)

            val shareIntent = Intent(Intent.ACTION_SEND)
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            shareIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            shareIntent.type = "image/*"
            shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri)
            startActivity(
                Intent.createChooser(
                    shareIntent,
                    "Share image via"
                ))
        }
    }
    /**
     * Same flow as shareMoreImg, but setPackage limits the intent to a single app package.
     */
    fun shareFacebookImg() {
        val imagePath = File(filesDir, "Smoke Name")
        if (!imagePath.exists()) {
            imagePath.mkdir()
        }
        if (page.equals("edit")) {
            val newFile = File(imagePath, imgName)
            Log.d("fileWithinMyDir", newFile.toString())
            val contentUri = FileProvider.getUriForFile(applicationContext, "app.alrerex.provider", newFile)
            val shareIntent = Intent(Intent.ACTION_SEND)
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)

            shareIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            shareIntent.type = "image/*"
            shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri)
            // With a package set, only that app can receive the intent.
            shareIntent.setPackage("com.facebook.katana")
            startActivity(
                Intent.createChooser(
                    shareIntent,
                    "Share image via"
                ))
        } else {
            val newFile = File(imgName)
            Log.d("fileWithinMyDir", newFile.toString())
            val contentUri = FileProvider.getUriForFile(applicationContext, "app.alrerex.provider", newFile)
            val shareIntent = Intent(Intent.ACTION_SEND)
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            shareIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            shareIntent.type = "image/*"
            shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri)
            shareIntent.setPackage("com.facebook.katana")
            startActivity(
                Intent.createChooser(
                    shareIntent,
                    "Share image via"
                ))
        }
    }
    /**
     * Same flow as shareFacebookImg, aimed at a different single app package.
     */
    fun shareInstagramImg() {
        val imagePath = File(filesDir, "Smoke Name")
        if (!imagePath.exists()) {
            imagePath.mkdir()
        }
        if (page.equals("edit")) {
            val newFile = File(imagePath, imgName)
            Log.d("fileWithinMyDir", newFile.toString())
            val contentUri = FileProvider.getUriForFile(applicationContext, "app.alrerex.provider", newFile)
            val shareIntent = Intent(Intent.ACTION_SEND)
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)

            shareIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            shareIntent.type = "image/*"
            shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri)
            shareIntent.setPackage("com.instagram.android")
            startActivity(
                Intent.createChooser(
                    shareIntent,
                    "Share image via"
                ))
        } else {
            val newFile = File(imgName)
            val contentUri = FileProvider.getUriForFile(applicationContext, "app.alrerex.provider", newFile.absoluteFile)

            val shareIntent = Intent(Intent.ACTION_SEND)
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            shareIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            shareIntent.type = "image/*"
            shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri)
            shareIntent.setPackage("com.instagram.android")
            startActivity(
                Intent.createChooser(
                    shareIntent,
                    "Share image via"
                ))
        }
    }
    /**
     * This handles the answer to the request made in saveWithPermission.
     */
    override fun onRequestPermissionsResult(requestCode: Int,permissions: Array<String?>,grantResults: IntArray)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == REQUEST_READ_STORAGE)
        {
            // Only one permission is requested, so the first result is enough. A denial or an
            // empty result does nothing.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            {
                // This reuses the bitmap and timeStamp set by the click that caused the request.
                saveWithPermission(requestCode)
            }
        }
    }
}
