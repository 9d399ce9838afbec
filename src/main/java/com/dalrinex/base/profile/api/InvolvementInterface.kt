/*
 * Declares the involvement calls for Retrofit. Each method builds a Call that the caller must
 * still run; @Query arguments are appended to the relative path, and the PATCH body is sent as
 * JSON.
 */
package com.dalrinex.base.profile.api

import com.dalrinex.base.attend.objects.OrganizationRollList
import com.dalrinex.base.involvement.objects.InvolvementPerson
import com.dalrinex.base.profile.objects.ProfileInvolvement
import com.dalrinex.base.profile.objects.ProfileInvolvementPrivacy

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.PATCH
import retrofit2.http.Query

/**
 * The involvement endpoints of the church server, used by InvolvementCalls.
 */
interface InvolvementInterface {

    @Headers("Content-Type: application/json")
    @GET("MobileTouchpoints/MobileGetInvolvement")
    fun getInvolvement(@Query("personId") personID: Int): Call<ArrayList<ProfileInvolvement>>

    /**
     * meetingDateTime is sent as the caller's text, so the caller decides its date format.
     */
    @Headers("Content-Type: application/json")
    @GET("MobileTouchpoints/MobileGetInvolvementPeople")
    fun getInvolvementPeople(@Query("meetingId") meetingID: Int, @Query("meetingDate") meetingDateTime: String): Call<OrganizationRollList>

    /**
     * For example, personID 12 and involvementID 34 request
     * MobileGetInvolvementPersonDetails?personId=12&involvementId=34. The reply is read as a list,
     * even for one person.
     */
    @Headers("Content-Type: application/json")
    @GET("MobileTouchpoints/MobileGetInvolvementPersonDetails")
    fun getInvolvementPersonDetails(@Query("personId") personID: Int, @Query("involvementId") involvementID: Int): Call<List<InvolvementPerson>>

    @Headers("Content-Type: application/json")
    @GET("MobileTouchpoints/MobileGetInvolvementPersonPrivacy")
    fun getInvolvementPersonPrivacy(@Query("involvementId") involvementID: Int): Call<ArrayList<ProfileInvolvementPrivacy>>

    /**
     * The whole privacy list is sent, and the reply is read back as a list of the same type.
     */
    @Headers("Content-Type: application/json")
    @PATCH("MobileTouchpoints/MobilePatchInvolvementPrivacyOptions")
    fun patchInvolvementPrivacyOptions(@Body body: ArrayList<ProfileInvolvementPrivacy>): Call<ArrayList<ProfileInvolvementPrivacy>>
}
