/*
 * One set as parsed from the options JSON. OptionsFragment finds it by id and lists its action
 * titles.
 */
package com.dalrinex.base.options.objects

import com.dalrinex.base.hero.objects.Action

/**
 * A titled list of actions that a home action or a deep link can open by its id.
 */
class OptionSet {
    var id: Int = 0
    var title: String = ""
    var actions: List<Action> = listOf()
}
