/*
 * Lists the family members of one person, who is looked up by ID in PeopleStore each time the
 * count or a row is needed, so the list follows whatever the store currently holds. Each row is a
 * ProfileFamilyItemView. Its holder forwards clicks as row positions to a weakly held listener and
 * turns touch down, up and cancel into the view's pressed and released states.
 */
package com.dalrinex.base.profile.adapters

import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dalrinex.base.people.objects.FamilyMember
import com.dalrinex.base.people.objects.PersonExtended
import com.dalrinex.base.people.stores.PeopleStore
import com.dalrinex.base.profile.views.ProfileFamilyItemView
import java.lang.ref.WeakReference

class ProfileFamilyAdapter(private val peopleID:Int, listener:ClickListener): RecyclerView.Adapter<ProfileFamilyAdapter.ViewHolder>() {

    /**
     * Held through a WeakReference so the adapter does not keep the listener alive; once the
     * listener is collected, clicks are silently dropped.
     */
    private val listener:WeakReference<ClickListener> = WeakReference(listener)

    /**
     * An on-click listener interface for family member selection
     */
    interface ClickListener {
        fun onItemClick(index:Int)
    }

    /**
     * The person whose family members are drawn
     */
    private val person:PersonExtended get() = PeopleStore.getPersonExtended(peopleID)

    /**
     * The family member used for current binding context
     */
    private var familyMember: FamilyMember? = null

    override fun getItemCount(): Int {
        return person.familyMemberCount
    }

    override fun onBindViewHolder(vh: ViewHolder, pos: Int) {
        // familyMember is a single adapter-wide field that is overwritten on every bind, so it
        // holds the row bound most recently rather than this holder's row.
        familyMember = person.getFamilyMember(pos)
        if (familyMember != null) {
            vh.view.updateDisplay(familyMember!!)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, type: Int): ViewHolder {
        return ViewHolder(ProfileFamilyItemView(parent.context, parent))
    }

    inner class ViewHolder(val view:ProfileFamilyItemView): RecyclerView.ViewHolder(view), View.OnClickListener, View.OnTouchListener {
        init {
            view.setOnClickListener(this)
            view.setOnTouchListener(this)
        }

        override fun onClick(v: View) {
            // The null check reads the adapter-wide field from the latest bind, while the index
            // that is sent is this holder's layoutPosition.
            if (familyMember != null) {
                listener.get()?.onItemClick(layoutPosition)
            }
        }

        override fun onTouch(v: View, event: MotionEvent): Boolean {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    view.touchDown()
                }
                MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                    view.touchUp()
                }
            }
            // Returning false leaves the touch unconsumed, so the click listener still receives
            // the tap.
            return false
        }

    }
}
