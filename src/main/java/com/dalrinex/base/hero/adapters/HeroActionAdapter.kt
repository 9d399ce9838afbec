/*
 * Shows HeroStore's action tiles by index, reading the store on every count and bind; a tap
 * reports the tile's position to the listener.
 */
package com.dalrinex.base.hero.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dalrinex.base.R
import com.dalrinex.base.core.views.CacheImageView
import com.dalrinex.base.hero.stores.HeroStore

import java.lang.ref.WeakReference

/**
 * One tile per home action in HeroStore: its image and title.
 */
class HeroActionAdapter(listener: ActionAdapterListener) : RecyclerView.Adapter<HeroActionAdapter.ViewHolder>() {

    /**
     * Held weakly, so the adapter does not keep the listener alive; once the listener is
     * collected, taps do nothing.
     */
    private val listener = WeakReference(listener)

    override fun getItemCount() = HeroStore.actionCount

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.view_hero_action, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Relies on position being below HeroStore.actionCount, because actionAtIndex throws for
        // any index out of range.
        val action = HeroStore.actionAtIndex(position)
        holder.tvActionTitle.text = action.title
        holder.ivActionImage.setCacheFile(action.image)
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view), View.OnClickListener {
        val tvActionTitle: TextView = view.findViewById(R.id.tvActionTitle)
        val ivActionImage: CacheImageView = view.findViewById(R.id.ivActionImage)

        init {
            view.setOnClickListener(this)
        }

        override fun onClick(v: View) {
            // adapterPosition is read when the tap happens, so it reflects where the tile sits at
            // that moment.
            listener.get()?.onActionClick(adapterPosition)
        }
    }

    interface ActionAdapterListener {
        fun onActionClick(index: Int)
    }
}
