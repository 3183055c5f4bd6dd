/*
 * Hosts an editor where the user layers text and image stickers over background, foreground, frame
 * and colour-overlay images, then saves the result as a JPEG and opens a preview. onCreate sizes
 * main_layout from the screen width, and init wires a bottom menu. Each menu tab shows one
 * RecyclerView and fills it with an adapter whose click callback changes the canvas. Clicking a
 * sticker swaps the bottom area for a text or image panel, whose tools act on whatever stickerView
 * reports as current at the moment of the change and hand the result to stickerView.replace.
 * Shared state is the params object for main_layout, the display sizes, and the Functions instance
 * holding the interstitial ad checked before saving.
 */
package app.alrerex.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.BlendMode
import android.graphics.BlendModeColorFilter
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.alrerex.R
import app.alrerex.adapter.CropAdapter
import app.alrerex.adapter.ListAdapter
import app.alrerex.adapter.OverlayAdapter
import app.alrerex.adpter.FontAdpter
import app.alrerex.photo.BitmapStickerIcon
import app.alrerex.photo.DeleteIconEvent
import app.alrerex.photo.DrawableSticker
import app.alrerex.photo.FlipHorizontallyEvent
import app.alrerex.photo.Sticker
import app.alrerex.photo.StickerIconEvent
import app.alrerex.photo.StickerView
import app.alrerex.photo.TextEditIconEvent
import app.alrerex.photo.TextSticker
import app.alrerex.photo.ZoomIconEvent
import app.alrerex.util.Functions

import com.bumptech.glide.Glide
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.textfield.TextInputLayout

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date

/**
 * Nothing is restored from savedInstanceState, so every creation rebuilds the canvas from scratch
 * with a single starter text sticker.
 */
class EditingActivity : AppCompatActivity() {

    private val TAG = "EditingActivity"

    /**
     * Layout params of main_layout, captured once in displayWidthHeight and then changed in place
     * by cropCalculation. The same object is set back on the view after each change so the new
     * height takes effect.
     */
    private lateinit var params: LinearLayout.LayoutParams
    lateinit var stickerView: StickerView
    /**
     * Index of the last clicked sticker within stickerView.stickers, found with indexOf, so it
     * reads -1 if that sticker is not in the list.
     */
    var stickerPosition: Int = 0

    /**
     * Screen width in pixels from displayMetrics. Every crop height is derived from it, so the
     * canvas width never changes, only its height.
     */
    private var displayWidth: Float = 0f
    /**
     * Starts as the screen height but is overwritten with the width once main_layout is made
     * square. A ratio crop leaves it unchanged, and only the ORIGINAL crop sets it again.
     */
    private var displayHeight: Float = 0f

    // Add Text Dialog
    private lateinit var materialAlertDialogBuilder: MaterialAlertDialogBuilder
    /**
     * Both dialog view fields are replaced each time addNewText or textchangeDialog inflates a
     * fresh text_change_dialog, so they refer only to the most recently opened dialog.
     */
    private lateinit var customAlertDialogView: View
    private lateinit var nameTextField: TextInputLayout

    /**
     * Last sticker reported by onStickerClicked; the editing tools don't read it and go through
     * stickerView.currentSticker instead.
     */
    var currentsticker: Sticker? = null
    /**
     * Carries mInterstitialAd, which showInterstitialAd checks to decide whether saving waits
     * behind an ad.
     */
    var function: Functions = Functions()

