package com.dalrinex.base.profile.views

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import com.dalrinex.base.R
import com.dalrinex.base.core.views.StickHeaderFrameLayout
import com.dalrinex.base.profile.interfaces.OnInvolvementPrivacyItemClicked
import com.dalrinex.base.profile.stores.ProfileStore

class ProfileInvolvementPrivacyGroupView : StickHeaderFrameLayout {
    private var llInvolvementGroupHeader : LinearLayout? = null
    private var tvInvolvementGroupTitle : TextView? = null
    private var llInvolvementHolder : LinearLayout? = null
    private val involvementViews : MutableList<ProfileInvolvementPrivacyView> = mutableListOf()

    // the click listeners
    private lateinit var involvementClick : OnInvolvementPrivacyItemClicked

    constructor(context: Context?) : super(context)

    constructor(context : Context?, parent : ViewGroup?) : super(context) {
        // Fills the parent's width and wraps its content height, like the non-privacy group view.
        layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val inflater = LayoutInflater.from(context)
        // Uses the same layout as the plain group view, so both classes depend on the same header,
        // title and holder ids.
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
        // The lowest top the header may take and still fit. For example, a 500 px group with a 50
        // px header gives 450.
        val maxOffset = height - llInvolvementGroupHeader!!.height
        // The header follows the offset until it would pass the group bottom, then it is held at
        // maxOffset.
        if(offsetY <= maxOffset) {
            llInvolvementGroupHeader!!.layout(llInvolvementGroupHeader!!.left, offsetY,
                llInvolvementGroupHeader!!.right, offsetY + llInvolvementGroupHeader!!.height)
        }else{
            llInvolvementGroupHeader!!.layout(llInvolvementGroupHeader!!.left, maxOffset,
                llInvolvementGroupHeader!!.right, maxOffset + llInvolvementGroupHeader!!.height)
        }
    }

    //region Populate
    /**
     * Populate the Group View
     * Populate the group view and its underlying involvements.
     * @param context the context for the window
     * @param groupName the name of the group
     */
    fun populate(context : Context?, groupName : String?, personal : Boolean) {
        // show the name of the involvement
        tvInvolvementGroupTitle!!.text = groupName
        // clear the holder
        llInvolvementHolder!!.removeAllViews()
        // get the involvements of the group
        val groupList = ProfileStore.getInvolvementPrivacyGroup(groupName!!, personal)
        // add more views if needed
        if(involvementViews.size < groupList!!.size) {
            // Cached views are grown only as needed and reused on later calls; surplus ones are
            // left detached.
            for(i in involvementViews.size until groupList.size) {
                involvementViews.add(ProfileInvolvementPrivacyView(context, llInvolvementHolder))
            }
        }
        for(i in 0 until groupList.size){
            val positionView = involvementViews[i]
            positionView.populate(groupList[i])

            // connect to the listener
            positionView.setOnInvolvementClickListener(involvementClick)
            llInvolvementHolder!!.addView(positionView)
        }
    }

    //endregion

    //region Setters
    fun setOnInvolvementClickListener(onInvolvementItemClicked: OnInvolvementPrivacyItemClicked) {
        this.involvementClick = onInvolvementItemClicked
    }
    //endregion

}
