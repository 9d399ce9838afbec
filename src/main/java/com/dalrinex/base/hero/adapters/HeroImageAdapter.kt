package com.dalrinex.base.hero.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.viewpager.widget.PagerAdapter

import com.dalrinex.base.R
import com.dalrinex.base.core.views.CacheImageView
import com.dalrinex.base.hero.stores.HeroStore

import java.lang.ref.WeakReference

/**
 * One page per home header image in HeroStore; a tap reports the page index.
 */
class HeroImageAdapter(listener: OnClickListener) : PagerAdapter() {

    private val listener = WeakReference(listener)

    // Counted when the adapter is built: a refresh fills the store on the loader's thread before
    // the fragment sets a new adapter, and a pager must not see its count change in between.
    private val count = HeroStore.homeImageCount

    override fun getCount() = count

    override fun isViewFromObject(view: View, `object`: Any) = view === `object`

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = LayoutInflater.from(container.context).inflate(R.layout.view_hero_image, container, false) as CacheImageView
        HeroStore.getHomeImage(position)?.let { view.setCacheFile(it.image) }
        view.setOnClickListener { listener.get()?.onHeroClick(position) }
        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }

    interface OnClickListener {
        fun onHeroClick(index: Int)
    }
}
