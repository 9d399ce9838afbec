package com.dalrinex.base.hero.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.viewpager.widget.PagerAdapter

import com.dalrinex.base.R
import com.dalrinex.base.messages.stores.MessageStore

import java.lang.ref.WeakReference

/**
 * One page per home message in MessageStore: its title and text; a tap reports the page index.
 */
class HeroMessageAdapter(listener: OnClickListener) : PagerAdapter() {

    private val listener = WeakReference(listener)

    // Counted when the adapter is built: a refresh fills the store on the loader's thread before
    // the fragment sets a new adapter, and a pager must not see its count change in between.
    private val count = MessageStore.count

    override fun getCount() = count

    override fun isViewFromObject(view: View, `object`: Any) = view === `object`

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = LayoutInflater.from(container.context).inflate(R.layout.view_hero_message, container, false)
        MessageStore.getMessage(position)?.let {
            view.findViewById<TextView>(R.id.tvMessageTitle).text = it.title
            view.findViewById<TextView>(R.id.tvMessageText).text = it.message
        }
        view.setOnClickListener { listener.get()?.onMessageClick(position) }
        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }

    interface OnClickListener {
        fun onMessageClick(index: Int)
    }
}
