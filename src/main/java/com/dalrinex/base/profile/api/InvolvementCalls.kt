/*
 * Fetches a person's involvements, a meeting's attendee roll, one involvement member's details and
 * involvement privacy options, and saves involvement privacy changes. Results are written into the
 * shared ProfileStore, AttendRollStore and PeopleStore. Each public method builds a request from
 * ApiClient.involvementClient() and enqueues it. Its callback then either reshapes the body,
 * stores it and calls apiListener.onAPISuccess with that method's tag, or calls onAPIFailed.
 * Stores are updated before the listener is told of success, so a listener can read them straight
 * away. The privacy patch sends ProfileStore.involvementPrivacyItemList as it currently stands, so
 * that list has to be filled, for example by the privacy fetch, before patching.
 */
package com.dalrinex.base.profile.api

import com.dalrinex.base.attend.objects.OrganizationRollList
import com.dalrinex.base.attend.stores.AttendRollStore
import com.dalrinex.base.core.apiv2.ApiClient
import com.dalrinex.base.core.apiv2.util.ApiListener
import com.dalrinex.base.core.helpers.DateTimeHelper
import com.dalrinex.base.involvement.objects.InvolvementPerson
import com.dalrinex.base.people.stores.PeopleStore
import com.dalrinex.base.profile.objects.ProfileInvolvement
import com.dalrinex.base.profile.objects.ProfileInvolvementPrivacy
import com.dalrinex.base.profile.stores.ProfileStore

import java.util.ArrayList
import java.util.Date

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Retrofit calls for profile involvements and their privacy options.
 */
