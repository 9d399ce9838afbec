/*
 * Declares the Retrofit endpoints for task notes, roles, people search, keywords and extra
 * questions, all under MobileTouchpoints relative to the base URL of the Retrofit instance that
 * builds it. Each method only returns a Call; nothing is sent until the caller executes or
 * enqueues it. Typed results are parsed by the instance's converter into the objects package
 * classes, while ResponseBody results leave the raw body for the caller to read. Request bodies
 * such as GetTasksNotes, CreateTaskNote and EditTaskNote are serialized by that same converter.
 */
package com.dalrinex.base.tasksv2.api

import com.dalrinex.base.tasksv2.objects.CompleteTask
import com.dalrinex.base.tasksv2.objects.CreateTaskNote
import com.dalrinex.base.tasksv2.objects.EditTaskNote
import com.dalrinex.base.tasksv2.objects.ExtraQuestions
import com.dalrinex.base.tasksv2.objects.GetTasksNotes
import com.dalrinex.base.tasksv2.objects.Keywords
import com.dalrinex.base.tasksv2.objects.ListItem
import com.dalrinex.base.tasksv2.objects.MainTaskNote

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Query

interface TaskNotesInterface {

    /**
     * Query form of the task notes fetch: null orgId or pageNum values are left out of the URL by
     * Retrofit.
     */
    @Headers("Content-Type: application/json")
    @GET("MobileTouchpoints/MobileGetTasksNotes")
    fun getTaskNotesOLD(@Query("numOfTaskNotes") numOfTaskNotes: Int, @Query("notesOnly") notesOnly: Boolean, @Query("orgId") orgId: Int?, @Query("pageNum") pageNum: Int?):  Call<ArrayList<MainTaskNote>>

    /**
     * Same path as the query form, but filters travel in a JSON GetTasksNotes body, including
     * statusArr, which the query form has no parameter for.
     */
    @Headers("Content-Type: application/json")
    @POST("MobileTouchpoints/MobileGetTasksNotes")
    fun getTaskNotes(@Body getTasksNotes: GetTasksNotes): Call<ArrayList<MainTaskNote>>

    /**
     * Count request with query parameters; the count comes back as a raw body the caller must
     * parse.
     */
    @Headers("Content-Type: application/json")
    @GET("MobileTouchpoints/MobileGetTaskNoteCount")
    fun getTaskNoteCountOLD(@Query("orgId") orgId: Int?, @Query("numOfTaskNotes") numOfTaskNotes: Int, @Query("notesOnly") notesOnly: Boolean):  Call<ResponseBody>

    /**
     * Takes the same GetTasksNotes body as getTaskNotes, so one filter object can drive both the
     * list and its count.
     */
    @Headers("Content-Type: application/json")
    @POST("MobileTouchpoints/MobileGetTaskNoteCount")
    fun getTaskNoteCount(@Body getTasksNotes: GetTasksNotes):  Call<ResponseBody>

    @Headers("Content-Type: application/json")
    @GET("MobileTouchpoints/MobilePersonSearch")
    fun getMobilePeopleSearch(@Query("searchInput") searchInput: String):  Call<ArrayList<ListItem>>

    @Headers("Content-Type: application/json")
    @GET("MobileTouchpoints/MobileGetRolesList")
    fun getRolesList():  Call<ArrayList<ListItem>>

    @Headers("Content-Type: application/json")
    @GET("MobileTouchpoints/MobileGetKeywordsList")
    fun getKeywordsList():  Call<ArrayList<Keywords>>

    @Headers("Content-Type: application/json")
    @GET("MobileTouchpoints/MobileGetExtraQuestions")
    fun getExtraQuestionsByTaskId(@Query("taskNoteId") taskNoteId: Int):  Call<ArrayList<ExtraQuestions>>

    /**
     * The body is a bare JSON array of keyword ids.
     */
    @Headers("Content-Type: application/json")
    @POST("MobileTouchpoints/MobileGetExtraQuestionsByKeywords")
    fun postExtraQuestionsByKeywords(@Body keywordsList: ArrayList<Int>):  Call<ArrayList<ExtraQuestions>>

    /**
     * Returns the raw body, so success and any created id must be read from the response by the
     * caller.
     */
    @Headers("Content-Type: application/json")
    @POST("MobileTouchpoints/MobileCreateNewTaskNote")
    fun postCreateNewTaskNote(@Body createTaskNote: CreateTaskNote):  Call<ResponseBody>

    @Headers("Content-Type: application/json")
    @PATCH("MobileTouchpoints/MobileEditTaskNote")
    fun patchEditTaskNote(@Body editTaskNote: EditTaskNote):  Call<ResponseBody>

    @Headers("Content-Type: application/json")
    @PATCH("MobileTouchpoints/MobileCompleteTask")
    fun patchCompleteTask(@Body completeTask: CompleteTask):  Call<ResponseBody>

    @Headers("Content-Type: application/json")
    @PATCH("MobileTouchpoints/MobileAcceptTask")
    fun patchAcceptTask(@Query("taskNoteId") taskNoteId: Int):  Call<ResponseBody>

    /**
     * The decline reason goes in the URL query, so Retrofit URL-encodes it.
     */
    @Headers("Content-Type: application/json")
    @PATCH("MobileTouchpoints/MobileDeclineTask")
    fun patchDeclineTask(@Query("taskNoteId") taskNoteId: Int, @Query("reason") reason: String):  Call<ResponseBody>

}
