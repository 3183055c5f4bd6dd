/*
 * Shows each string in mylist as a text row inflated from crop_layout and reports taps to the
 * onClickInterface passed in. Each bind sets the row's text from mylist at that position and
 * attaches a click listener on the name view that calls setClick with that position.
 */
package app.alrerex.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import app.alrerex.R
import app.alrerex.activity.onClickInterface
import app.alrerex.util.MyPref

import java.util.ArrayList

class CropAdapter(
    var context: Context,
    var mylist: ArrayList<String>,
    var mClickListener: onClickInterface
) : RecyclerView.Adapter<CropAdapter.MyViewHolder>() {
    var myPref: MyPref? = null
    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var name: TextView = itemView.findViewById(R.id.name)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val itemView: View = LayoutInflater.from(context)
            .inflate(R.layout.crop_layout, parent, false)
        return MyViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        myPref = MyPref(context)

        holder.name.text = mylist[position]

        holder.name.setOnClickListener {
            // The index passed is the one captured when the row was bound; it is not re-read at
            // click time.
            mClickListener.setClick(position)
        }
    }

    override fun getItemCount(): Int {
        return mylist.size
    }
}
