/*
 * Keeps three lists of Action objects and two update times: one time covers the home images, the
 * other the action tiles. expireAll zeroes both times, so the next check reports expired while the
 * lists keep their contents until they are replaced.
 */
package com.dalrinex.base.hero.stores

import com.dalrinex.base.hero.objects.Action

/**
 * The home screen's header images, media header images and action tiles, each list kept for an
 * hour.
 */
object HeroStore {

    private var imagesUpdate: Long = 0
    private var actionsUpdate: Long = 0
    private val homeImages = ArrayList<Action>()
    private val mediaImages = ArrayList<Action>()
    private val actions = ArrayList<Action>()

    val homeImageCount: Int
        get() = homeImages.size

    val actionCount: Int
        get() = actions.size

    /**
     * 60 * 60 * 1000 is 3,600,000 ms; while imagesUpdate is 0 this stays true until the first
     * update.
     */
    @Synchronized fun imagesExpired() = System.currentTimeMillis() - imagesUpdate > 60 * 60 * 1000

    @Synchronized fun actionsExpired() = System.currentTimeMillis() - actionsUpdate > 60 * 60 * 1000

    @Synchronized fun expireAll() {
        imagesUpdate = 0
        actionsUpdate = 0
    }

    /**
     * Throws for an index out of range, whereas the image getters below return null instead.
     */
    @Synchronized fun actionAtIndex(index: Int): Action = actions[index]

    @Synchronized fun getHomeImage(index: Int): Action? = homeImages.getOrNull(index)

    @Synchronized fun getMediaImage(index: Int): Action? = mediaImages.getOrNull(index)

    @Synchronized fun getMediaImageCount() = mediaImages.size

    @Synchronized fun updateHomeImages(list: List<Action>) {
        homeImages.clear()
        homeImages.addAll(list)
        imagesUpdate = System.currentTimeMillis()
    }

    /**
     * Leaves imagesUpdate unchanged; only updateHomeImages moves the image expiry.
     */
    @Synchronized fun updateMediaImages(list: List<Action>) {
        mediaImages.clear()
        mediaImages.addAll(list)
    }

    @Synchronized fun updateActions(list: List<Action>) {
        actions.clear()
        actions.addAll(list)
        actionsUpdate = System.currentTimeMillis()
    }
}
