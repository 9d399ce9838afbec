/*
 * Reuses the upcoming registrations screen as is, with only the store section changed to the
 * current registrations.
 */
package com.dalrinex.base.registrations

import com.dalrinex.base.registrations.stores.RegistrationsStore

/**
 * The "Current" tab: the upcoming list's screen over the current registrations.
 */
class RegistrationsCurrentFragment : RegistrationsUpcomingFragment() {
    override val type = RegistrationsStore.TYPE_CURRENT
}
