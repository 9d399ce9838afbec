/*
 * Inflates a fresh CacheImageView for each page on demand and removes it when the pager discards
 * it. Count and images are read from HeroStore at call time, so the pager shows new images only
 * after it is told its data changed.
 */
package com.dalrinex.base.media.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.viewpager.widget.PagerAdapter

import com.dalrinex.base.R
import com.dalrinex.base.core.views.CacheImageView
import com.dalrinex.base.hero.adapters.HeroImageAdapter
import com.dalrinex.base.hero.stores.HeroStore

/**
 * Pages through the media header images of HeroStore; a tap reports the page index.
 */
class MediaImageAdapter(private val listener: HeroImageAdapter.OnClickListener) : PagerAdapter() {

    override fun getCount(): Int = HeroStore.getMediaImageCount()

    /**
     * instantiateItem returns the page view itself as its key, so identity comparison is enough.
     */
    override fun isViewFromObject(view: View, `object`: Any): Boolean = view === `object`

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = LayoutInflater.from(container.context).inflate(R.layout.view_media_image, container, false) as CacheImageView
        // A null image for this position leaves the view without a cache file.
        HeroStore.getMediaImage(position)?.let { view.setCacheFile(it.image) }
        view.setOnClickListener { listener.onHeroClick(position) }
        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }
}
