/*
 * Feeds the involvement list one row per group and reads the group count and names from
 * ProfileStore on every call. Each row is a ProfileInvolvementGroupView that receives the click
 * listener when it is created and its group name when it is bound.
 */
package com.dalrinex.base.profile.adapters

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dalrinex.base.profile.interfaces.OnInvolvementItemClicked
import com.dalrinex.base.profile.stores.ProfileStore
import com.dalrinex.base.profile.views.ProfileInvolvementGroupView

class ProfileInvolvementAdapter(private val context: Context) : RecyclerView.Adapter<ProfileInvolvementAdapter.ViewHolder>() {

    /**
     * lateinit: setOnInvolvementClickListener must be called before the first onCreateViewHolder,
     * otherwise reading this field throws.
     */
    private lateinit var involvementClick: OnInvolvementItemClicked

    init {
        setHasStableIds(true)
    }

    override fun getItemCount(): Int {
        return ProfileStore.involvementGroupCount
    }

    override fun onBindViewHolder(holder: ViewHolder, position:Int) {
        val grp: String? = ProfileStore.getInvolvementGroupName(position)
        if (grp != null) {
            // The safe cast skips binding if the item view is not a group view; onCreateViewHolder
            // here always creates one.
            val v: ProfileInvolvementGroupView? = holder.itemView as? ProfileInvolvementGroupView
            v?.populate(context, grp)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, type: Int): ViewHolder {
        val v = ProfileInvolvementGroupView(parent.context, parent)
        v.setOnInvolvementClickListener(involvementClick);
        return ViewHolder(v)
    }

    override fun getItemId(position: Int): Long { return position.toLong() }

    /**
     * Using the position as the view type gives every row its own type, so a holder is only reused
     * at the same position, and together with the position-based stable IDs each group index keeps
     * its own holder.
     */
    override fun getItemViewType(position: Int): Int { return position }

    fun setOnInvolvementClickListener(onInvolvementItemClicked: OnInvolvementItemClicked) {
        involvementClick = onInvolvementItemClicked
    }

    class ViewHolder(view: ProfileInvolvementGroupView): RecyclerView.ViewHolder(view)

}
