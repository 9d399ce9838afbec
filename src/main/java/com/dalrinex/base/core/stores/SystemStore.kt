/*
 * Holds the form choices in process memory. Each server list is replaced whole by its update
 * method, which turns null into an empty list, while the gender and envelope lists are built once
 * here. The lookup methods map an id to an option and fall back to a default when no entry
 * matches.
 */
package com.dalrinex.base.core.stores

import com.dalrinex.base.core.objects.Campus
import com.dalrinex.base.core.objects.Country
import com.dalrinex.base.core.objects.MaritalStatus
import com.dalrinex.base.core.objects.State
import com.dalrinex.base.core.objects.Titles
import com.dalrinex.base.core.option.BaseOption

/**
 * The choices of the person forms: the server's lists (SystemLists) and the fixed gender and
 * envelope options, which that reply does not carry.
 */
object SystemStore {
    /**
     * Code is the value as text; e.g. FixedOption(9, "None") has value 9 and code "9".
     */
    class FixedOption(value: Int, description: String) : BaseOption(value, value.toString(), description)

    /**
     * Set only by updateCampuses and never cleared, so expired reports true until the first campus
     * update and false for the rest of the process, whatever the other lists hold.
     */
    private var updated = false

    /**
     * Callers outside this object can only read these lists; the update methods are the only way
     * to replace them.
     */
    @JvmStatic
    var campusList = ArrayList<Campus>(); private set
    @JvmStatic
    var countryList = ArrayList<Country>(); private set
    @JvmStatic
    var maritalList = ArrayList<MaritalStatus>(); private set
    @JvmStatic
    var stateList = ArrayList<State>(); private set
    @JvmStatic
    var titlesList = ArrayList<Titles>(); private set
    @JvmStatic
    val genderList = arrayListOf(FixedOption(0, "Unknown"), FixedOption(1, "Male"), FixedOption(2, "Female"))
    @JvmStatic
    val envelopeOptionList = arrayListOf(FixedOption(0, "Not Specified"), FixedOption(1, "Individual"), FixedOption(2, "Joint"), FixedOption(9, "None"))

    fun expired(): Boolean = !updated

    @JvmStatic
    fun updateCampuses(list: ArrayList<Campus>?) {
        campusList = list ?: ArrayList()
        updated = true
    }

    @JvmStatic
    fun updateCountries(list: ArrayList<Country>?) {
        countryList = list ?: ArrayList()
    }

    @JvmStatic
    fun updateMaritalStatuses(list: ArrayList<MaritalStatus>?) {
        maritalList = list ?: ArrayList()
    }

    @JvmStatic
    fun updateStates(list: ArrayList<State>?) {
        stateList = list ?: ArrayList()
    }

    @JvmStatic
    fun updateTitles(list: ArrayList<Titles>?) {
        titlesList = list ?: ArrayList()
    }

    @JvmStatic
    fun getGender(id: Int): BaseOption = genderList.firstOrNull { it.value == id } ?: genderList[0]

    @JvmStatic
    fun getMaritalStatus(id: Int): MaritalStatus = maritalList.firstOrNull { it.value == id } ?: MaritalStatus()
}
