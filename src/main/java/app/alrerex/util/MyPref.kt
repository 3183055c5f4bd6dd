/*
 * Stores strings in a private SharedPreferences file, reports whether a login id is saved, checks
 * for a connected Wi-Fi or mobile network, and shows or hides a progress dialog. Each preference
 * call reopens the file from context through prefs, and prefsEditor builds a fresh editor each
 * time. myProgressDialogShow creates my_dialog, and myProgressDialogDismiss closes it only if it
 * exists.
 */
package app.alrerex.util

import android.app.Dialog
import android.content.Context
import android.content.SharedPreferences
import android.net.ConnectivityManager
import app.alrerex.R
import java.util.Objects

open class MyPref(var context: Context?) {
    val PREF = "Poster Ninja"
    val PWD = "PWD"
    var Prog: Dialog? = null
    var dialog: Dialog? = null
    val user_id = "userId"
    val unique_key = "uniquekey"
    val myUploadURI = "myUploadURI"
    val saveImg = "saveImg"
    var my_dialog: Dialog? = null
    var prefsT: MyPref? = null


    /**
     * commit writes synchronously, so the value is persisted when this returns.
     */
    fun setPref(key: String?, value: String?) {
        val editor = prefsEditor
        Objects.requireNonNull(editor)?.putString(key, value)
        editor!!.commit()
    }

    fun getPref(key: String?): String? {
        return prefs?.getString(key, null)
    }

    /**
     * True only for a stored, non-empty user id; a missing key makes getPref return null.
     */
    val isLogin: Boolean
        get() = getPref(user_id) != null && getPref(user_id).toString().length > 0

    protected val prefs: SharedPreferences?
        get() {
            Objects.requireNonNull(context)
            return context!!.getSharedPreferences(PREF, Context.MODE_PRIVATE)
        }
    val prefsEditor: SharedPreferences.Editor?
        get() {
            return prefs!!.edit()
        }

    /**
     * Checking network connection via WIFI or Mobile data
     */
    fun haveNetworkConnection(): Boolean {
        var haveConnectedWifi = false
        var haveConnectedMobile = false
        Objects.requireNonNull(context)
        val cm = context!!.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // A network counts only if its type name equals WIFI or MOBILE, ignoring case, and it is
        // connected.
        for (ni in cm.allNetworkInfo) {
            if (ni.typeName.equals("WIFI", ignoreCase = true))
                if (ni.isConnected)
                    haveConnectedWifi = true
            if (ni.typeName.equals("MOBILE", ignoreCase = true))
                if (ni.isConnected)
                    haveConnectedMobile = true
        }
        return haveConnectedWifi || haveConnectedMobile
    }



    fun myProgressDialogShow() {

        this.my_dialog = if (context == null) null else Dialog(context!!)
        my_dialog!!.setContentView(R.layout.custom_dialog_layout)
        my_dialog!!.window?.setBackgroundDrawableResource(android.R.color.transparent)
        // Back presses and outside taps cannot close the dialog, so myProgressDialogDismiss is the
        // way to remove it.
        my_dialog!!.setCancelable(false)
        if (my_dialog != null) {
            my_dialog!!.show()

        }
    }

    fun myProgressDialogDismiss() {

        if (my_dialog != null) {
            my_dialog!!.dismiss()
        }

    }
}
