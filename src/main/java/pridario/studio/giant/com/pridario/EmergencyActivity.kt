/*
 * Displays the emergency message held in MyApplication's companion, in the title font, and turns
 * the button into a link. A tap asks the system to view emergencyUrl. If no activity can handle
 * that, the address itself is shown in a long toast.
 */
package pridario.studio.giant.com.pridario

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.widget.Button
import android.widget.TextView
import android.widget.Toast

/**
 * Shown instead of the results while remote config's emergency_status is not "0": the
 * emergency_text, and a button that opens emergency_url in the browser.
 */
class EmergencyActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_emergency)

        val text = findViewById(R.id.text) as TextView
        text.typeface = MainActivity.titleFont
        text.text = MyApplication.emergencyText
        val open = findViewById(R.id.share_button) as Button
        open.typeface = MainActivity.titleFont
        open.setOnClickListener {
            try {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(MyApplication.emergencyUrl)))
            } catch (ex: ActivityNotFoundException) {
                // The toast still lets the user see the address when no app on the device can open
                // it.
                Toast.makeText(this, MyApplication.emergencyUrl, Toast.LENGTH_LONG).show()
            }
        }
    }
}
