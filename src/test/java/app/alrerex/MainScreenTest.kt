/*
 * Drives the launcher screen and the settings screen under Robolectric and checks which activity
 * each button starts and whether the source screen finishes. Each test builds a fresh activity
 * with setup(), so all start-up work has run before the first click. Intents started by an
 * activity itself are read from that activity's shadow. Intents the settings helpers start through
 * the application context are read from the application's shadow by startedByApp. The suggestion
 * checks go through the dialog the settings screen shows: they type into its field and press the
 * positive button.
 */
package app.alrerex

import android.Manifest
import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import app.alrerex.activity.EditingActivity
import app.alrerex.activity.MainActivity
import app.alrerex.activity.MyGallery
import app.alrerex.activity.SettingActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Jobs 1 to 5: the main screen, its three ways out, and the settings screen. */
@RunWith(RobolectricTestRunner::class)
class MainScreenTest {
    /**
     * setup() takes the activity through create, start and resume and makes it visible, so the
     * permission request made during start-up and the inflated views both exist when get()
     * returns.
     */
    private fun main() = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    /**
     * Clicks the view with this id and then calls idle before any assertion reads the result. If
     * the id is not in the layout, findViewById gives null and the click throws.
     */
    private fun click(activity: AppCompatActivity, id: Int) {
        activity.findViewById<View>(id).performClick()
        idle()
    }

    /** What the screens started through the application context (the settings helpers). */
    private fun startedByApp(): Intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

    @Test
    fun startShowsTheMainScreenAndAsksToReadStorage() {
        val activity = main()
        // isShown is true only when the view and all its ancestors are visible and attached to a
        // window, which setup() provides.
        assertTrue(activity.findViewById<View>(R.id.startEdit).isShown)
        // lastRequestedPermission holds the latest requestPermissions call. The test pins request
        // code 1 and exactly one permission, read storage.
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(1, request.requestCode)
        assertEquals(listOf(Manifest.permission.READ_EXTERNAL_STORAGE), request.requestedPermissions.toList())
    }

    @Test
    fun startEditOpensTheEditorAtOnceAndKeepsMain() {
        val activity = main()
        click(activity, R.id.startEdit)
        // nextStartedActivity pops the oldest intent this activity started. The editor is started
        // while main stays alive, so isFinishing remains false.
        assertEquals(EditingActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertFalse(activity.isFinishing)
    }

    @Test
    fun galleryAndSettingsReplaceMain() {
        // Each pair is a button and the screen it must open. A new main activity per pair keeps
        // one run's started intents and finishing state out of the next.
        for ((button, screen) in listOf(R.id.myGallery to MyGallery::class.java, R.id.img_setting to SettingActivity::class.java)) {
            val activity = main()
            click(activity, button)
            assertEquals(screen.name, shadowOf(activity).nextStartedActivity.component!!.className)
            // Unlike the editor button, these two finish main after starting the next screen.
            assertTrue(activity.isFinishing)
        }
    }

    @Test
    fun settingsShareRateAndMoreStartTheirIntents() {
        // The settings screen starts its intents through the application context, so they are read
        // with startedByApp rather than from this activity's shadow.
        val activity = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        click(activity, R.id.shareLayout)
        val share = startedByApp()
        assertEquals(Intent.ACTION_CHOOSER, share.action)
        // The chooser wraps the real send intent in EXTRA_INTENT, and the shared text must end
        // with the store details query for this package.
        val sent = share.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, sent.action)
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("details?id=app.alrerex"))

        click(activity, R.id.rateLayout)
        assertEquals(Uri.parse("market://details?id=app.alrerex"), startedByApp().data)
        click(activity, R.id.moreLayout)
        val more = startedByApp()
        assertEquals(Intent.ACTION_VIEW, more.action)
        // More builds a store search for the publisher, taking the name from the publisher_name
        // string resource, so a change there shows up in the URI.
        assertEquals("market://search?q=pub:" + activity.getString(R.string.publisher_name), more.data.toString())
    }

    /**
     * Opens the suggestion dialog, types into the inner EditText of the edtMsg TextInputLayout and
     * presses the positive button. The dialog is fetched as the latest one shown, so each call
     * must follow its own click.
     */
    private fun suggest(activity: SettingActivity, text: String) {
        click(activity, R.id.suggestLayout)
        val dialog = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        (dialog.findViewById<com.google.android.material.textfield.TextInputLayout>(R.id.edtMsg)!!.editText!!).setText(text)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
    }

    @Test
    fun suggestionSendsTheTypedTextAndRefusesAnEmptyOne() {
        val activity = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        suggest(activity, "More frames please")
        // The mail intent is wrapped in a chooser. It must be ACTION_SENDTO with a mailto data URI
        // and carry the typed text in EXTRA_TEXT.
        val mail = startedByApp().getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        assertEquals("mailto", mail.data!!.scheme)
        assertEquals("More frames please", mail.getStringExtra(Intent.EXTRA_TEXT))

        // An empty message must stop at the toast. The first suggestion's intent was already
        // popped, so an empty application queue shows nothing new was started.
        suggest(activity, "")
        assertEquals("Please Enter Message", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
    }

    @Test
    fun settingsBackOpensMain() {
        // Both ways back, the on-screen button and the system back key, must start main and finish
        // settings. Each way uses its own activity so the second check cannot see the first one's
        // intent.
        val byButton = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        click(byButton, R.id.img_back)
        assertEquals(MainActivity::class.java.name, shadowOf(byButton).nextStartedActivity.component!!.className)
        assertTrue(byButton.isFinishing)

        val byKey = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        byKey.onBackPressed()
        assertEquals(MainActivity::class.java.name, shadowOf(byKey).nextStartedActivity.component!!.className)
        assertTrue(byKey.isFinishing)
    }
}
