/*
 * A row view, inflated into itself, that shows a title and a value. The link overload also records
 * a Link and shows the jump icon, and clicks pass that link to the registered listener.
 */
package com.dalrinex.base.tasks.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.dalrinex.base.R
import com.dalrinex.base.core.objects.Link

/**
 * One title/value row of the task details; a row populated with a link shows the jump icon and
 * reports clicks to its listener.
 */
class TaskEntryView(context: Context?, attrs: AttributeSet? = null) : FrameLayout(context!!, attrs), View.OnClickListener {
    private val tvTitle: TextView
    private val tvValue: TextView
    private val ivJumpTo: ImageView
    private var link: Link? = null
    private var listener: TaskEntryListener? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.view_task_entry, this, true)
        tvTitle = findViewById(R.id.tvTitle)
        tvValue = findViewById(R.id.tvValue)
        ivJumpTo = findViewById(R.id.ivJumpTo)
        setOnClickListener(this)
    }

    /**
     * Resets the link and hides the icon first, so a reused row never keeps a previous link.
     */
    fun populate(title: String, text: String?) {
        link = null
        ivJumpTo.visibility = View.GONE
        tvTitle.text = title
        tvValue.text = text
    }

    fun populate(type: Int, value: String?, title: String, text: String?) {
        populate(title, text)
        // Set after the plain populate, which would otherwise clear it.
        link = Link(type, value, text)
        ivJumpTo.visibility = View.VISIBLE
    }

    fun setListener(listener: TaskEntryListener) {
        this.listener = listener
    }

    /**
     * Changes only the value text, not the title.
     */
    fun setTextColor(color: Int) {
        tvValue.setTextColor(color)
    }

    override fun onClick(v: View?) {
        // Plain rows and rows without a listener ignore clicks.
        link?.let { listener?.onEntryClick(it) }
    }

    interface TaskEntryListener {
        fun onEntryClick(link: Link)
    }
}
