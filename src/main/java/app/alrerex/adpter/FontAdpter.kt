/*
 * Lists the fonts from FontProvider, with each row drawn in its own typeface, and keeps one row
 * marked as selected. A tap records that row, rebinds every row so only it gets the highlighted
 * style, then passes the font name to clicked.
 */
package app.alrerex.adpter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import app.alrerex.R
import app.alrerex.utils.FontProvider

class FontAdpter(var context: Context, var clicked: (fontname: String) -> Unit) : RecyclerView.Adapter<FontAdpter.MyView>() {


    /**
     * Index of the highlighted row; it starts at 0, so the first font shows as selected before any
     * tap.
     */
    private var pos: Int = 0
    var fontProvider: FontProvider = FontProvider(context.resources, context)
    val fonts = fontProvider.fontNames

    class MyView(item: View) : RecyclerView.ViewHolder(item) {

        var lin: RelativeLayout = item.findViewById(R.id.lin_color)
        var txt: TextView = item.findViewById(R.id.txt)

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyView {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.font_adapter, parent, false)
        return MyView(view)
    }

    override fun onBindViewHolder(holder: MyView, position: Int) {

        holder.lin.setOnClickListener {
            pos = position
            // A full refresh is needed so the row that was highlighted before is redrawn as
            // unselected.
            this.notifyDataSetChanged()
            clicked.invoke(fonts[position]!!)
        }

        // Both branches set the background and text color because recycled holders keep the
        // previous row's style.
        if (pos == position) {
            holder.lin.setBackgroundResource(R.drawable.font_navigation)
            holder.txt.setTextColor(Color.WHITE)

        } else {
            holder.lin.setBackgroundResource(R.drawable.no_position)
            holder.txt.setTextColor(Color.BLACK)
        }

        // The !! throws if FontProvider gave a null name at this index.
        val name=fonts[position]!!
        holder.txt.typeface = fontProvider.getTypeface(name)
        holder.txt.text = name




    }
    override fun getItemCount(): Int {
        return fonts.size
    }
}
