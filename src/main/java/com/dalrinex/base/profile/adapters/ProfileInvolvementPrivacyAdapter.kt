/*
 * Feeds the involvement privacy list one row per privacy group, reading the count and the names
 * from ProfileStore on every call. Each row is a ProfileInvolvementPrivacyGroupView that receives
 * the click listener when it is created and is filled with its group name and the personal flag
 * when it is bound.
 */
package com.dalrinex.base.profile.adapters

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dalrinex.base.profile.interfaces.OnInvolvementPrivacyItemClicked
import com.dalrinex.base.profile.stores.ProfileStore
import com.dalrinex.base.profile.views.ProfileInvolvementPrivacyGroupView

class ProfileInvolvementPrivacyAdapter(private val context: Context) : RecyclerView.Adapter<ProfileInvolvementPrivacyAdapter.ViewHolder>() {

    /**
     * lateinit: setOnInvolvementClickListener must be called before the first row is created,
     * otherwise onCreateViewHolder throws.
     */
    private lateinit var involvementClick: OnInvolvementPrivacyItemClicked
    /**
     * personal is passed to each group view only when it is bound, so a change reaches the rows
     * that are already shown only after they are rebound, for example through
     * notifyDataSetChanged.
     */
    var personal: Boolean = true

    init {
        setHasStableIds(true)
    }

    override fun getItemCount(): Int {
        return ProfileStore.involvementPrivacyGroupCount
    }

    override fun onBindViewHolder(holder: ViewHolder, position:Int) {
        val grp: String? = ProfileStore.getInvolvementPrivacyGroupName(position)
        if (grp != null) {
            val v: ProfileInvolvementPrivacyGroupView? = holder.itemView as? ProfileInvolvementPrivacyGroupView
            v?.populate(context, grp, personal)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, type: Int): ViewHolder {
        val v = ProfileInvolvementPrivacyGroupView(parent.context, parent)
        v.setOnInvolvementClickListener(involvementClick);
        return ViewHolder(v)
    }

    override fun getItemId(position: Int): Long { return position.toLong() }

    /**
     * Each position is its own view type, so holders are reused only at the same position, which
     * matches the position-based stable IDs above.
     */
    override fun getItemViewType(position: Int): Int { return position }

    fun setOnInvolvementClickListener(onInvolvementItemClicked: OnInvolvementPrivacyItemClicked) {
        involvementClick = onInvolvementItemClicked
    }

    class ViewHolder(view: ProfileInvolvementPrivacyGroupView) : RecyclerView.ViewHolder(view)

}
