/*
 * Shows the filtered involvement directory from ProfileStore as attendee rows and serves as a
 * SectionIndexer keyed on the first letter of each member's last name. Clicks and long clicks
 * report the holder's adapter position to a weakly held listener, while touches switch the row
 * between its pressed and released looks. getSections must run before getPositionForSection,
 * because it rebuilds the section-to-position list that getPositionForSection reads.
 */
package com.dalrinex.base.profile.adapters

import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.SectionIndexer
import androidx.recyclerview.widget.RecyclerView
import com.dalrinex.base.attend.objects.OrganizationMember
import com.dalrinex.base.profile.stores.ProfileStore
import com.dalrinex.base.profile.views.ProfileInvolvementAttendeeView
import java.lang.ref.WeakReference

class ProfileInvolvementDirectoryAdapter(listener: MemberAdapterListener):
        RecyclerView.Adapter<ProfileInvolvementDirectoryAdapter.ViewHolder>(),
        SectionIndexer {

    /**
     * An on-click listener interface for attendance member selection
     */
    interface MemberAdapterListener {
        fun onMemberClicked(index:Int)
        fun onMemberLongClicked(index:Int)
    }

    private var mDataArray: List<String>? = null
    private var mSectionPositions: ArrayList<Int>? = null

    /**
     * A weak reference, so once the listener is collected, clicks and long clicks go nowhere.
     */
    private val listener:WeakReference<MemberAdapterListener> = WeakReference(listener)

    override fun getItemCount(): Int {
        return ProfileStore.involvementDirectoryFiltered.size
    }

    override fun onBindViewHolder(vh: ViewHolder, pos: Int) {
        // Each entry is cast to OrganizationMember; an entry of any other type throws
        // ClassCastException here and in getSections.
        vh.view.populate(ProfileStore.involvementDirectoryFiltered.get(pos) as OrganizationMember)
    }

    override fun onCreateViewHolder(parent: ViewGroup, type: Int): ViewHolder {
        val view = ProfileInvolvementAttendeeView(parent.context, parent)
        return  ViewHolder(view)
    }

    inner class ViewHolder(val view: ProfileInvolvementAttendeeView): RecyclerView.ViewHolder(view),
            View.OnClickListener, View.OnTouchListener, View.OnLongClickListener {

        init {
            view.setOnClickListener(this)
            view.setOnTouchListener(this)
            view.setOnLongClickListener(this)
        }

        override fun onClick(v: View) {
            listener.get()?.onMemberClicked(adapterPosition)
        }

        override fun onLongClick(v: View): Boolean {
            listener.get()?.onMemberLongClicked(adapterPosition)
            // Returning true consumes the long press, so no click is delivered after it.
            return true
        }

        override fun onTouch(v: View, event: MotionEvent): Boolean {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    view.touchDown()
                }
                MotionEvent.ACTION_CANCEL,
                MotionEvent.ACTION_UP -> {
                    view.touchUp()
                }
            }
            // Returning false keeps the touch unconsumed, so the click and long-click listeners
            // still fire.
            return false
        }
    }

    override fun getSections(): Array<out String> {
        val sections = ArrayList<String>(26)
        // The section positions are rebuilt from scratch on each call, so they always match the
        // sections array returned by that call.
        mSectionPositions = ArrayList(26)
        for (i in 0 until ProfileStore.involvementDirectoryFiltered.size) {
            // Members with an empty last name are skipped and so start no section.
            if ((ProfileStore.involvementDirectoryFiltered.get(i) as OrganizationMember).getNameLast().length > 0) {
                val section = (ProfileStore.involvementDirectoryFiltered.get(i) as OrganizationMember).getNameLast()[0].toString().uppercase()
                // Only the first member with each letter adds a section. For example, last names
                // "adams", "Allen" and "brown" at positions 0, 1 and 2 give the sections ["A",
                // "B"] with positions [0, 2].
                if (!sections.contains(section)) {
                    sections.add(section)
                    mSectionPositions!!.add(i)
                }
            }
        }
        return sections.toTypedArray()
    }

    override fun getPositionForSection(section: Int): Int {
        // This throws if getSections has not run yet, or if section is outside the list that
        // getSections built.
        return mSectionPositions!!.get(section)
    }

    override fun getSectionForPosition(position: Int): Int {
        // Every position reports section 0, whatever letter its last name starts with.
        return 0
    }
}
