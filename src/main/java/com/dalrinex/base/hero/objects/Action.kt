/*
 * Describes one configurable home action as an integer type code from the companion constants plus
 * parameter fields, and turns it into the queue items that perform it. Fields are filled through a
 * constructor or set directly, and a caller reads fragmentQueue to get what to process;
 * ActionsDeepLink finds an action by hash and passes that list to processActionQueues. typeName
 * gives a readable label for the same type codes. Reading fragmentQueue for a custom link can also
 * write two settings, so it is not a plain getter.
 */
package com.dalrinex.base.hero.objects

import com.dalrinex.base.checkin.queue.QueueItemSelfCheckIn
import com.dalrinex.base.content.queue.QueueItemContent
import com.dalrinex.base.core.App
import com.dalrinex.base.core.cache.CacheFile
import com.dalrinex.base.core.queue.base.BaseQueueItem
import com.dalrinex.base.custom.queue.QueueItemCustomURL
import com.dalrinex.base.custom.queue.QueueItemCustomURLWeakAuth
import com.dalrinex.base.dgroups.queue.QueueItemDGroups
import com.dalrinex.base.events.queue.QueueItemEvents
import com.dalrinex.base.giving.queue.QueueItemGivingDialog
import com.dalrinex.base.locations.queue.QueueItemLocationInfo
import com.dalrinex.base.locations.queue.QueueItemLocationSelect
import com.dalrinex.base.login.store.AuthorizationStore
import com.dalrinex.base.maps.queue.QueueItemMaps
import com.dalrinex.base.media.queue.QueueItemMedia
import com.dalrinex.base.media.queue.QueueItemMediaStreaming
import com.dalrinex.base.options.queue.QueueItemOptions
import com.dalrinex.base.prayerrequest.queue.QueueItemPrayerRequest
import com.dalrinex.base.registrations.queue.QueueItemRegistrations
import com.dalrinex.base.sermon.queue.QueueItemSermonNotesWithPath
import com.dalrinex.base.settings.enums.BoolSetting
import com.dalrinex.base.settings.stores.SettingsStore

class Action {

    var login: Int = 0
    var recurring: Boolean = false

    var origin: String = ""
    /**
     * Matched by ActionsDeepLink against the link's hash; the default empty hash never matches
     * there, because that lookup requires a non-empty hash.
     */
    var hash: String = ""
    var title: String = ""
    var data: String = ""
    var roles: String = ""
    var image: CacheFile = CacheFile()

    /**
     * Holds one of the companion codes; any other value builds an empty queue and the label
     * "Unknown".
     */
    var type: Int = 0
    /**
     * Its meaning depends on type; for CUSTOM it is CUSTOM_STANDARD or CUSTOM_AUTHENTICATED.
     */
    var option: Int = 0
    var item: Int = 0
    /**
     * Read as flags through isDirect, hasPayments and useOnePage, which are true only when the
     * value is exactly 1, so 2 or -1 count as false.
     */
    var direct: Int = 0
    var payments: Int = 0
    var onepage: Int = 0

    constructor()

    /**
     * Leaves title, option, item and the flags at their defaults.
     */
    constructor(origin: String, type: Int, data: String) {
        this.origin = origin
        this.type = type
        this.data = data
    }

    constructor(
        origin: String,
        title: String,
        type: Int,
        option: Int,
        item: Int,
        data: String,
        direct: Int,
        payments: Int,
        onePage: Int
    ) {
        this.origin = origin
        this.title = title
        this.type = type
        this.option = option
        this.item = item
        this.data = data
        this.direct = direct
        this.payments = payments
        this.onepage = onePage
    }

    /**
     * Both checks are needed: option 2 on a non-custom type is not authenticated.
     */
    fun isAuthenticated(): Boolean {
        return type == CUSTOM && option == CUSTOM_AUTHENTICATED
    }

    val isDirect: Boolean
        get() = direct == 1

    val hasPayments: Boolean
        get() = payments == 1

    val useOnePage: Boolean
        get() = onepage == 1

    /**
     * For example, type 6 with option 1 gives "Web Link: Standard", while any other option,
     * including 0, gives "Authenticated". recurring is read only for giving. Codes 0, 10 and 12 to
     * 16 fall to "Unknown" even though fragmentQueue handles 12 to 16.
     */
    val typeName: String
        get() = when (type) {
            1 -> {
                String.format(
                    "Giving: %s",
                    if (recurring) "Recurring" else "One-time"
                )
            }
            2 -> {
                "Events"
            }
            3 -> {
                "Registrations"
            }
            4 -> {
                "Media"
            }
            5 -> {
                "Maps"
            }
            6 -> String.format(
                "Web Link: %s",
                if (option == CUSTOM_STANDARD) "Standard" else "Authenticated"
            )
            7 -> {
                "Location Select"
            }
            8 -> {
                "Location Information"
            }
            9 -> {
                "Options"
            }
            11 -> {
                "Discipleship Groups"
            }
            else -> "Unknown"
        }

