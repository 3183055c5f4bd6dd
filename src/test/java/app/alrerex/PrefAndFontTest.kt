/*
 * Checks the MyPref helper and the FontProvider against the Robolectric application. A value
 * written through one MyPref instance is read back through a new one, and the login flag depends
 * on the stored user id. Network status is driven by clearing the shadow ConnectivityManager and
 * installing networks one by one. The progress dialog is shown on a real activity. Fonts must come
 * back in a fixed order, the same Typeface object must be returned each time a name repeats, and a
 * missing name falls back to the default.
 */
package app.alrerex

import android.content.Context
import android.graphics.Typeface
import android.net.ConnectivityManager
import android.net.NetworkInfo
import app.alrerex.util.MyPref
import app.alrerex.utils.FontProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.util.ReflectionHelpers

/** Jobs 24 and 25: the preferences helper and the font provider. */
@RunWith(RobolectricTestRunner::class)
class PrefAndFontTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun prefsRoundTripAndLoginNeedsANonEmptyUserId() {
        // A second MyPref built on the same application reads the value, so stored values are not
        // held per instance.
        val pref = MyPref(app)
        pref.setPref(pref.saveImg, "poster.jpeg")
        assertEquals("poster.jpeg", MyPref(app).getPref(pref.saveImg))
        // isLogin is false with no user id and stays false for an empty one. It turns true once a
        // non-empty id such as "7" is stored.
        assertFalse(pref.isLogin)
        pref.setPref(pref.user_id, "")
        assertFalse(pref.isLogin)
        pref.setPref(pref.user_id, "7")
        assertTrue(pref.isLogin)
    }

    @Test
    fun onlyAConnectedWifiOrMobileNetworkCounts() {
        val cm = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // With every network cleared, haveNetworkConnection must answer false.
        shadowOf(cm).clearAllNetworks()
        assertFalse(MyPref(app).haveNetworkConnection())
        // A connected Ethernet network must not count but Wi-Fi must. setNetworkInfo adds to what
        // is already there, so in the Wi-Fi round the Ethernet network is still present.
        for ((id, type) in listOf(ConnectivityManager.TYPE_ETHERNET to "ETHERNET", ConnectivityManager.TYPE_WIFI to "WIFI")) {
            val info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, id, 0, true, NetworkInfo.State.CONNECTED)
            // Robolectric leaves the type name out, and it is what the check reads.
            ReflectionHelpers.setField(info, "mTypeName", type)
            shadowOf(cm).setNetworkInfo(id, info)
            assertEquals(type == "WIFI", MyPref(app).haveNetworkConnection())
        }
    }

    @Test
    fun progressDialogShowsItsLayoutAndDismisses() {
        // A dialog needs an activity window, so the helper is built on an activity rather than on
        // the application.
        val activity = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        val pref = MyPref(activity)
        // Dismissing before anything has been shown must not throw.
        pref.myProgressDialogDismiss()
        pref.myProgressDialogShow()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        // The dialog is not cancelable, so back and outside touches cannot close it and only
        // myProgressDialogDismiss hides it.
        assertFalse(shadowOf(dialog).isCancelable)
        pref.myProgressDialogDismiss()
        assertFalse(dialog.isShowing)
    }

    @Test
    fun fontsComeFromTheJsonInOrderAndLoadOnce() {
        val fonts = FontProvider(app.resources, app)
        assertEquals(listOf("times_new_romance", "sans_bold", "mono"), fonts.fontNames)
        val first = fonts.getTypeface("sans_bold")
        // Asking twice for the same name returns the very same Typeface object, so each font is
        // loaded once and reused. A different name gives a different object.
        assertSame(first, fonts.getTypeface("sans_bold"))
        assertNotSame(first, fonts.getTypeface("mono"))
        // Both an empty name and null fall back to Typeface.DEFAULT.
        assertSame(Typeface.DEFAULT, fonts.getTypeface(""))
        assertSame(Typeface.DEFAULT, fonts.getTypeface(null))
    }
}
