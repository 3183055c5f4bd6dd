/*
 * Shows one color swatch per entry of mylist. Only the count comes from mylist; each swatch's
 * color is read from the colors resource array at the same position. Each bind paints the swatch
 * and sets a click that passes the position and color back through function.
 */
package app.alrerex.adapter

import android.content.Context
import android.content.res.TypedArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import app.alrerex.R
import app.alrerex.util.MyPref

class OverlayAdapter(context: Context, mylist:Array<String> ,var function:(position:Int,color:Int)->Unit):RecyclerView.Adapter<OverlayAdapter.MyViewHolder>() {
    var context: Context = context
    var myPref: MyPref?=null
    var mylist: Array<String> = mylist
    private var pos:Int = 0
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view:View = LayoutInflater.from (context).inflate (R.layout.overlay_layout,parent,false)
        return MyViewHolder (view)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        myPref= MyPref(context)
        // The colors array needs at least as many entries as mylist has items.
        val array: TypedArray = context.resources.obtainTypedArray(R.array.colors)
        // Returns the default -1 for an undefined entry, which as an ARGB int is opaque white.
        val icolor=array.getColor(position,-1)
        // The TypedArray is released right away because the color is already copied into icolor.
        array.recycle()
        holder.selecd_color.setBackgroundColor(icolor)
        holder.selecd_color.setOnClickListener{
            // Uses the position and color captured when this row was bound.
            function.invoke(position,icolor)
        }
    }

    override fun getItemCount(): Int {
        return mylist.size
    }
    class MyViewHolder(itemView: View):RecyclerView.ViewHolder(itemView) {
        var selecd_color:RelativeLayout=itemView.findViewById(R.id.selecd_color)
        var relative:CardView=itemView.findViewById(R.id.relative)


    }
}
