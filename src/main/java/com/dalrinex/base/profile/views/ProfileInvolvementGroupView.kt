package com.dalrinex.base.profile.views

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import com.dalrinex.base.R
import com.dalrinex.base.core.views.StickHeaderFrameLayout
import com.dalrinex.base.profile.interfaces.OnInvolvementItemClicked
import com.dalrinex.base.profile.stores.ProfileStore

class ProfileInvolvementGroupView : StickHeaderFrameLayout {
    private var llInvolvementGroupHeader : LinearLayout? = null
    private var tvInvolvementGroupTitle : TextView? = null
    private var llInvolvementHolder : LinearLayout? = null
    private val involvementViews : MutableList<ProfileInvolvementView> = mutableListOf()

    // the click listeners
    private lateinit var involvementClick : OnInvolvementItemClicked

    constructor(context: Context?) : super(context)

    constructor(context : Context?, parent : ViewGroup?) : super(context) {
        layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val inflater = LayoutInflater.from(context)
        val llRoot = inflater.inflate(R.layout.view_profile_involvement_group, parent, false)
        llInvolvementHolder = llRoot.findViewById(R.id.llInvolvementHolder)
        llInvolvementGroupHeader = llRoot.findViewById(R.id.llInvolvementGroupHeader)
        tvInvolvementGroupTitle = llRoot.findViewById(R.id.tvInvolvementGroupTitle)
        addView(llRoot)
    }

    /**
     * Override Stick Header
     * Override the ability to move the header.
     */
    override fun onMoveStickHeader(offsetY : Int) {
        // The lowest top the header may take while still fitting inside this view. For example, a
        // 300 px group with a 40 px header gives 260.
        val maxOffset = height - llInvolvementGroupHeader!!.height
        // Follows the scroll offset until the header reaches the bottom of the group, then stays
        // pinned at maxOffset so it never overflows.
        if(offsetY <= maxOffset) {
            llInvolvementGroupHeader!!.layout(llInvolvementGroupHeader!!.left, offsetY,
                llInvolvementGroupHeader!!.right, offsetY + llInvolvementGroupHeader!!.height)
        }else{
            llInvolvementGroupHeader!!.layout(llInvolvementGroupHeader!!.left, maxOffset,
                llInvolvementGroupHeader!!.right, maxOffset + llInvolvementGroupHeader!!.height)
        }
    }

    /**
     * Populate the Group View
     * Populate the group view and its underlying involvements.
     * @param context the context for the window
     * @param groupName the name of the group
     */
    fun populate(context : Context?, groupName : String?) {
        // show the name of the involvement
        tvInvolvementGroupTitle!!.text = groupName
        // clear the holder
        llInvolvementHolder!!.removeAllViews()
        // get the involvements of the group
        val groupList = ProfileStore.getInvolvementGroup(groupName!!)
        // add more views if needed
        if(involvementViews.size < groupList!!.size) {
            // Views are reused between calls and only added when the new group is larger; extra
            // views from an earlier, larger group stay cached but unattached.
            for(i in involvementViews.size until groupList.size) {
                involvementViews.add(ProfileInvolvementView(context, llInvolvementHolder))
            }
        }
        // Only the first groupList.size cached views are filled and re-added, in store order. A
        // group name missing from the store throws on the !! above.
        for(i in 0 until groupList.size){
            val positionView = involvementViews[i]
            positionView.populate(groupList[i])
            // connect to the listener
            positionView.setOnInvolvementClickListener(involvementClick)
            llInvolvementHolder!!.addView(positionView)
        }
    }

    //region Setters
    fun setOnInvolvementClickListener(onInvolvementItemClicked: OnInvolvementItemClicked) {
        this.involvementClick = onInvolvementItemClicked
    }
    //endregion

}
