/*
 * Feeds a RecyclerView from the current search results in the shared PeopleStore. It creates one
 * PersonResultView per row and fills it with the person at that position. Each holder remembers
 * its person's ID and forwards row clicks to the listener, while touch events switch the view's
 * pressed look.
 */
package com.dalrinex.base.people.adapters

import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.dalrinex.base.people.objects.Person
import com.dalrinex.base.people.stores.PeopleStore
import com.dalrinex.base.people.views.PersonResultView

import java.lang.ref.WeakReference

class PeopleResultsAdapter(listener: PeopleResultsListener) : RecyclerView.Adapter<PeopleResultsAdapter.ViewHolder>() {
    /**
     * Held weakly so the adapter does not keep the listener alive; once it has been collected,
     * clicks are silently dropped.
     */
    private val listener: WeakReference<PeopleResultsListener> = WeakReference(listener)

    inner class ViewHolder(val view: PersonResultView) : RecyclerView.ViewHolder(view), View.OnClickListener, View.OnTouchListener {
        // Rewritten on every bind, so a recycled holder reports the person it currently shows
        // rather than an earlier one.
        var personID: Int = 0

        override fun onClick(v: View) {
            listener.get()?.onPersonClick(personID)
        }

        override fun onTouch(v: View, event: MotionEvent): Boolean {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> view.touchDown()
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> view.touchUp()
            }
            // Returning false leaves the event unconsumed, so the click listener still fires after
            // touchUp.
            return false
        }

        init {
            view.setOnClickListener(this)
            view.setOnTouchListener(this)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, type: Int): ViewHolder {
        return ViewHolder(PersonResultView(parent.context, parent))
    }

    override fun onBindViewHolder(holder: ViewHolder, pos: Int) {
        val person = PeopleStore.getPersonFromSearchAtIndex(pos)
        holder.personID = person.id
        holder.view.populate(person)
    }

    override fun getItemCount(): Int {
        return PeopleStore.searchCount()
    }

    interface PeopleResultsListener {
        fun onPersonClick(peopleID: Int)
    }
}
