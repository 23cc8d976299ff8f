/*
 * Spinner adapter that draws its strings in MainActivity.titleFont. The closed spinner's view is
 * inflated from custom_spinner_item on each getView call. Drop-down rows are built by ArrayAdapter
 * from the constructor's resource, and only their font is changed here.
 */
package pridario.studio.giant.com.pridario.customview

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import pridario.studio.giant.com.pridario.MainActivity
import pridario.studio.giant.com.pridario.R

/**
 * Custom adapter for spinner
 */
class CustomSpinnerAdapter(context: Context, resource: Int, objects: List<String>) : ArrayAdapter<String>(context, resource, objects) {

    private val context: Context
    private val inflater: LayoutInflater
    private val items: List<String>

    init {
        this.context = context
        this.items = objects
        inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        // The cast needs the constructor's resource layout to be a bare TextView, as
        // ArrayAdapter's default row is.
        val dropDownView = super.getDropDownView(position, convertView, parent) as TextView
        dropDownView.typeface = MainActivity.titleFont
        return dropDownView
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // convertView is ignored, so each call inflates a fresh item view.
        val view = inflater.inflate(R.layout.custom_spinner_item, parent, false)
        val text = view.findViewById<View>(R.id.txt_item) as TextView
        text.typeface = MainActivity.titleFont
        text.text = items[position]
        return view
    }
}
