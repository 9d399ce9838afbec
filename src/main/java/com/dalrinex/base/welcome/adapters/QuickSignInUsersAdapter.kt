/*
 * Lists the people in QuickSignInStore and reports a tapped row's index to the Listener. Count and
 * rows are read from the store on each call, so a notify is needed after QuickSignInStore.update.
 */
package com.dalrinex.base.welcome.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dalrinex.base.welcome.stores.QuickSignInStore

/**
 * One row per person in QuickSignInStore: the name, and the username or that an account will be created.
 */
class QuickSignInUsersAdapter(private val listener: Listener) : RecyclerView.Adapter<QuickSignInUsersAdapter.Holder>() {

    /**
     * The index is the row's adapter position at the moment of the tap. It can be
     * RecyclerView.NO_POSITION while the row is being removed.
     */
    interface Listener {
        fun onUserClick(index: Int)
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_2, parent, false))

    override fun getItemCount(): Int = QuickSignInStore.getUserCount()

    override fun onBindViewHolder(holder: Holder, position: Int) {
        /**
         * getUserAtIndex returns null past the end of the list, so binding stops there.
         */
        val user = QuickSignInStore.getUserAtIndex(position) ?: return
        holder.itemView.findViewById<TextView>(android.R.id.text1).text = user.name
        /**
         * userID 0 marks a person without an account, who gets the create prompt in place of a
         * username.
         */
        holder.itemView.findViewById<TextView>(android.R.id.text2).text = if (user.userID == 0) "No account yet: tap to create one" else user.user
        /**
         * The position is read when the tap happens, not when the row was bound, so it still
         * follows the row if items move.
         */
        holder.itemView.setOnClickListener { listener.onUserClick(holder.adapterPosition) }
    }
}
