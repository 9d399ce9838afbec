/*
 * Shows one registration group as a header that follows scrolling above a list of reusable
 * RegistrationView rows. The parent-taking constructor inflates the layout and pre-builds 30 rows.
 * populate grows that pool when needed, detaches every row and re-adds only as many as the group
 * holds, tagging each row with its position. A click on a row reaches onClick, which reports the
 * stored group index and the tagged row index to the listener.
 */
package com.dalrinex.base.registrations.views

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.dalrinex.base.R
import com.dalrinex.base.core.views.StickHeaderFrameLayout
import com.dalrinex.base.registrations.objects.RegistrationGroup
import java.lang.ref.WeakReference

class RegistrationGroupView: StickHeaderFrameLayout, View.OnClickListener {

    /**
     * Held weakly so this view does not keep the listener alive; once it is collected, clicks are
     * ignored.
     */
    private var listener: WeakReference<RegistrationGroupViewListener>? = null
    private val registrationViews = ArrayList<RegistrationView>(30)
    private var groupIndex: Int = -1
    private var llRegistrationHolder: LinearLayout? = null
    private var llRegistrationGroupHeader: LinearLayout? = null
    private var tvRegistrationGroupTitle: TextView? = null

    constructor(context: Context): super(context)

    constructor(context: Context, parent: ViewGroup) : super(context) {
        layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)

        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.view_registration_group, parent, false)
        llRegistrationHolder = view.findViewById(R.id.llRegistrationHolder)
        llRegistrationGroupHeader = view.findViewById(R.id.llRegistrationGroupHeader)
        tvRegistrationGroupTitle = view.findViewById(R.id.tvRegistrationGroupTitle)

        llRegistrationHolder?.let {
            for (i in 0..29) {
                registrationViews.add(RegistrationView(context, it, inflater))
            }
        }

        addView(view)
    }

    fun populate(context: Context, listener: RegistrationGroupViewListener, group: RegistrationGroup, groupIndex: Int) {
        this.listener = WeakReference(listener)
        this.groupIndex = groupIndex

        tvRegistrationGroupTitle?.text = group.title

        llRegistrationHolder?.removeAllViews()
        val inflater = LayoutInflater.from(context)
        llRegistrationHolder?.let {
            // Example: a group of 34 against the pool of 30 adds rows 30 to 33. The pool never
            // shrinks, so a later group of 10 reuses rows 0 to 9.
            if (registrationViews.size < group.registrations.size) {
                for (i in registrationViews.size..<group.registrations.size)
                    registrationViews.add(RegistrationView(context, it, inflater))
            }
        }

        for (i in 0..<group.registrations.size) {
            val view = registrationViews[i]
            view.populate(group.registrations[i])
            // onClick reads this tag back as the item index.
            view.tag = i
            view.setOnClickListener(this)
            llRegistrationHolder?.addView(view)
        }
    }

    override fun onMoveStickHeader(offsetY: Int) {
        llRegistrationGroupHeader?.let {
            // Clamps the header inside the group. With a height of 500 and a header of 60, max is
            // 440: an offset of 300 puts the header top at 300, while 480 pins it at 440.
            val max = height - it.height
            if (offsetY <= max)
                it.layout(it.left, offsetY, it.right, it.height + offsetY)
            else
                it.layout(it.left, max, it.right, max + it.height)
        }
    }

    interface RegistrationGroupViewListener {
        fun onRegistrationClick(groupIndex: Int, itemIndex: Int)
    }

    override fun onClick(v: View) {
        listener?.get()?.onRegistrationClick(groupIndex, v.tag as Int)
    }
}