class InvolvementCalls(
    private var apiListener: ApiListener
) {
    //
    // API TAGS
    //
    val GET_MOBILEINVOLVEMENT = "getMobileInvolvement"
    /**
     * These tag strings are the only thing passed to onAPISuccess, so a listener shared by several
     * of these calls tells them apart by comparing against these values.
     */
    val GET_MOBILEINVOLVEMENTPEOPLE = "getMobileInvolvementPeople"
    val GET_MOBILEINVOLVEMENTPERSONDETAILS = "getMobileInvolvementPersonDetails"
    val GET_MOBILEINVOLVEMENTPERSONPRIVACY = "getMobileInvolvementPersonPrivacy"
    val PATCH_MOBILEINVOLVEMENTPRIVACYOPTIONS = "patchMobileInvolvementPrivacyOptions"

    /**
     * Loads every involvement for personID and groups it by its group field for the store, keeping
     * the flat list alongside the grouped map.
     */
    fun getMobileInvolvement(
        personID: Int
    ) {
        val call = ApiClient.involvementClient().getInvolvement(personID)
        val callBack = object : Callback<ArrayList<ProfileInvolvement>> {
            override fun onResponse(
                call: Call<ArrayList<ProfileInvolvement>>,
                response: Response<ArrayList<ProfileInvolvement>>
            ) {
                // A non-2xx status skips all store updates and goes to onAPIFailed, so the store
                // keeps its previous involvements.
                if (response.isSuccessful) {
                    val responseBody = response.body()

                    // Push organized involvements to store
                    val response = responseBody as ArrayList<ProfileInvolvement>
                    // A linked map keeps groups in first-seen order. For example, items in groups
                    // A, B, A produce A holding the first and third items, then B holding the
                    // second.
                    val map = linkedMapOf<String, ArrayList<ProfileInvolvement>>()

                    for (involvement in response) {
                        // An existing group gets the item appended; otherwise a new single-item
                        // list is created, so every key maps to a non-empty list.
                        if (map.containsKey(involvement.group)) {
                            map[involvement.group]!!.add(involvement)
                        } else {
                            val arrayList = ArrayList<ProfileInvolvement>()
                            arrayList.add(involvement)
                            map[involvement.group] = arrayList
                        }
                    }

                    // Push to stores
                    ProfileStore.updateInvolvement(map, response)

                    // Call back with success
                    apiListener.onAPISuccess(GET_MOBILEINVOLVEMENT)
                } else {
                    apiListener.onAPIFailed()
                }
            }

            // Network or conversion errors land here and reach the listener through the same
            // onAPIFailed call as an HTTP error, so the listener cannot tell the two apart.
            override fun onFailure(call: Call<ArrayList<ProfileInvolvement>>, t: Throwable) {
                t.printStackTrace()
                apiListener.onAPIFailed()
            }

        }
        // enqueue returns immediately; the store update and listener callback happen later, when
        // the response arrives.
        call.enqueue(callBack)
    }

    /**
     * Requests the attendee roll for one meeting; the date is turned into the request's text form
     * by DateTimeHelper.getWebResponse.
     */
    fun getMobileInvolvementPeople(meetingID: Int, meetingDateTime: Date) {
        val call = ApiClient.involvementClient()
            .getInvolvementPeople(meetingID, DateTimeHelper.getWebResponse(meetingDateTime))
        val callback = object : Callback<OrganizationRollList> {
            override fun onResponse(
                call: Call<OrganizationRollList>,
                response: Response<OrganizationRollList>
            ) {
                if (response.isSuccessful) {
                    val responseBody = response.body()

                    // Attach meeting info to the roll list
                    val attendees = responseBody as OrganizationRollList
                    // The meeting ID and date come from this method's own arguments rather than
                    // from the response body.
                    attendees.orgID = meetingID
                    attendees.datetime = meetingDateTime
                    // Guests are filtered before either store is updated, so AttendRollStore and
                    // the involvement directory both receive the filtered attendees.
                    attendees.filterGuests()

                    // Update
                    AttendRollStore.update(attendees)
                    ProfileStore.updateInvolvementDirectoryFiltered(attendees.attendees)
                    apiListener.onAPISuccess(GET_MOBILEINVOLVEMENTPEOPLE)

                } else {
                    apiListener.onAPIFailed()
                }
            }

            override fun onFailure(call: Call<OrganizationRollList>, t: Throwable) {
                t.printStackTrace()
                apiListener.onAPIFailed()
            }

        }
        call.enqueue(callback)
    }

    /**
     * Loads the details of one person within one involvement and stores the cleaned-up record in
     * PeopleStore.
     */
    fun getMobileInvolvementPersonDetails(personID: Int, involvementID: Int) {
        val call: Call<List<InvolvementPerson>> = ApiClient.involvementClient()
            .getInvolvementPersonDetails(personID, involvementID)
        val callback = object : Callback<List<InvolvementPerson>> {
            override fun onResponse(
                call: Call<List<InvolvementPerson>>,
                response: Response<List<InvolvementPerson>>
            ) {
                if (response.isSuccessful) {
                    val responseBody = response.body()

                    // Only the first element of the returned list is used. A null body or an empty
                    // list throws here, inside onResponse, instead of calling onAPIFailed.
                    val involvementPerson = responseBody?.get(0) as InvolvementPerson
                    // These clean-up steps run before addInvolvementPerson, so PeopleStore only
                    // ever receives the trimmed record.
                    involvementPerson.clearEmptyEmailPhone()
                    involvementPerson.removeWorkandHomePhone()
                    involvementPerson.clearEmptyAddresses()
                    involvementPerson.clearEmptyFamilyMembers()
                    involvementPerson.clearEmptyRelatives()
                    PeopleStore.addInvolvementPerson(involvementPerson)

                    apiListener.onAPISuccess(GET_MOBILEINVOLVEMENTPERSONDETAILS)
                } else {
                    apiListener.onAPIFailed()
                }
            }

            override fun onFailure(call: Call<List<InvolvementPerson>>, t: Throwable) {
                t.printStackTrace()
                apiListener.onAPIFailed()
            }

        }
        call.enqueue(callback)
    }

    // Involvement Person Privacy GET Call
    fun getMobileInvolvementPersonPrivacy(involvementID: Int) {
        // Fetches the privacy options for involvementID, which are grouped by category name in the
        // same way that involvements are grouped by group.
        val call = ApiClient.involvementClient().getInvolvementPersonPrivacy(involvementID)
        val callBack = object : Callback<ArrayList<ProfileInvolvementPrivacy>> {
            override fun onResponse(
                call: Call<ArrayList<ProfileInvolvementPrivacy>>,
                response: Response<ArrayList<ProfileInvolvementPrivacy>>
            ) {
                if (response.isSuccessful) {
                    // Parse Response
                    val responseBody = response.body()

                    // Parse the body of the response
                    val privacyPrefs = responseBody as ArrayList<ProfileInvolvementPrivacy>

                    // Parse Into Group Privacy Prefs
                    val prefsMap = linkedMapOf<String, ArrayList<ProfileInvolvementPrivacy>>()
                    // Items are appended to their category's list in response order, and
                    // categories keep the order in which they were first seen.
                    for (privacyPrefItem in privacyPrefs) {
                        if (prefsMap.containsKey(privacyPrefItem.categoryName)) {
                            prefsMap[privacyPrefItem.categoryName]!!.add(privacyPrefItem)
                        } else {
                            val list = arrayListOf<ProfileInvolvementPrivacy>()
                            list.add(privacyPrefItem)
                            // A null categoryName throws here when its first item is reached,
                            // because the map key must be non-null.
                            prefsMap[privacyPrefItem.categoryName!!] = list
                        }
                    }

                    // Push to ProfileStore
                    ProfileStore.updateInvolvementPrivacy(prefsMap, privacyPrefs)

                    // APIListener Notification
                    apiListener.onAPISuccess(GET_MOBILEINVOLVEMENTPERSONPRIVACY)
                } else {
                    apiListener.onAPIFailed()
                }
            }

            // The same failure handling applies as for the other calls: print the stack trace,
            // then notify onAPIFailed.
            override fun onFailure(call: Call<ArrayList<ProfileInvolvementPrivacy>>, t: Throwable) {
                t.printStackTrace()
                apiListener.onAPIFailed()
            }

        }
        call.enqueue(callBack)
    }

    /**
     * Takes no arguments; it sends whatever ProfileStore.involvementPrivacyItemList holds when it
     * is called.
     */
    fun patchMobileInvolvementPrivacyOptions() {
        // The request body is the store's own list, so any edits to that list need to be made
        // before this call.
        val call = ApiClient.involvementClient().patchInvolvementPrivacyOptions(ProfileStore.involvementPrivacyItemList)
        val callBack = object : Callback<ArrayList<ProfileInvolvementPrivacy>> {
            override fun onResponse(
                call: Call<ArrayList<ProfileInvolvementPrivacy>>,
                response: Response<ArrayList<ProfileInvolvementPrivacy>>
            ) {
                if (response.isSuccessful) {
                    // Parse Response
                    val responseBody = response.body()

                    // Parse the body of the response
                    val privacyPrefs = responseBody as ArrayList<ProfileInvolvementPrivacy>

                    // Parse Into Group Privacy Prefs
                    val prefsMap = linkedMapOf<String, ArrayList<ProfileInvolvementPrivacy>>()
                    // The server's returned options are regrouped exactly as in the privacy fetch,
                    // so the store reflects what the server sent back rather than the list that
                    // was sent.
                    for (privacyPrefItem in privacyPrefs) {
                        if (prefsMap.containsKey(privacyPrefItem.categoryName)) {
                            prefsMap[privacyPrefItem.categoryName]!!.add(privacyPrefItem)
                        } else {
                            val list = arrayListOf<ProfileInvolvementPrivacy>()
                            list.add(privacyPrefItem)
                            prefsMap[privacyPrefItem.categoryName!!] = list
                        }
                    }

                    // Push to ProfileStore
                    ProfileStore.updateInvolvementPrivacy(prefsMap, privacyPrefs)
                    // Success is reported under the patch tag, not the fetch tag, even though the
                    // store update is the same one.
                    apiListener.onAPISuccess(PATCH_MOBILEINVOLVEMENTPRIVACYOPTIONS)

                } else {
                    apiListener.onAPIFailed()
                }
            }

            override fun onFailure(call: Call<ArrayList<ProfileInvolvementPrivacy>>, t: Throwable) {
                t.printStackTrace()
                apiListener.onAPIFailed()
            }

        }
        // The request runs asynchronously, so the store keeps its pre-patch options until the
        // response is handled.
        call.enqueue(callBack)
    }


}