    /**
     * Order matters: setContentView must come first because displayWidthHeight looks up
     * main_layout, and displayWidthHeight must run before any crop click because cropCalculation
     * reuses the params it stores. The !! on supportActionBar throws if the theme supplies no
     * action bar.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.editing_activity)
        supportActionBar!!.hide()

        displayWidthHeight()
        init()
    }

    /**
     * Builds the starting canvas, then attaches every click handler. No list is filled until its
     * tab is pressed, except the background list, which is filled at once.
     */
    private fun init() {

        stickerView = findViewById(R.id.sticker_view)
        stickerView.setBackgroundColor(Color.WHITE)

        // One builder is kept and reused by both text dialogs; each dialog call gives it a new
        // view and new button handlers before showing it.
        materialAlertDialogBuilder = MaterialAlertDialogBuilder(this)

        // A starter sticker is placed so the canvas is not empty at launch. It gets the same
        // bundled font as new text, stored under the bare name times_new_romance.
        val sticker = TextSticker(applicationContext, null, "Hello", 18f)
        sticker.setTypeface(
            Typeface.createFromAsset(
                assets,
                "fonts/times_new_romance.ttf"
            ), "times_new_romance"
        )
        sticker.setTextColor(Color.WHITE)
        sticker.resizeText()
        stickerView.addSticker(sticker, 1)
        stickerView.invalidate()
        // The text icon set is chosen because the only sticker present at this point is a text
        // sticker.
        setCornerIcon("text")


        // Only onStickerClicked changes the screen; every other callback here only writes a log
        // line.
        stickerView.setOnStickerOperationListener(object : StickerView.OnStickerOperationListener {
            override fun onStickerAdded(sticker: Sticker) {
                Log.d(TAG, "onStickerAdded")
            }

            override fun onStickerClicked(sticker: Sticker) {
                // The clicked sticker's type decides the panel. A TextSticker opens the text tools
                // and gets the four-icon set with the edit icon; any other sticker opens the image
                // tools with three icons.
                currentsticker = sticker
                stickerPosition = stickerView.stickers.indexOf(sticker)
                if (sticker is TextSticker) {
                    Log.d("MySticker_Text", stickerView.stickers.indexOf(sticker).toString())
                    setCornerIcon("text")
                    textEditingShowData()
                } else {
                    setCornerIcon("image")
                    Log.d("MySticker_Image", stickerView.stickers.indexOf(sticker).toString())
                    imageEditingShowData()
                }
            }

            override fun onStickerDeleted(sticker: Sticker) {
                Log.d(TAG, "onStickerDeleted")
            }

            override fun onStickerDragFinished(sticker: Sticker) {
                Log.d(TAG, "onStickerDragFinished")
            }

            override fun onStickerTouchedDown(sticker: Sticker) {
                Log.d(TAG, "onStickerTouchedDown")
            }

            override fun onStickerZoomFinished(sticker: Sticker) {
                Log.d(TAG, "onStickerZoomFinished")
            }

            override fun onStickerFlipped(sticker: Sticker) {
                Log.d(TAG, "onStickerFlipped")
            }

            override fun onStickerDoubleTapped(sticker: Sticker) {
                Log.d(TAG, "onDoubleTapped: double tap will be with two click")
                if (sticker is TextSticker) {
                }
            }
        })


        // Filled at startup so the background list already has items before any tab is pressed.
        showBackgroundList()

        // Each menu tab follows one pattern: show showLayout, make its own RecyclerView visible
        // and hide the other five, swap every tab icon to its selected or unselected drawable,
        // then fill the list. A new tab needs its lines added to every handler here, or its list
        // stays visible when another tab is pressed.
        findViewById<LinearLayout>(R.id.background_layout).setOnClickListener(View.OnClickListener {
            findViewById<RelativeLayout>(R.id.showLayout).visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.backgroundrecycleview).visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.framerecycleview).visibility = View.GONE
            findViewById<RecyclerView>(R.id.colorrecycleview).visibility = View.GONE
            findViewById<RecyclerView>(R.id.overlayrecycleview).visibility = View.GONE
            findViewById<RecyclerView>(R.id.croprecycleview).visibility = View.GONE
            findViewById<RecyclerView>(R.id.elementrecycleview).visibility = View.GONE

            findViewById<ImageView>(R.id.back_img).setImageResource(R.drawable.background_selected)
            findViewById<ImageView>(R.id.color_img).setImageResource(R.drawable.pattern_unselected)
            findViewById<ImageView>(R.id.crop_img).setImageResource(R.drawable.crop_unselected)
            findViewById<ImageView>(R.id.overlay_img).setImageResource(R.drawable.overlay_unselected)
            findViewById<ImageView>(R.id.frame_img).setImageResource(R.drawable.frame_unselected)
            findViewById<ImageView>(R.id.text_img).setImageResource(R.drawable.text_unselected)
            findViewById<ImageView>(R.id.element_img).setImageResource(R.drawable.element_unselected)

            // The list is rebuilt on each press, so a new adapter and a new click callback are
            // created every time rather than reused.
            showBackgroundList()
        })

        findViewById<LinearLayout>(R.id.colour_layout).setOnClickListener(View.OnClickListener {

            findViewById<RelativeLayout>(R.id.showLayout).visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.backgroundrecycleview).visibility = View.GONE
            findViewById<RecyclerView>(R.id.colorrecycleview).visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.overlayrecycleview).visibility = View.GONE
            findViewById<RecyclerView>(R.id.framerecycleview).visibility = View.GONE
            findViewById<RecyclerView>(R.id.croprecycleview).visibility = View.GONE
            findViewById<RecyclerView>(R.id.elementrecycleview).visibility = View.GONE

            findViewById<ImageView>(R.id.back_img).setImageResource(R.drawable.background_unselected)
            findViewById<ImageView>(R.id.color_img).setImageResource(R.drawable.pattern_selected)
            findViewById<ImageView>(R.id.crop_img).setImageResource(R.drawable.crop_unselected)
            findViewById<ImageView>(R.id.overlay_img).setImageResource(R.drawable.overlay_unselected)
            findViewById<ImageView>(R.id.frame_img).setImageResource(R.drawable.frame_unselected)
            findViewById<ImageView>(R.id.text_img).setImageResource(R.drawable.text_unselected)
            findViewById<ImageView>(R.id.element_img).setImageResource(R.drawable.element_unselected)

            showColorList()
        })

        findViewById<LinearLayout>(R.id.crop_layout).setOnClickListener(View.OnClickListener {
            findViewById<RelativeLayout>(R.id.showLayout).visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.backgroundrecycleview).visibility = View.GONE
            findViewById<RecyclerView>(R.id.colorrecycleview).visibility = View.GONE
            findViewById<RecyclerView>(R.id.overlayrecycleview).visibility = View.GONE
            findViewById<RecyclerView>(R.id.croprecycleview).visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.elementrecycleview).visibility = View.GONE
            findViewById<RecyclerView>(R.id.framerecycleview).visibility = View.GONE

            findViewById<ImageView>(R.id.back_img).setImageResource(R.drawable.background_unselected)
            findViewById<ImageView>(R.id.color_img).setImageResource(R.drawable.pattern_unselected)
            findViewById<ImageView>(R.id.crop_img).setImageResource(R.drawable.crop_selected)
            findViewById<ImageView>(R.id.overlay_img).setImageResource(R.drawable.overlay_unselected)
            findViewById<ImageView>(R.id.frame_img).setImageResource(R.drawable.frame_unselected)
            findViewById<ImageView>(R.id.text_img).setImageResource(R.drawable.text_unselected)
            findViewById<ImageView>(R.id.element_img).setImageResource(R.drawable.element_unselected)

            showCropList()
        })

        findViewById<LinearLayout>(R.id.overlay_layout).setOnClickListener(View.OnClickListener {
            findViewById<RelativeLayout>(R.id.showLayout).visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.backgroundrecycleview).visibility = View.GONE
            findViewById<RecyclerView>(R.id.colorrecycleview).visibility = View.GONE
            findViewById<RecyclerView>(R.id.overlayrecycleview).visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.framerecycleview).visibility = View.GONE
            findViewById<RecyclerView>(R.id.croprecycleview).visibility = View.GONE
            findViewById<RecyclerView>(R.id.elementrecycleview).visibility = View.GONE

            findViewById<ImageView>(R.id.back_img).setImageResource(R.drawable.background_unselected)
            findViewById<ImageView>(R.id.color_img).setImageResource(R.drawable.pattern_unselected)
            findViewById<ImageView>(R.id.crop_img).setImageResource(R.drawable.crop_unselected)
            findViewById<ImageView>(R.id.overlay_img).setImageResource(R.drawable.overlay_selected)
            findViewById<ImageView>(R.id.frame_img).setImageResource(R.drawable.frame_unselected)
            findViewById<ImageView>(R.id.text_img).setImageResource(R.drawable.text_unselected)
            findViewById<ImageView>(R.id.element_img).setImageResource(R.drawable.element_unselected)


            showOverlayList()
        })

        findViewById<LinearLayout>(R.id.frame_layout).setOnClickListener(View.OnClickListener {
            findViewById<RelativeLayout>(R.id.showLayout).visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.framerecycleview).visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.backgroundrecycleview).visibility = View.GONE
            findViewById<RecyclerView>(R.id.colorrecycleview).visibility = View.GONE
            findViewById<RecyclerView>(R.id.overlayrecycleview).visibility = View.GONE
            findViewById<RecyclerView>(R.id.croprecycleview).visibility = View.GONE
            findViewById<RecyclerView>(R.id.elementrecycleview).visibility = View.GONE

            findViewById<ImageView>(R.id.back_img).setImageResource(R.drawable.background_unselected)
            findViewById<ImageView>(R.id.color_img).setImageResource(R.drawable.pattern_unselected)
            findViewById<ImageView>(R.id.crop_img).setImageResource(R.drawable.crop_unselected)
            findViewById<ImageView>(R.id.overlay_img).setImageResource(R.drawable.overlay_unselected)
            findViewById<ImageView>(R.id.frame_img).setImageResource(R.drawable.frame_selected)
            findViewById<ImageView>(R.id.text_img).setImageResource(R.drawable.text_unselected)
            findViewById<ImageView>(R.id.element_img).setImageResource(R.drawable.element_unselected)

            showFrameList()
        })

        // The text tab differs from the rest: it hides showLayout and every list, and opens the
        // new-text dialog instead of showing a list.
        findViewById<LinearLayout>(R.id.text_layout).setOnClickListener(View.OnClickListener {
            findViewById<RelativeLayout>(R.id.showLayout).visibility = View.GONE
            findViewById<RecyclerView>(R.id.framerecycleview).visibility = View.GONE
            findViewById<RecyclerView>(R.id.backgroundrecycleview).visibility = View.GONE
            findViewById<RecyclerView>(R.id.colorrecycleview).visibility = View.GONE
            findViewById<RecyclerView>(R.id.overlayrecycleview).visibility = View.GONE
            findViewById<RecyclerView>(R.id.croprecycleview).visibility = View.GONE
            findViewById<RecyclerView>(R.id.elementrecycleview).visibility = View.GONE

            findViewById<ImageView>(R.id.back_img).setImageResource(R.drawable.background_unselected)
            findViewById<ImageView>(R.id.color_img).setImageResource(R.drawable.pattern_unselected)
            findViewById<ImageView>(R.id.crop_img).setImageResource(R.drawable.crop_unselected)
            findViewById<ImageView>(R.id.overlay_img).setImageResource(R.drawable.overlay_unselected)
            findViewById<ImageView>(R.id.frame_img).setImageResource(R.drawable.frame_unselected)
            findViewById<ImageView>(R.id.text_img).setImageResource(R.drawable.text_selected)
            findViewById<ImageView>(R.id.element_img).setImageResource(R.drawable.element_unselected)

            addNewText()
        })

        findViewById<LinearLayout>(R.id.element_layout).setOnClickListener(View.OnClickListener {
            findViewById<RelativeLayout>(R.id.showLayout).visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.elementrecycleview).visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.framerecycleview).visibility = View.GONE
            findViewById<RecyclerView>(R.id.backgroundrecycleview).visibility = View.GONE
            findViewById<RecyclerView>(R.id.colorrecycleview).visibility = View.GONE
            findViewById<RecyclerView>(R.id.overlayrecycleview).visibility = View.GONE
            findViewById<RecyclerView>(R.id.croprecycleview).visibility = View.GONE

            findViewById<ImageView>(R.id.back_img).setImageResource(R.drawable.background_unselected)
            findViewById<ImageView>(R.id.color_img).setImageResource(R.drawable.pattern_unselected)
            findViewById<ImageView>(R.id.crop_img).setImageResource(R.drawable.crop_unselected)
            findViewById<ImageView>(R.id.overlay_img).setImageResource(R.drawable.overlay_unselected)
            findViewById<ImageView>(R.id.frame_img).setImageResource(R.drawable.frame_unselected)
            findViewById<ImageView>(R.id.text_img).setImageResource(R.drawable.text_unselected)
            findViewById<ImageView>(R.id.element_img).setImageResource(R.drawable.element_selected)

            showElementList()
        })

        // Text layout
        findViewById<LinearLayout>(R.id.textcolorlayout).setOnClickListener(View.OnClickListener {
            findViewById<RecyclerView>(R.id.textcolorrecycleview).visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.textfontcycleview).visibility = View.GONE
            findViewById<AppCompatSeekBar>(R.id.opacitySeekbar).visibility = View.GONE
            findViewById<AppCompatSeekBar>(R.id.strokeSeekbar).visibility = View.GONE

            findViewById<ImageView>(R.id.colorImg).setImageResource(R.drawable.tcolor_selected)
            findViewById<ImageView>(R.id.fontImg).setImageResource(R.drawable.font_unselected)
            findViewById<ImageView>(R.id.opacityImg).setImageResource(R.drawable.opicity_unselected)
            findViewById<ImageView>(R.id.strockImg).setImageResource(R.drawable.strock_unselected)

            showtextColorList()
        })

        findViewById<LinearLayout>(R.id.textfontlayout).setOnClickListener(View.OnClickListener {
            findViewById<RecyclerView>(R.id.textfontcycleview).visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.textcolorrecycleview).visibility = View.GONE
            findViewById<AppCompatSeekBar>(R.id.opacitySeekbar).visibility = View.GONE
            findViewById<AppCompatSeekBar>(R.id.strokeSeekbar).visibility = View.GONE

            findViewById<ImageView>(R.id.colorImg).setImageResource(R.drawable.tcolor_unselected)
            findViewById<ImageView>(R.id.fontImg).setImageResource(R.drawable.font_selected)
            findViewById<ImageView>(R.id.opacityImg).setImageResource(R.drawable.opicity_unselected)
            findViewById<ImageView>(R.id.strockImg).setImageResource(R.drawable.strock_unselected)

            showtextFontList()
        })

        findViewById<LinearLayout>(R.id.opacitylayout).setOnClickListener(View.OnClickListener {
            findViewById<AppCompatSeekBar>(R.id.opacitySeekbar).visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.textfontcycleview).visibility = View.GONE
            findViewById<RecyclerView>(R.id.textcolorrecycleview).visibility = View.GONE
            findViewById<AppCompatSeekBar>(R.id.strokeSeekbar).visibility = View.GONE

            findViewById<ImageView>(R.id.colorImg).setImageResource(R.drawable.tcolor_unselected)
            findViewById<ImageView>(R.id.fontImg).setImageResource(R.drawable.font_unselected)
            findViewById<ImageView>(R.id.opacityImg).setImageResource(R.drawable.opicity_selected)
            findViewById<ImageView>(R.id.strockImg).setImageResource(R.drawable.strock_unselected)

            // settextOpacity only attaches the listener; the sticker does not change until the bar
            // is moved.
            settextOpacity()
        })

        findViewById<LinearLayout>(R.id.strokelayout).setOnClickListener(View.OnClickListener {
            findViewById<AppCompatSeekBar>(R.id.strokeSeekbar).visibility = View.VISIBLE
            findViewById<AppCompatSeekBar>(R.id.opacitySeekbar).visibility = View.GONE
            findViewById<RecyclerView>(R.id.textfontcycleview).visibility = View.GONE
            findViewById<RecyclerView>(R.id.textcolorrecycleview).visibility = View.GONE

            findViewById<ImageView>(R.id.colorImg).setImageResource(R.drawable.tcolor_unselected)
            findViewById<ImageView>(R.id.fontImg).setImageResource(R.drawable.font_unselected)
            findViewById<ImageView>(R.id.opacityImg).setImageResource(R.drawable.opicity_unselected)
            findViewById<ImageView>(R.id.strockImg).setImageResource(R.drawable.strock_selected)

            settextStroke()
        })

        // Closing the text panel returns to the main menu and leaves the selected sticker as it
        // is.
        findViewById<ImageView>(R.id.imgdownArrow).setOnClickListener(View.OnClickListener {
            findViewById<RelativeLayout>(R.id.textLayout).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.textBar).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.menuLayout).visibility = View.VISIBLE
        })

        // Also hides imageShowLayout, which imageEditingShowData and the image tool tabs make
        // visible.
        findViewById<ImageView>(R.id.imgdownArrowImage).setOnClickListener(View.OnClickListener {
            findViewById<RelativeLayout>(R.id.imageLayout).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.imageBar).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.imageShowLayout).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.menuLayout).visibility = View.VISIBLE
        })

        // Saving goes through showInterstitialAd, which either shows an ad first or saves right
        // away.
        findViewById<ImageView>(R.id.img_share).setOnClickListener(View.OnClickListener {

            showInterstitialAd()

        })

        // Starts MainActivity and finishes this activity, so the current edits are dropped.
        findViewById<ImageView>(R.id.img_back).setOnClickListener(View.OnClickListener {
            startActivity(Intent(this@EditingActivity, MainActivity::class.java))
            finish()
        })


        //Image
        findViewById<LinearLayout>(R.id.imgColorlayout).setOnClickListener(View.OnClickListener {
            // The image tools switch between the colour list and the opacity bar. imageShowLayout
            // is made visible in both cases because the image down arrow hides it.
            findViewById<RecyclerView>(R.id.imgColorcycleview).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.imageShowLayout).visibility = View.VISIBLE
            findViewById<AppCompatSeekBar>(R.id.imageSeekbar).visibility = View.GONE
            findViewById<ImageView>(R.id.imgColorimg).setImageResource(R.drawable.tcolor_selected)
            findViewById<ImageView>(R.id.imgOpacityImg).setImageResource(R.drawable.opicity_unselected)
            showImageColorList()
        })

        findViewById<LinearLayout>(R.id.imgOpacityLayout).setOnClickListener(View.OnClickListener {
            findViewById<RecyclerView>(R.id.imgColorcycleview).visibility = View.GONE
            findViewById<AppCompatSeekBar>(R.id.imageSeekbar).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.imageShowLayout).visibility = View.VISIBLE

            findViewById<ImageView>(R.id.imgColorimg).setImageResource(R.drawable.tcolor_unselected)
            findViewById<ImageView>(R.id.imgOpacityImg).setImageResource(R.drawable.opicity_selected)
            setImageOpacity()
        })



    }


    /**
     * Without a loaded ad, the image is saved at once. With an ad, saving is left to the callback
     * attached below, so the user reaches the preview after dismissing the ad or when it fails to
     * show. When no ad is loaded, the ?. call that attaches the callback does nothing.
     */
    private fun showInterstitialAd() {
        if(function.mInterstitialAd != null) {
            function.mInterstitialAd?.show(this);
        }else {
            imgShareData()
        }



        function.mInterstitialAd?.setFullScreenContentCallback(object : FullScreenContentCallback() {
                override fun onAdDismissedFullScreenContent() {
                    Log.d("Ads_dismiss", "Ad was dismissed.")
                    imgShareData()

                }
                override fun onAdFailedToShowFullScreenContent(adError: AdError?) {
                    Log.d("Ads_failed", "Ad failed to show.")
                    imgShareData()

                }
                override fun onAdShowedFullScreenContent() {
                    Log.d("Ads_fullscreen", "Ad showed fullscreen content.")
                    // Clearing the reference sends the next share press straight to imgShareData
                    // unless function sets a new ad, and function.interstitialAd is called with
                    // the application context.
                    function.mInterstitialAd=null
                    function.interstitialAd(applicationContext)
                }
            })
    }
    /**
     * Renders the canvas through stickerView.CreateBitmap with frameLayout and main_layout, writes
     * it as a JPEG at quality 90 under the app's private files directory, then opens
     * PreviewActivity. Only the bare file name and the page value edit go into the intent, not the
     * folder.
     */
    fun imgShareData(){

        val df = SimpleDateFormat("ddMMyyyy_HHmmss")
        // The name holds day, month, year, hours, minutes and seconds. Two saves within the same
        // second get the same name, and the second write replaces the first file.
        val date = df.format(Date())

        val bitmap1 = stickerView.CreateBitmap(
            findViewById(R.id.frameLayout),
            findViewById(R.id.main_layout)
        )
        val file = File("$filesDir" + "/Smoke Name")
        // mkdir creates only this one level, which is enough because filesDir itself is provided
        // by the platform.
        if (!file.exists()) {
            file.mkdir()
        }
        val imgName = "Smoke_" + date + ".jpeg"
        val saveFile =
            File(file, imgName)
        // A failed write is printed, and the preview screen is not opened.
        try {
            val fos = FileOutputStream(saveFile)
            bitmap1.compress(Bitmap.CompressFormat.JPEG, 90, fos)
            fos.close()
        } catch (e: Exception) {
            e.printStackTrace()
            return
        }
        val intent = Intent(this@EditingActivity, PreviewActivity::class.java)
        intent.putExtra("page", "edit")
        intent.putExtra("imgName", imgName)
        startActivity(intent)
    }

    /**
     * Fills the element list from the file names in the element asset folder. A click decodes the
     * chosen asset, adds it as a DrawableSticker and switches the corner icons to the image set.
     */
    private fun showElementList() {
        val lci = object : ListonClickInterface {
            override fun setClick(pos: Int, value: String) {
                Log.d("My_Sticker", value)
                // Keeps only the part after the last slash, so a value such as a/b/x.png gives
                // x.png. With no slash, lastIndexOf returns -1 and the whole value is kept.
                val assetName: String = value.substring(value.lastIndexOf("/") + 1) // remove file prefix
                var bitmap: Bitmap? = null
                try {
                    bitmap = assets.open("element/$assetName").use { BitmapFactory.decodeStream(it) }
                } catch (e: IOException) {
                }
                val d: Drawable = BitmapDrawable(resources, bitmap)
                stickerView.addSticker(DrawableSticker(d), 1)
               setCornerIcon("image")
            }
        }
        val item = assets.list("element")
        findViewById<RecyclerView>(R.id.elementrecycleview).layoutManager = LinearLayoutManager(applicationContext, LinearLayoutManager.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.elementrecycleview).adapter = ListAdapter(applicationContext, "element", item, lci)
    }

    /**
     * Replaces any earlier listener on opacitySeekbar. Every progress change, including one set
     * from code since fromUser is not checked, is passed unchanged to setOpacity of the selected
     * text sticker. With no text sticker selected, the bar moves but nothing changes.
     */
    private fun settextOpacity() {
           findViewById<AppCompatSeekBar>(R.id.opacitySeekbar).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
               override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                   val textSticker = currentTextEntity()
                   if (textSticker != null) {
                       textSticker.setOpacity(progress)
                       stickerView.replace(textSticker)
                       stickerView.invalidate()
                   }
               }
               override fun onStartTrackingTouch(seekBar: SeekBar) {
               }
               override fun onStopTrackingTouch(seekBar: SeekBar) {
               }
           })
    }

    /**
     * Same flow as settextOpacity, but the progress value goes to setStroke; its range is whatever
     * maximum strokeSeekbar has.
     */
    private fun settextStroke() {
        findViewById<AppCompatSeekBar>(R.id.strokeSeekbar).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                val textSticker = currentTextEntity()
                if (textSticker != null) {
                    textSticker.setStroke(progress)
                    stickerView.replace(textSticker)
                    stickerView.invalidate()
                }
            }
            override fun onStartTrackingTouch(seekBar: SeekBar) {
            }
            override fun onStopTrackingTouch(seekBar: SeekBar) {
            }
        })
    }

    /**
     * A new FontAdpter is created on each call with this activity as context. The string its
     * callback returns is used by fontClicked as the asset base name.
     */
    private fun showtextFontList() {

        findViewById<RecyclerView>(R.id.textfontcycleview).layoutManager =
            LinearLayoutManager(applicationContext, LinearLayoutManager.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.textfontcycleview).adapter = FontAdpter(this, { s -> fontClicked(s) })

    }

    /**
     * Loads fonts/<s>.ttf; for s = times_new_romance that is fonts/times_new_romance.ttf, and
     * createFromAsset throws if the asset is missing. After the typeface change and resizeText,
     * the sticker's current stroke and colour are passed back through their setters so they run
     * again with the new font. Does nothing when the selected sticker is not text.
     */
    private fun fontClicked(s: String) {

        val textSticker = currentTextEntity()
        if (textSticker != null) {
            // The name passed with the typeface is what getFontName returns later. It must stay
            // the bare asset name, with no folder or extension.
            textSticker.setTypeface(
                Typeface.createFromAsset(
                    assets,
                    "fonts/$s.ttf"
                ), s
            )
            textSticker.resizeText()
            textSticker.setStroke(textSticker.getStroke())
            textSticker.setTextColor(textSticker.getTextColor())
            stickerView.replace(textSticker)
            stickerView.invalidate()
        }

    }

    /**
     * Opens a dialog for a new message. On submit, a non-empty message becomes a TextSticker with
     * the starter font and white text, the text panel opens, and the corner icons switch to the
     * text set. An empty message only shows a toast.
     */
    private fun addNewText() {

        val inflater = LayoutInflater.from(this@EditingActivity)
        customAlertDialogView = inflater.inflate(R.layout.text_change_dialog, null, false)
        nameTextField = customAlertDialogView.findViewById(R.id.edtMsg)

        materialAlertDialogBuilder.setView(customAlertDialogView)
            .setPositiveButton(this.resources.getString(R.string.submit)) { dialog, _ ->
                val msg: String = nameTextField.editText?.text.toString()
                if (msg != "") {
                    val sticker = TextSticker(
                        applicationContext,
                        null,
                        msg,
                        16f
                    )
                    sticker.setTypeface(
                        Typeface.createFromAsset(
                            assets,
                            "fonts/times_new_romance.ttf"
                        ), "times_new_romance"
                    )
                    sticker.resizeText()
                    sticker.setTextColor(Color.WHITE)
                    stickerView.addSticker(sticker)
                    stickerView.invalidate()


                    dialog.dismiss()
                    textEditingShowData()
                    setCornerIcon("text")
                } else {
                    Toast.makeText(applicationContext, "Please Enter Message", Toast.LENGTH_LONG)
                        .show()
                }
            }
            .setNegativeButton(this.resources.getString(R.string.cancel)) { dialog, _ ->
                dialog.dismiss()
            }
            .show()
    }

    /**
     * Edits the text of the selected sticker, with the field pre-filled with its current text.
     * Nothing opens when no text sticker is selected.
     */
    fun textchangeDialog() {


        val textSticker = currentTextEntity()
        if (textSticker != null) {
            val inflater = LayoutInflater.from(this@EditingActivity)
            customAlertDialogView = inflater.inflate(R.layout.text_change_dialog, null, false)
            nameTextField = customAlertDialogView.findViewById(R.id.edtMsg)
            nameTextField.editText?.setText(textSticker.getText())


            materialAlertDialogBuilder.setView(customAlertDialogView)
                .setPositiveButton(this.resources.getString(R.string.submit)) { dialog, _ ->
                    val msg: String = nameTextField.editText?.text.toString()
                    if (msg != "") {
                        // The sticker is looked up again at submit time, so the change goes to
                        // whichever text sticker is selected then. If none is, nothing changes and
                        // this code does not dismiss the dialog.
                        val textSticker = currentTextEntity()
                        if (textSticker != null) {
                            textSticker.setText(msg)
                            // Reloads the font from fonts/<getFontName()>.ttf under the same name,
                            // then reapplies the stroke and resizes to fit the new text.
                            textSticker.setTypeface(
                                Typeface.createFromAsset(
                                    assets,
                                    "fonts/" + textSticker.getFontName() + ".ttf"
                                ), textSticker.getFontName()
                            )
                            textSticker.setStroke(textSticker.getStroke())
                            textSticker.resizeText()
                            stickerView.replace(textSticker)
                            stickerView.invalidate()


                            dialog.dismiss()
                        }
                    } else {
                        Toast.makeText(
                            applicationContext,
                            "Please Enter Message",
                            Toast.LENGTH_LONG
                        ).show()
                    }
                }
                .setNegativeButton(this.resources.getString(R.string.cancel)) { dialog, _ ->
                    dialog.dismiss()
                }
                .show()
        }
    }


    /**
     * The list shows the names in the background asset folder, but a click ignores the name and
     * loads a pair from the back folder by position. pos 3 loads back/3_1.png into background and
     * back/3_2.png into foreground, so the back folder needs both files for every position the
     * list can report.
     */
    private fun showBackgroundList() {

        val lci = object : ListonClickInterface {
            override fun setClick(pos: Int, value: String) {

                Log.d("My_Sticker", value)
                val back = "file:///android_asset/back/" + pos + "_1.png"
                val fore = "file:///android_asset/back/" + pos + "_2.png"
                Log.d("back_back", back)
                Log.d("back_fore", fore)

                // Any colour filter set by overlayClicked stays on both ImageViews, since nothing
                // here clears it.
                Glide.with(applicationContext).load(back).into(findViewById(R.id.background));
                Glide.with(applicationContext).load(fore).into(findViewById(R.id.foreground))
            }
        }
        val item = assets.list("background")
        findViewById<RecyclerView>(R.id.backgroundrecycleview).layoutManager = LinearLayoutManager(applicationContext, LinearLayoutManager.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.backgroundrecycleview).adapter = ListAdapter(applicationContext, "background", item, lci)
    }

    /**
     * A colour choice clears the foreground image and loads the clicked value straight into
     * background, so the value must be something Glide can load.
     */
    private fun showColorList() {

        val lci = object : ListonClickInterface {
            override fun setClick(pos: Int, value: String) {

                Log.d("My_Sticker", value)

                findViewById<ImageView>(R.id.foreground).setImageBitmap(null)
                Glide.with(applicationContext).load(value)
                    .into(findViewById(R.id.background));

            }
        }
        val item = assets.list("color")
        findViewById<RecyclerView>(R.id.colorrecycleview).layoutManager = LinearLayoutManager(applicationContext, LinearLayoutManager.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.colorrecycleview).adapter = ListAdapter(applicationContext, "color", item, lci)
    }

    /**
     * Position 0 removes the frame instead of loading an image; every other position loads the
     * clicked value into the frame view.
     */
    private fun showFrameList() {

        val lci = object : ListonClickInterface {
            override fun setClick(pos: Int, value: String) {

                Log.d("My_Sticker", value)
                if (pos == 0) {
                    findViewById<ImageView>(R.id.frame).setImageBitmap(null)
                } else {
                    Glide.with(applicationContext).load(value).into(findViewById(R.id.frame));
                }
            }
        }
        val item = assets.list("frame")
        findViewById<RecyclerView>(R.id.framerecycleview).layoutManager = LinearLayoutManager(applicationContext, LinearLayoutManager.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.framerecycleview).adapter = ListAdapter(applicationContext, "frame", item, lci)
    }

    /**
     * Uses the colors string array for the swatches. The adapter's callback returns a position and
     * a colour int, and only the colour is used.
     */
    private fun showOverlayList() {

        val item = resources.getStringArray(R.array.colors)
        findViewById<RecyclerView>(R.id.overlayrecycleview).layoutManager = LinearLayoutManager(applicationContext, LinearLayoutManager.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.overlayrecycleview).adapter = OverlayAdapter(
            applicationContext,
            item,
            { pos, id -> overlayClicked(pos, id) })
    }

    /**
     * Applies the colour with MULTIPLY to both background and foreground, so white pixels take the
     * chosen colour and black stays black. Each call replaces the previous filter rather than
     * stacking on it.
     */
    private fun overlayClicked(pos: Int, id: Int) {

        Log.d("Color", id.toString())
        findViewById<ImageView>(R.id.background).setColorFilter(id, PorterDuff.Mode.MULTIPLY);
        findViewById<ImageView>(R.id.foreground).setColorFilter(id, PorterDuff.Mode.MULTIPLY);
    }


    /**
     * The labels are both what the list shows and what cropCalculation parses, so each label after
     * the first must be two numbers separated by a colon.
     */
    private fun showCropList() {

        val item: ArrayList<String> = ArrayList()
        item.add("ORIGINAL")
        item.add("1:1")
        item.add("4:3")
        item.add("3:4")
        item.add("5:4")
        item.add("4:5")
        item.add("3:2")
        item.add("2:3")
        item.add("16:9")
        item.add("9:16")

        val oci = object : onClickInterface {
            override fun setClick(pos: Int) {
                Log.d("My_Sticker", pos.toString())
                // pos indexes this same local list, which the adapter also receives, so the
                // clicked position and its label stay in step.
                val value = item[pos]
                cropCalculation(pos, value)
            }
        }
        findViewById<RecyclerView>(R.id.croprecycleview).layoutManager = LinearLayoutManager(applicationContext, LinearLayoutManager.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.croprecycleview).adapter = CropAdapter(applicationContext, item, oci)
    }

    /**
     * Makes main_layout a square as wide as the screen. On a display 1080 pixels wide,
     * params.height and displayHeight both become 1080. The params are kept for cropCalculation.
     */
    private fun displayWidthHeight() {

        val display = resources.displayMetrics
        displayWidth = display.widthPixels.toFloat()
        displayHeight = display.heightPixels.toFloat()

        params = findViewById<LinearLayout>(R.id.main_layout).layoutParams as LinearLayout.LayoutParams
        params.height = displayWidth.toInt()
        displayHeight = displayWidth.toInt().toFloat()
        findViewById<LinearLayout>(R.id.main_layout).layoutParams = params

        Log.d("Display_width", displayWidth.toString())
        Log.d("Display_height", displayHeight.toString())
    }

    /**
     * Besides the icons, each call sets the view's background to white again, unlocks it and turns
     * constrained mode on.
     */
    private fun setCornerIcon(type: String) {

        // Icons are rebuilt on every call and set for the whole view, so the set shown follows the
        // last selected sticker type. Each icon gets a distinct number from 0 to 3. Only text
        // stickers receive the icon with 2, which fires TextEditIconEvent.
        val deleteIcon = BitmapStickerIcon(
            ContextCompat.getDrawable(applicationContext, R.drawable.sticker_ic_close_white_18dp),
            0
        )
        deleteIcon.iconEvent = DeleteIconEvent()

        val zoomIcon = BitmapStickerIcon(
            ContextCompat.getDrawable(
                applicationContext,
                R.drawable.sticker_ic_scale_white_18dp
            ), 3
        )
        zoomIcon.iconEvent = ZoomIconEvent()

        val flipIcon = BitmapStickerIcon(
            ContextCompat.getDrawable(
                applicationContext,
                R.drawable.sticker_ic_flip_white_18dp
            ), 1
        )
        flipIcon.iconEvent = FlipHorizontallyEvent()

        if (type == "text") {

            val editIcon = BitmapStickerIcon(
                ContextCompat.getDrawable(applicationContext, R.drawable.textedit),
                2
            )
            editIcon.iconEvent = TextEditIconEvent()

            stickerView.setIcons(listOf(deleteIcon, zoomIcon, flipIcon, editIcon));
        } else {
            stickerView.setIcons(listOf(deleteIcon, zoomIcon, flipIcon))
        }
        stickerView.setBackgroundColor(Color.WHITE)
        stickerView.setLocked(false)
        stickerView.setConstrained(true)

    }

    /**
     * The width stays at displayWidth and only the height changes. For 4:3 on a 1080-pixel screen,
     * ratio = 1080 / 4 = 270 and height = 270 × 3 = 810; for 9:16, height = 120 × 16 = 1920.
     * Position 0 restores the square and resets displayHeight; the ratio branch leaves
     * displayHeight alone.
     */
    private fun cropCalculation(pos: Int, value: String) {

        if (pos == 0) {
            params.height = displayWidth.toInt()
            displayHeight = displayWidth.toInt().toFloat()
            findViewById<LinearLayout>(R.id.main_layout).layoutParams = params
        } else {
            val list: List<String> = value.split(":")
            // toFloat throws NumberFormatException on a part that is not numeric, and a label with
            // no colon makes list[1] throw.
            val ratio1: Float = list[0].toFloat()
            val ratio2: Float = list[1].toFloat()
            val ratio: Float = displayWidth / ratio1
            val height: Float = ratio * ratio2

            Log.d("crop_ration1", ratio1.toString())
            Log.d("crop_ration2", ratio2.toString())
            Log.d("crop_ratio", ratio.toString())
            Log.d("crop_height", height.toString())

            // toInt truncates: for 16:9 on 1080 pixels, 67.5 × 9 = 607.5 becomes 607.
            params.height = height.toInt()
            findViewById<LinearLayout>(R.id.main_layout).layoutParams = params

        }
    }

    /**
     * Same colors array and adapter as the overlay list, but here the colour int goes to the
     * selected text sticker through colorClicked.
     */
    private fun showtextColorList() {

        val item = resources.getStringArray(R.array.colors)
        findViewById<RecyclerView>(R.id.textcolorrecycleview).layoutManager = LinearLayoutManager(applicationContext, LinearLayoutManager.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.textcolorrecycleview).adapter =
            OverlayAdapter(
                applicationContext,
                item,
                { pos, id -> colorClicked(pos, id) })
    }

    /**
     * Sets the colour on the selected text sticker and hands it to replace. A missing or non-text
     * selection is ignored.
     */
    private fun colorClicked(pos: Int, id: Int) {

        Log.d("Color", id.toString())
        val textSticker = currentTextEntity()
        if (textSticker != null) {
            textSticker.setTextColor(id)
            stickerView.replace(textSticker);
            stickerView.invalidate();
        }

    }

    /**
     * Removes whatever sticker stickerView holds as current, then closes both editing panels and
     * brings back the main menu.
     */
    fun deletesticker() {
        stickerView.removeCurrentSticker()
        findViewById<RelativeLayout>(R.id.textLayout).visibility = View.GONE
        findViewById<RelativeLayout>(R.id.imageLayout).visibility = View.GONE
        findViewById<RelativeLayout>(R.id.menuLayout).visibility = View.VISIBLE
    }

    /**
     * Switches the bottom area to the text panel with the font list open and the other three text
     * tools hidden. The tool icons are left as they were, so they may not match the open list.
     */
    fun textEditingShowData(){
        findViewById<RelativeLayout>(R.id.textLayout).visibility = View.VISIBLE
        findViewById<RelativeLayout>(R.id.textBar).visibility = View.VISIBLE
        findViewById<RelativeLayout>(R.id.menuLayout).visibility = View.GONE

        findViewById<RelativeLayout>(R.id.imageLayout).visibility = View.GONE
        findViewById<RelativeLayout>(R.id.imageBar).visibility = View.GONE

        findViewById<RecyclerView>(R.id.textfontcycleview).visibility = View.VISIBLE
        findViewById<RecyclerView>(R.id.textcolorrecycleview).visibility = View.GONE
        findViewById<AppCompatSeekBar>(R.id.opacitySeekbar).visibility = View.GONE
        findViewById<AppCompatSeekBar>(R.id.strokeSeekbar).visibility = View.GONE

        showtextFontList()
    }

    /**
     * Switches to the image panel with the colour list open and the opacity bar hidden, then fills
     * that list.
     */
    fun imageEditingShowData(){
        findViewById<RelativeLayout>(R.id.imageLayout).visibility = View.VISIBLE
        findViewById<RelativeLayout>(R.id.imageShowLayout).visibility = View.VISIBLE
        findViewById<RelativeLayout>(R.id.imageBar).visibility = View.VISIBLE

        findViewById<RelativeLayout>(R.id.menuLayout).visibility = View.GONE

        findViewById<RelativeLayout>(R.id.textLayout).visibility = View.GONE
        findViewById<RelativeLayout>(R.id.textBar).visibility = View.GONE

        findViewById<RecyclerView>(R.id.imgColorcycleview).visibility = View.VISIBLE
        findViewById<AppCompatSeekBar>(R.id.imageSeekbar).visibility = View.GONE

        showImageColorList()
    }

    /**
     * Returns the current sticker only when it is a TextSticker. Every text tool checks for null
     * and skips its change otherwise.
     */
    fun currentTextEntity(): TextSticker? {
        if (stickerView.currentSticker is TextSticker) { return stickerView.currentSticker as TextSticker }
        return null
    }

    /**
     * Returns any current sticker, text stickers included, or null when none is selected.
     */
    fun currentImageEntity(): Sticker? {
        if (stickerView.currentSticker != null) { return stickerView.currentSticker }
        return null
    }

    private fun showImageColorList() {

        val item = resources.getStringArray(R.array.colors)

        findViewById<RecyclerView>(R.id.imgColorcycleview).layoutManager = LinearLayoutManager(applicationContext, LinearLayoutManager.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.imgColorcycleview).adapter =
            OverlayAdapter(
                applicationContext,
                item,
                { pos, id -> imgColorClicked(pos, id) })
    }

    /**
     * Expects the selected sticker's drawable to be a BitmapDrawable; the as cast throws
     * otherwise. The coloured copy is wrapped in a new DrawableSticker and passed to replace, so
     * the sticker object changes on every colour pick.
     */
    private fun imgColorClicked(pos: Int, id: Int) {

        val imageSticker = currentImageEntity()
        if (imageSticker != null) {
            val b = (imageSticker.getDrawable() as BitmapDrawable).bitmap
            // A new drawable is built from the bare bitmap, which neither the colour filter nor
            // alpha ever alter; an opacity set earlier is carried into the coloured copy, and the
            // colour into the faded copy in setImageOpacity.
            val bitmapDrawable: Drawable = BitmapDrawable(resources, b)
            bitmapDrawable.alpha = imageSticker.getDrawable().alpha
            val coloredSticker = DrawableSticker(setElementColor(bitmapDrawable, id))
            stickerView.replace(coloredSticker);
            stickerView.invalidate();
        }

    }

    /**
     * Replaces any earlier listener on imageSeekbar. Each change builds a fresh drawable from the
     * bitmap, with alpha set to progress (Drawable alpha runs 0 to 255) and the old drawable's
     * colour filter, then passes a new DrawableSticker to replace.
     */
    private fun setImageOpacity() {
        findViewById<AppCompatSeekBar>(R.id.imageSeekbar).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {


                val imageSticker = currentImageEntity()
                if (imageSticker != null) {
                    val b = (imageSticker.getDrawable() as BitmapDrawable).bitmap
                    val d: Drawable = BitmapDrawable(resources, b)
                    d.setAlpha(progress)
                    d.colorFilter = imageSticker.getDrawable().colorFilter
                    val fadedSticker = DrawableSticker(d)
                    stickerView.replace(fadedSticker);
                    stickerView.invalidate();
                }
            }
            override fun onStartTrackingTouch(seekBar: SeekBar) {
            }
            override fun onStopTrackingTouch(seekBar: SeekBar) {
            }
        })
    }

    /**
     * Tints the drawable in place with SRC_ATOP, so opaque pixels take the colour and transparent
     * ones stay transparent, then returns the same drawable. API 29 and above use
     * BlendModeColorFilter; older versions use the PorterDuff overload.
     */
    private fun setElementColor(d:Drawable, id: Int):Drawable{

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            d.colorFilter = BlendModeColorFilter(id, BlendMode.SRC_ATOP);
        } else {
            d.setColorFilter(id, PorterDuff.Mode.SRC_ATOP); // deprecated
        }
        return d
    }


}