    /**
     * Builds a new list on each read and adds at most one item. UNKNOWN, NONE and unlisted codes
     * return an empty list, so processing it does nothing.
     */
    val fragmentQueue: List<BaseQueueItem>
        get() {
            val queue: MutableList<BaseQueueItem> = mutableListOf()
            when (type) {
                //Giving Dialog
                GIVING -> {
                    queue.add(QueueItemGivingDialog(option, item, useOnePage))
                }
                //Events
                EVENTS -> {
                    queue.add(QueueItemEvents(title, data, option))
                }
                //Registrations
                REGISTRATIONS -> {
                    queue.add(QueueItemRegistrations(title))
                }
                //Media
                MEDIA -> {
                    queue.add(QueueItemMedia(option, item, isDirect))
                }
                //Maps
                MAPS -> {
                    queue.add(QueueItemMaps(title))
                }
                //Custom Links
                CUSTOM -> {
                    // With quick sign-in enabled, the weak-auth item is always used, whether or
                    // not a user is stored.
                    if (App.isQuickSigninEnabled()) {
                        queue.add(QueueItemCustomURLWeakAuth(title, data, isAuthenticated()))
                    } else {
                        // These two settings are written every time the queue is read while quick
                        // sign-in is off, not only once.
                        SettingsStore[BoolSetting.QUICK_SIGN_IN_DONT_REMIND] = true
                        SettingsStore[BoolSetting.QUICK_SIGN_IN_REQUESTED] = true
                        // Without a stored user the weak-auth item is used here too, so only the
                        // quick-sign-in-off path with a user builds QueueItemCustomURL.
                        if (AuthorizationStore.hasUser()) {
                            queue.add(QueueItemCustomURL(title, data, isAuthenticated()))
                        } else {
                            queue.add(QueueItemCustomURLWeakAuth(title, data, isAuthenticated()))
                        }
                    }
                }
                //Location Select
                LOCATION_SELECT -> {
                    queue.add(QueueItemLocationSelect(title))
                }
                //Location Information
                LOCATION_INFO -> {
                    queue.add(QueueItemLocationInfo(title))
                }
                //Options
                OPTIONS -> {
                    // The third argument is always false for actions built here.
                    queue.add(QueueItemOptions(title, option, false))
                }
                //Discipleship Groups
                DGROUPS -> {
                    queue.add(QueueItemDGroups(title))
                }
                CONTENT -> {
                    // Content, sermon and stream actions pass data as their path or source; the
                    // last also passes the title.
                    queue.add(QueueItemContent(data))
                }
                SERMON -> {
                    queue.add(QueueItemSermonNotesWithPath(data))
                }
                CHECKIN -> {
                    queue.add(QueueItemSelfCheckIn(""))
                }
                STREAM -> {
                    queue.add(QueueItemMediaStreaming(title, data))
                }
                PRAYER -> {
                    queue.add(QueueItemPrayerRequest())
                }
            }
            return queue
        }

    companion object {
        const val UNKNOWN: Int = 0
        const val GIVING: Int = 1
        const val EVENTS: Int = 2
        const val REGISTRATIONS: Int = 3
        const val MEDIA: Int = 4
        const val MAPS: Int = 5
        const val CUSTOM: Int = 6
        const val LOCATION_SELECT: Int = 7
        const val LOCATION_INFO: Int = 8
        const val OPTIONS: Int = 9
        /**
         * NONE has no branch in typeName or fragmentQueue, so it labels "Unknown" and queues
         * nothing.
         */
        const val NONE: Int = 10
        const val DGROUPS: Int = 11
        const val CONTENT: Int = 12
        const val SERMON: Int = 13
        const val CHECKIN: Int = 14
        const val STREAM: Int = 15
        const val PRAYER: Int = 16
        /**
         * These two values share a number space with option, not with type, so CUSTOM_STANDARD
         * equal to GIVING does not conflict.
         */
        const val CUSTOM_STANDARD: Int = 1
        const val CUSTOM_AUTHENTICATED: Int = 2
    }
}
