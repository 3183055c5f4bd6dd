/*
 * Lists the images named in mylist and places a native ad row after every four images. The
 * constructor copies mylist into data and inserts an empty string at each fifth row.
 * getItemViewType applies the same rule, so those rows inflate banner_add and bind through
 * Functions.loadnativeAd, while the other rows load their entry with Glide. Tapping an image opens
 * PreviewActivity with page set to "save" and imgName set to the entry. Tapping close passes the
 * image's index in mylist to the remove callback; data itself is not changed here.
 */
package app.alrerex.adapter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import app.alrerex.R
import app.alrerex.activity.PreviewActivity
import app.alrerex.util.Functions
import app.alrerex.util.MyPref

import com.bumptech.glide.Glide
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.MobileAds

import java.util.ArrayList

class MyDesignAdapter(
    var context: Context,
    mylist: ArrayList<String>?,
    var remove: (Int) -> Unit,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        /**
         * View type values returned by getItemViewType and matched in onCreateViewHolder; any
         * other value throws IllegalArgumentException.
         */
        const val VIEW_TYPE = 0
        const val VIEW_TYPE_AD = 1

    }

    var myPref: MyPref? = null
    /**
     * Rows as displayed: the mylist entries in order, with "" at every ad row, so its size is the
     * item count.
     */
    var data = ArrayList<String>()
    var function = Functions()

    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var img:ImageView
        var linear:LinearLayout
        var close:ImageView
        init {
            img=itemView.findViewById(R.id.img)
            linear=itemView.findViewById(R.id.linear)
            close=itemView.findViewById(R.id.close)
        }
    }

    /**
     * Inner so bindAd can reach the adapter's Functions instance.
     */
    inner class BannerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindAd() {
            function.loadnativeAd(itemView.context, itemView.findViewById<CardView>(R.id.containerAdNative))
        }
    }


    // Every fifth slot holds an empty entry that is shown as an ad
    init {
        // One ad per four items. For example, 10 items give d = 2 and 12 rows, with ads at rows 4
        // and 9, while 3 items give no ads at all.
        val d = mylist!!.size / 4
        Log.d("DATA_SIZE",d.toString())
        val newSize = mylist.size + d
        var lastpos = 0
        for (list_pos in 0..newSize - 1) {
            // Rows 4, 9, 14 and so on become ads. lastpos advances only on image rows, so every
            // mylist entry is used exactly once.
            if (list_pos + 1 > 1 && (list_pos + 1) % 5 == 0) {
                Log.d("DATA_",list_pos.toString())
                data.add("")
            } else {
                data.add(mylist[lastpos])
                lastpos++
                Log.d("DATA",list_pos.toString())
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val layout = when (viewType) {
            VIEW_TYPE -> R.layout.mydesignadapter
            VIEW_TYPE_AD -> R.layout.banner_add
            else -> throw IllegalArgumentException("Unexpected View Found")
        }

        val view = inflater.inflate(layout, parent, false)
        return when (viewType) {
            VIEW_TYPE -> MyViewHolder(view)
            VIEW_TYPE_AD -> BannerViewHolder(view)
            else -> throw IllegalArgumentException("Unexpected View Found")
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Each bind initializes the Mobile Ads SDK and calls Functions.interstitialAd before it
        // draws the row.
        MobileAds.initialize(context) {}

        function.interstitialAd(context)

        myPref = MyPref(context)

        Log.d("POS_",position.toString())
        if (holder is MyViewHolder) {
            Log.d("POS_",position.toString())
            Glide.with(context).load(data[position])
                .placeholder(R.drawable.loading)
                .into(holder.img)

            holder.linear.setOnClickListener {
                val intent = Intent(context, PreviewActivity::class.java)
                intent.putExtra("page", "save")
                intent.putExtra("imgName", data[position])
                // Needed because context may be a non-Activity Context, and such a context cannot
                // start an activity without the new-task flag.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                context.startActivity(intent)
            }

            // remove gets the index in mylist: the row index less the ad slots above it. Row 6
            // holds mylist entry 5.
            holder.close.setOnClickListener {
                remove(position - (position + 1) / 5)
            }
        }else if (holder is BannerViewHolder) {
            Log.d("POS",position.toString())
            holder.bindAd()
        }
    }

    override fun getItemViewType(position: Int): Int {
        val posi = position + 1
        // Converts to one-based: row 4 gives posi 5 and is an ad, while row 0 gives 1 and is not.
        return if (posi > 1 && posi % 5 == 0) VIEW_TYPE_AD else VIEW_TYPE
    }

    override fun getItemCount(): Int {
        // Counts the ad rows too, so it exceeds mylist.size by mylist.size / 4.
        return data.size
    }

    private fun showInterstitialAd(data:String) {
        if(function.mInterstitialAd != null) {
            function.mInterstitialAd!!.show(context as Activity)

            // Set the fullscreen content callback to handle events during the ad's lifecycle.
            function.mInterstitialAd?.fullScreenContentCallback = object : FullScreenContentCallback() {
                override fun onAdDismissedFullScreenContent() {
                    // Called when the ad is dismissed.
                    Log.d("Ads_dismiss", "Ad was dismissed.")

                    showData(data)
                }

                override fun onAdFailedToShowFullScreenContent(adError: AdError?) {
                    // Called when the ad failed to show full screen content.
                    Log.d("Ads_failed", "Ad failed to show.")

                    showData(data)
                }

                override fun onAdShowedFullScreenContent() {
                    // Called when the ad is shown; the next ad is loaded here.
                    Log.d("Ads_fullscreen", "Ad showed fullscreen content.")

                    function.mInterstitialAd = null

                    function.interstitialAd(context)
                }
            }
        }else{
            showData(data)
        }
    }

    fun showData(data:String) {
    }

}
