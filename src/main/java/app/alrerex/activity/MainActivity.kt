/*
 * Serves as the home screen: it asks for gallery read access on start and sends taps on its three
 * controls to the editing, gallery and settings screens. Edit and settings taps go through
 * showInterstitialAd, which shows the interstitial held by the Functions instance when one is
 * loaded and otherwise navigates at once through pageRedirect. When the ad is used, navigation
 * waits until the ad is dismissed or fails to show. Once the ad appears, the held reference is
 * cleared and interstitialAd is called again. The gallery tap skips the ad.
 */
package app.alrerex.activity

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.util.Log
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import app.alrerex.R
import app.alrerex.util.Functions
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback

class MainActivity : AppCompatActivity() {
    private val REQUEST_READ_STORAGE = 1
    /**
     * Holds the interstitial that showInterstitialAd and its callback share; each MainActivity
     * creates its own instance.
     */
    var function: Functions = Functions()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.main_activity)
        supportActionBar!!.hide()

        askReadPermission(REQUEST_READ_STORAGE)

        findViewById<TextView>(R.id.startEdit)
            .setOnClickListener { showInterstitialAd("edit") }
        findViewById<TextView>(R.id.myGallery).setOnClickListener {
            startActivity(
                Intent(this, MyGallery::class.java)
            )
            // Finishes here because the gallery screen goes back by starting a new MainActivity.
            finish()
        }
        findViewById<ImageView>(R.id.img_setting).setOnClickListener { showInterstitialAd("setting") }
    }


    // Asks for read access to the gallery if it has not been granted yet
    private fun askReadPermission(requestCode: Int) {
        Log.d("Image_SelectAlbum", requestCode.toString() + "")
        if (ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.READ_EXTERNAL_STORAGE
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            ActivityCompat.requestPermissions(
                this,
                arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE),
                requestCode
            )
        }
    }

    private fun showInterstitialAd(data: String) {
        // With an ad loaded, navigation happens only in the callback below, which is attached to
        // the same ad right after show() is called on it.
        if (function.mInterstitialAd != null) {
            function.mInterstitialAd!!.show(this)
        } else {
            pageRedirect(data)
        }

        if (function.mInterstitialAd != null) {
            function.mInterstitialAd!!.setFullScreenContentCallback(object :
                FullScreenContentCallback() {
                override fun onAdDismissedFullScreenContent() {
                    // Called when fullscreen content is dismissed.
                    Log.d("Ads_dismiss", "Ad was dismissed.")
                    pageRedirect(data)
                }

                override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                    // Called when fullscreen content failed to show.
                    Log.d("Ads_failed", "Ad failed to show.")
                    pageRedirect(data)
                }

                override fun onAdShowedFullScreenContent() {
                    // Called when fullscreen content is shown.
                    Log.d("Ads_fullscreen", "Ad showed fullscreen content.")
                    // Clearing the reference makes later taps navigate directly until a new ad is
                    // set on the holder.
                    function.mInterstitialAd = null
                    function.interstitialAd(applicationContext)
                }
            })
        }
    }


    fun pageRedirect(data: String) {
        // "edit" keeps this screen on the back stack, "setting" finishes it, and any other value
        // does nothing.
        if (data == "edit") {
            val intent = Intent(this, EditingActivity::class.java)
            startActivity(intent)
        } else if (data == "setting") {
            val intent = Intent(this, SettingActivity::class.java)
            startActivity(intent)
            finish()
        }
    }

}
