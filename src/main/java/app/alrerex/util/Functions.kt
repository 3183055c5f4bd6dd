package app.alrerex.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.cardview.widget.CardView
import app.alrerex.R
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback

/**
 * Ads and store/share/mail helpers used by the screens. The helpers are called with the
 * application context, so every intent they start carries FLAG_ACTIVITY_NEW_TASK.
 */
class Functions {
    // Google's published test ad units.
    private val INTERSTITIAL_AD_UNIT_ID = "ca-app-pub-3940256099942544/1033173712"
    private val NATIVE_AD_UNIT_ID = "ca-app-pub-3940256099942544/2247696110"

    var mInterstitialAd: InterstitialAd? = null

    /**
     * Requests an interstitial; it is kept in mInterstitialAd once loaded, and null on failure.
     */
    fun interstitialAd(context: Context) {
        InterstitialAd.load(context, INTERSTITIAL_AD_UNIT_ID, AdRequest.Builder().build(),
            object : InterstitialAdLoadCallback() {
                override fun onAdLoaded(interstitialAd: InterstitialAd) {
                    mInterstitialAd = interstitialAd
                }

                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    Log.d("Ads_interstitial", loadAdError.message)
                    mInterstitialAd = null
                }
            })
    }

    /**
     * Requests a native ad and, when one comes, shows its headline inside the card.
     */
    fun loadnativeAd(context: Context, cardView: CardView) {
        AdLoader.Builder(context, NATIVE_AD_UNIT_ID)
            .forNativeAd { nativeAd ->
                val headline = TextView(context)
                headline.text = nativeAd.headline
                cardView.removeAllViews()
                cardView.addView(headline)
                cardView.visibility = View.VISIBLE
            }
            .withAdListener(object : AdListener() {
                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    Log.d("Ads_native", loadAdError.message)
                }
            })
            .build()
            .loadAd(AdRequest.Builder().build())
    }

    fun shareApp(context: Context) {
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "text/plain"
        intent.putExtra(Intent.EXTRA_TEXT,
            "https://play.google.com/store/apps/details?id=" + context.packageName)
        val chooser = Intent.createChooser(intent, "Share via")
        chooser.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(chooser)
    }

    fun rateApp(context: Context) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.packageName))
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(intent)
    }

    fun moreApp(context: Context) {
        val intent = Intent(Intent.ACTION_VIEW,
            Uri.parse("market://search?q=pub:" + context.getString(R.string.publisher_name)))
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(intent)
    }

    /**
     * Opens a mail app with the message as the body and the app name as the subject.
     */
    fun sendEmail(context: Context, message: String) {
        val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name))
        intent.putExtra(Intent.EXTRA_TEXT, message)
        val chooser = Intent.createChooser(intent, "Send email")
        chooser.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(chooser)
    }
}
