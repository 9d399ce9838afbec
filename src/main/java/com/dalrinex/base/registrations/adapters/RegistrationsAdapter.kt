/*
 * A RecyclerView adapter with one RegistrationGroupView per group in one RegistrationsStore
 * section, chosen by type. The item count and each group are read from the store at bind time, so
 * the list follows the store's current contents. The adapter passes itself as each group view's
 * listener. It forwards a tapped registration's group and item indexes to its own listener with
 * the section type added.
 */
package com.dalrinex.base.registrations.adapters

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dalrinex.base.registrations.stores.RegistrationsStore
import com.dalrinex.base.registrations.views.RegistrationGroupView

/**
 * One RegistrationGroupView per group of one store section (type); a tapped registration is
 * reported with the section, group and item indexes.
 */
class RegistrationsAdapter(private val context: Context?, private val listener: RegistrationsAdapterListener, private val type: Int) :
    RecyclerView.Adapter<RegistrationsAdapter.ViewHolder>(), RegistrationGroupView.RegistrationGroupViewListener {

    interface RegistrationsAdapterListener {
        fun onRegistrationClick(type: Int, groupIndex: Int, itemIndex: Int)
    }

    class ViewHolder(view: RegistrationGroupView) : RecyclerView.ViewHolder(view)

    override fun getItemCount(): Int = RegistrationsStore.groupCount(type)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder = ViewHolder(RegistrationGroupView(parent.context, parent))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        (holder.itemView as RegistrationGroupView).populate(context ?: holder.itemView.context, this, RegistrationsStore.getGroup(type, position), position)
    }

    override fun onRegistrationClick(groupIndex: Int, itemIndex: Int) {
        listener.onRegistrationClick(type, groupIndex, itemIndex)
    }
}
