/*
 * Settings screen where rows for share, rate and more apps each pass the application context to a
 * Functions method. A fourth row opens a suggestion dialog whose text is sent with
 * Functions.sendEmail. Both the back arrow and the system back action start MainActivity and close
 * this screen.
 */
package app.alrerex.activity

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import app.alrerex.R
import app.alrerex.util.Functions
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.textfield.TextInputLayout

class SettingActivity : AppCompatActivity() {
    private lateinit var nameTextField: TextInputLayout
    /**
     * Created once in onCreate and reused for every suggestion dialog.
     */
    private lateinit var materialAlertDialogBuilder: MaterialAlertDialogBuilder
    private lateinit var customAlertDialogView: View

    var function = Functions()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.setting_activity)
        supportActionBar!!.hide()
        materialAlertDialogBuilder = MaterialAlertDialogBuilder(this)

        findViewById<ImageView>(R.id.img_back).setOnClickListener {
            startActivity(Intent(this, MainActivity::class.java))
            finish()
        }
        findViewById<LinearLayout>(R.id.shareLayout).setOnClickListener {
            function.shareApp(applicationContext)
        }
        findViewById<LinearLayout>(R.id.rateLayout).setOnClickListener {
            function.rateApp(applicationContext)
        }
        findViewById<LinearLayout>(R.id.moreLayout).setOnClickListener {
            function.moreApp(applicationContext)
        }

        findViewById<LinearLayout>(R.id.suggestLayout).setOnClickListener {
            suggestDialog()
        }
    }

    /**
     * Each call inflates a new view and sets it on the shared builder, replacing the previous one,
     * so lateinit fields always point at the newest dialog.
     */
    private fun suggestDialog() {
        val layoutInflater = LayoutInflater.from(this)
        customAlertDialogView = layoutInflater.inflate(R.layout.suggest_dialog, null, false)
        nameTextField = customAlertDialogView.findViewById(R.id.edtMsg)

        materialAlertDialogBuilder.setView(customAlertDialogView)
            .setPositiveButton(resources.getString(R.string.submit)) { dialog, _ ->
                val message = nameTextField.editText?.text.toString()
                // Only a completely empty text is refused; a text of spaces is sent. An empty text
                // shows a toast and sends nothing.
                if (message != "") {
                    function.sendEmail(applicationContext, message)
                    dialog.dismiss()
                } else {
                    Toast.makeText(applicationContext, "Please Enter Message", Toast.LENGTH_LONG).show()
                }
            }
            .setNegativeButton(resources.getString(R.string.cancel)) { dialog, _ ->
                dialog.dismiss() }
            .show()
    }
    /**
     * This opens MainActivity as a new start instead of relying on the back stack.
     */
    override fun onBackPressed() {
        startActivity(Intent(this, MainActivity::class.java))
        finish()
        super.onBackPressed()
    }
}
