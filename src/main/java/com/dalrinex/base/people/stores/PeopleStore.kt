/*
 * Keeps in-memory caches of people in three id-keyed maps, plus the ids from the latest search and
 * the latest profile-update errors. updateSearch replaces the Person map and rebuilds the search
 * ids from its keys in insertion order, which searchCount and getPersonFromSearchAtIndex read.
 * Lookups never return null: an unknown id yields a new default object. Invalidate calls only
 * touch entries already cached.
 */
package com.dalrinex.base.people.stores

import com.dalrinex.base.involvement.objects.InvolvementPerson
import com.dalrinex.base.people.objects.Person
import com.dalrinex.base.people.objects.PersonExtended

import java.util.LinkedHashMap

object PeopleStore
{
    // Only updateSearch fills this, so people added later by addPerson are not counted;
    // clearSearch empties it but leaves personList intact.
    private val searchList = mutableListOf<Int>()

    
    private val personList = linkedMapOf<Int, Person>()

    private val personInvolvementList = linkedMapOf<Int, InvolvementPerson>()

    private val personExtendedList = linkedMapOf<Int, PersonExtended>()


    private val profileUpdateErrors = linkedMapOf<String,String>()


    fun addPerson(person : Person)
    {
        personList[person.id] = person
    }

    fun addInvolvementPerson(person : InvolvementPerson)
    {
        personInvolvementList[person.id] = person
    }

    fun addPersonExtended(person : PersonExtended)
    {
        personExtendedList[person.id] = person
    }

    fun clearSearch()
    {
        searchList.clear()
    }

    fun getPerson(id: Int) : Person
    {
        return personList[id] ?: Person()
    }

    fun getInvolvementPerson(id: Int) : InvolvementPerson
    {
        return personInvolvementList[id] ?: InvolvementPerson()
    }

    fun getPersonExtended(id: Int) : PersonExtended
    {
        return personExtendedList[id] ?: PersonExtended()
    }

    // index must be below searchCount() or searchList throws IndexOutOfBoundsException.
    fun getPersonFromSearchAtIndex(index : Int) : Person
    {
        return getPerson(getSearchAtIndex(index))
    }

    private fun getSearchAtIndex(index : Int) : Int
    {
        return searchList[index]
    }

    fun invalidatePerson(id : Int)
    {
        personList[id]?.invalidate()
    }

    fun invalidateInvolvementPerson(id : Int)
    {
        personInvolvementList[id]?.invalidate()
    }

    fun invalidatePersonExtended(id : Int)
    {
        personExtendedList[id]?.invalidate()
    }

    fun searchCount() : Int
    {
        return searchList.count()
    }

    fun updateSearch(people : LinkedHashMap<Int, Person>)
    {
        // Clearing drops people cached by addPerson that are not in the results; results with ids
        // 7 then 3 give index 0 → 7 and 1 → 3.
        personList.clear()
        personList.putAll(people)
        searchList.clear()
        searchList.addAll(personList.keys)
    }

    fun updateProfileErrors(updatedProfileErrors : LinkedHashMap<String,String>)
    {
        profileUpdateErrors.clear()
        profileUpdateErrors.putAll(updatedProfileErrors)
    }

    // Returns the live map, so caller changes alter the stored errors.
    fun getProfileErrors() : LinkedHashMap<String,String>
    {
        return profileUpdateErrors
    }

    fun isAnyProfileErrorsToShow() : Boolean
    {
        return profileUpdateErrors.size > 0
    }
}
