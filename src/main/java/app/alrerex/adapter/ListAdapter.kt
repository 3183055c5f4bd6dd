package app.alrerex.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import app.alrerex.R
import app.alrerex.activity.ListonClickInterface
import app.alrerex.util.MyPref

import com.bumptech.glide.Glide

class ListAdapter(
    var context: Context,
    var listType: String,
    var mylist: Array<String>?,
    var mClickListener: ListonClickInterface
) : RecyclerView.Adapter<ListAdapter.MyViewHolder>() {
    /**
     * Selected index shared by the "background" and "element" lists; because it starts at 0, the
     * first thumbnail shows as selected before any tap.
     */
    private var pos = 0
    /**
     * Selected index for the "color" list, also starting at 0.
     */
    private var patternpos = 0
    private var selected_position = -1
    /**
     * Selected index for the "frame" list; it also starts at 0, so the first frame is highlighted
     * at first.
     */
    private var framepos = 0
    var myPref: MyPref? = null

    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var selectedImage: ImageView
        var relative: RelativeLayout
        init {
            selectedImage = itemView.findViewById(R.id.selectedImage)
            relative=itemView.findViewById(R.id.relative)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val itemView: View = LayoutInflater.from(context)
            .inflate(R.layout.background_adapter, parent, false)
        return MyViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {

        myPref = MyPref(context)

        // A listType other than the four handled ones loads no image and sets no listener.
        if (listType.equals("background")) {

            Glide.with(context).load("file:///android_asset/background/" + mylist!![position])
                .thumbnail(Glide.with(context).load(R.drawable.loading))
                .into(holder.selectedImage)

            holder.selectedImage.setOnClickListener {
                pos = position
                // Redrawing all rows is what clears the highlight from the previously selected
                // thumbnail, since the highlight is only set in onBindViewHolder.
                notifyDataSetChanged()

                // The index sent here is one-based, so tapping the first background sends 1, while
                // frame and color send the zero-based position.
                mClickListener.setClick(position + 1, "file:///android_asset/background/" + mylist!![position])
            }

            if (pos == position) {
                holder.selectedImage.background = ContextCompat.getDrawable(context, R.drawable.selecteditem_background)
            } else {
                holder.selectedImage.background = null
            }
        }else if(listType.equals("frame")){

            Glide.with(context).load("file:///android_asset/frame/" + mylist!![position])
                .thumbnail(Glide.with(context).load(R.drawable.loading))
                .into(holder.selectedImage)

            holder.selectedImage.setOnClickListener {
                framepos = position
                notifyDataSetChanged()

                // Zero-based here, so the first frame sends 0.
                mClickListener.setClick(position, "file:///android_asset/frame/" + mylist!![position])
            }

            if(framepos==position){
                holder.selectedImage.background = ContextCompat.getDrawable(context, R.drawable.selecteditem_background)
            } else{
                holder.selectedImage.background = null
            }
        }else if(listType.equals("color")){

            Glide.with(context).load("file:///android_asset/color/" + mylist!![position])
                .thumbnail(Glide.with(context).load(R.drawable.loading))
                .into(holder.selectedImage)

            holder.selectedImage.setOnClickListener {
                patternpos = position
                notifyDataSetChanged()

                mClickListener.setClick(position, "file:///android_asset/color/" + mylist!![position])
            }

            if(patternpos==position){
                holder.selectedImage.background = ContextCompat.getDrawable(context, R.drawable.selecteditem_background)
            } else{
                holder.selectedImage.background = null
            }
        }else if(listType.equals("element")){


            // Only element rows get a black backdrop on the container.
            holder.relative.setBackgroundColor(context.resources.getColor(R.color.black))

            Glide.with(context).load("file:///android_asset/element/" + mylist!![position])
                .thumbnail(Glide.with(context).load(R.drawable.loading))
                .into(holder.selectedImage)

            holder.selectedImage.setOnClickListener {
                pos = position
                notifyDataSetChanged()

                // As with background, element taps send position + 1 and update the shared pos.
                mClickListener.setClick(position + 1, "file:///android_asset/element/" + mylist!![position])
            }

            if (pos == position) {
                holder.selectedImage.background = ContextCompat.getDrawable(context, R.drawable.selecteditem_background)
            } else {
                holder.selectedImage.background = null
            }
        }
    }

    override fun getItemCount(): Int {
        // mylist must be non-null before the RecyclerView asks for the count; a null array throws
        // here.
        return mylist!!.size
    }
}
