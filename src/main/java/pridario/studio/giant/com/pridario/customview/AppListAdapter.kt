/*
 * Binds each MenuItem2 to a newly inflated item_app_layout row, putting name and detail into two
 * text views in MainActivity.titleFont. The icon is loaded with Picasso from imageBaseUrl followed
 * by the item's icon value. The inflater is fetched once in init and reused by every getView call.
 */
package pridario.studio.giant.com.pridario.customview

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView
import com.squareup.picasso.Picasso
import pridario.studio.giant.com.pridario.MainActivity
import pridario.studio.giant.com.pridario.R
import pridario.studio.giant.com.pridario.model.MenuItem2

/**
 * Custom adapter for app list.
 */
class AppListAdapter(context: Context, resource: Int, objects: List<MenuItem2>) : ArrayAdapter<MenuItem2>(context, resource, objects) {

    private val context: Context = context
    private val inflater: LayoutInflater
    private val items: List<MenuItem2>

    init {
        this.items = objects
        inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    }

    /**
     * Sets the view.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // convertView is ignored, so every call inflates a new row; attachToRoot is false because
        // the list adds the row to parent itself.
        val view = inflater.inflate(R.layout.item_app_layout, parent, false)
        val title = view.findViewById<View>(R.id.txt_title) as TextView
        val detail = view.findViewById<View>(R.id.txt_detail) as TextView
        val image = view.findViewById<View>(R.id.img_app) as ImageView
        title.typeface = MainActivity.titleFont
        detail.typeface = MainActivity.titleFont
        title.text = items[position].name
        detail.text = items[position].detail
        // The URL is plain concatenation: an icon value of "a.png" gives the base URL followed by
        // "a.png".
        val request = Picasso.with(this.context).load(imageBaseUrl + items[position].icon)
        // The loading drawable shows until the download finishes; noimage replaces it if the load
        // fails, and into starts the request.
        request.placeholder(this.context.resources.getDrawable(R.drawable.loading))
        request.error(R.drawable.noimage)
        request.into(image)
        return view
    }

    /**
     * Kept in the companion so all adapter instances share one base URL.
     */
    companion object {

        /**
         * Base URL to get images.
         */
        private val imageBaseUrl = "https://app.example/img/"
    }
}
