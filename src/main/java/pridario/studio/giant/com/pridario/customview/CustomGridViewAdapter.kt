/*
 * Shows each string of a list as a row_grid cell in MainActivity.titleFont, reusing cells the grid
 * hands back. A new cell is inflated only when no convertView is given, and its TextView is cached
 * in a RecordHolder stored in the view's tag, so reused cells skip findViewById. getView reads
 * from items, a copy of the data taken in the constructor.
 */
package pridario.studio.giant.com.pridario.customview

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import pridario.studio.giant.com.pridario.MainActivity
import pridario.studio.giant.com.pridario.R

/**
 * Custom adapter for grid view.
 */
class CustomGridViewAdapter : ArrayAdapter<String> {

    private var context: Context? = null
    private val items = ArrayList<String>()
    private val backupItems = ArrayList<String>()

    /**
     * Inner class for Record holder.
     */
    private inner class RecordHolder {
        internal var textView: TextView? = null
    }

    constructor(context: Context, data: ArrayList<String>) : super(context, R.layout.row_grid, data) {
        this.context = context
        items.addAll(data)
        backupItems.addAll(data)
    }


    /**
     * Sets the view.
     */
    override fun getView(position: Int, cView: View?, parent: ViewGroup): View {
        var convertView = cView
        val holder: RecordHolder
        if (convertView == null) {
            // The context given to the constructor must be an Activity, or this cast throws.
            val inflater = (context as Activity).layoutInflater
            convertView = inflater.inflate(R.layout.row_grid, parent, false)
            holder = RecordHolder()
            holder.textView = convertView!!.findViewById<View>(R.id.textValue) as TextView
            // Storing the holder in the tag lets the else branch recover the TextView without
            // another lookup.
            convertView.tag = holder
        } else {
            // Assumes every recycled view was created by this adapter and so carries a
            // RecordHolder tag.
            holder = convertView.tag as RecordHolder
        }

        // items is a snapshot of the constructor's list, so later changes to that list are not
        // seen here.
        val s = items[position]
        holder.textView?.text = s
        holder.textView?.typeface = MainActivity.titleFont
        return convertView
    }
}
