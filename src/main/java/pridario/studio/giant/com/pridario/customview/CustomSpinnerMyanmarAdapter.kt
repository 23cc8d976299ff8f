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
 * Spinner adapter that draws its strings in MainActivity.bodyFont. The closed spinner's view is
 * inflated from custom_spinner_item on each getView call. Drop-down rows come from ArrayAdapter
 * using the constructor's resource, which must be a bare TextView for the cast in getDropDownView,
 * and only their font is replaced.
 */
class CustomSpinnerMyanmarAdapter(context: Context, resource: Int, objects: List<String>) : ArrayAdapter<String>(context, resource, objects) {

    private val context: Context
    private val inflater: LayoutInflater
    private val items: List<String>

    init {
        this.context = context
        this.items = objects
        inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        val dropDownView = super.getDropDownView(position, convertView, parent) as TextView
        dropDownView.typeface = MainActivity.bodyFont
        return dropDownView
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = inflater.inflate(R.layout.custom_spinner_item, parent, false)
        val text = view.findViewById<View>(R.id.txt_item) as TextView
        text.typeface = MainActivity.bodyFont
        text.text = items[position]
        return view
    }
}
