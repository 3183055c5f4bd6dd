package app.alrerex.utils

import android.content.Context
import android.content.res.Resources
import android.graphics.Typeface
import android.util.Log
import org.json.JSONException
import org.json.JSONObject
import java.io.IOException
import java.io.InputStream

/**
 * Provides typefaces for the fonts listed in the `fonts.json` asset. Each font is loaded from
 * `fonts/<name>.ttf` within the assets.
 */

const val DEBUG_TAG = "FontJson"

class FontProvider(private val resources: Resources, val applicationContext: Context) {

    /**
     * The names of the fonts read from `fonts.json`.
     */
    val fontNames: List<String>

    /**
     * A mapping of font names to their respective asset files (within `assets/fonts`).
     */
    private val fontNameToTypefaceFile = mutableMapOf<String, String>()

    /**
     * A mapping of font names to their respective typefaces. This makes sure we only load a font
     * once, and then use it the next time, preventing redundant loads.
     */
    private val typefaces = mutableMapOf<String, Typeface>()
    init {
        // This logging reads the asset a second time, separately from the parse below.
        Log.d(DEBUG_TAG, "${loadJSONFromAsset()}")
        try {
            val mainObj = JSONObject(loadJSONFromAsset())
            val fontArray = mainObj.getJSONArray("fonts")
            for (i in 0 until fontArray.length()) {
                val font = fontArray.getJSONObject(i)
                Log.d(DEBUG_TAG+"_Name", font.getString("name"))
                // Each entry maps its name to "<name>.ttf", e.g. {"name":"Bold"} maps to Bold.ttf;
                // a repeated name keeps a single entry.
                fontNameToTypefaceFile[font.getString("name")] = font.getString("name")+".ttf"

            }
        } catch (e: JSONException) {
            // Malformed JSON stops parsing, and entries read before the failure are kept.
            e.printStackTrace()
        }

        // The map keeps insertion order, so fontNames follows the order of first appearance in the
        // file and is fixed after construction.
        fontNames= ArrayList(fontNameToTypefaceFile.keys)

    }


    /**
     * Returns the typeface associated with [typefaceName], or the default typeface if the name
     * is null or empty.
     */
    fun getTypeface(typefaceName: String?): Typeface? {

        return if (typefaceName.isNullOrEmpty()) {
            Typeface.DEFAULT
        } else {

            // Cache the loaded typeface.
            if (typefaces[typefaceName] == null) {

                typefaces[typefaceName] = Typeface.createFromAsset(
                    resources.assets, "fonts/${fontNameToTypefaceFile[typefaceName]}")
            }

            typefaces[typefaceName]
        }

    }

    fun loadJSONFromAsset(): String? {
        var json: String? = null
        // Returns null when the asset cannot be opened or read; bytes are decoded as UTF-8.
        try {

            val stream: InputStream = applicationContext.assets.open("fonts.json")
            val size: Int = stream.available()
            val buffer = ByteArray(size)
            stream.read(buffer)
            stream.close()
            json = String(buffer, Charsets.UTF_8)
        } catch (ex: IOException) {
            ex.printStackTrace()
            return null
        }
        return json
    }
}
