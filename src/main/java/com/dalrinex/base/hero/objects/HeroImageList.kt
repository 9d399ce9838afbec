/*
 * Holds the home and media image lists, each starting empty.
 */
package com.dalrinex.base.hero.objects

/**
 * The reply of the header images request: the home screen's images and the media screen's.
 */
class HeroImageList {
    var home: List<Action> = listOf()
    var media: List<Action> = listOf()
}
