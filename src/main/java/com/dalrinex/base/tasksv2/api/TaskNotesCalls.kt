/*
 * Wraps each task-note endpoint of the Retrofit client from ApiClient in a method that enqueues
 * the request and reports back later through the single ApiListener given to the constructor. On a
 * successful HTTP response most methods first hand the decoded result to TaskNotesStore and then
 * call onAPISuccess with one of the tag strings declared at the top. The listener tells calls
 * apart by that tag and reads the data from the store afterwards. HTTP errors and transport
 * failures go to onAPIFailed, except in getMobilePersonSearch. onAPIFailed carries no tag, so a
 * listener with several calls in flight cannot tell which one failed.
 */
package com.dalrinex.base.tasksv2.api

import android.util.Log

import com.dalrinex.base.core.apiv2.ApiClient
import com.dalrinex.base.core.apiv2.util.ApiListener
import com.dalrinex.base.tasksv2.objects.CompleteTask
import com.dalrinex.base.tasksv2.objects.CreateTaskNote
import com.dalrinex.base.tasksv2.objects.EditTaskNote
import com.dalrinex.base.tasksv2.objects.ExtraQuestions
import com.dalrinex.base.tasksv2.objects.GetTasksNotes
import com.dalrinex.base.tasksv2.objects.Keywords
import com.dalrinex.base.tasksv2.objects.ListItem
import com.dalrinex.base.tasksv2.objects.MainTaskNote
import com.dalrinex.base.tasksv2.store.TaskNotesStore
import com.dalrinex.base.tasksv2.util.TaskNotesUtil

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The listener is fixed at construction and shared by every call below. Callbacks fire after the
 * method has returned, so a caller must wait for onAPISuccess before reading TaskNotesStore.
 */
class TaskNotesCalls(private var apiListener: ApiListener) {

    /**
     * Success tags passed to onAPISuccess. They are instance properties rather than constants, so
     * a listener compares against the values of a TaskNotesCalls instance. Changing a string here
     * changes what every listener must match.
     */
    val GET_MOBILEROLESLIST = "getMobileRolesList"
    val GET_MOBILEKEYWORDSLIST = "getMobileKeywordsList"
    val GET_MOBILEPERSONSEARCH = "getMobilePersonSearch"
    val POST_MOBILEEXTRAQUESTIONSBYKEYWORDS = "postMobileExtraQuestionsByKeywords"
    val POST_MOBILECREATENEWTASKNOTE = "postMobileCreateNewTaskNote"
    /**
     * Sent instead of POST_MOBILECREATENEWTASKNOTE when postCreateNewTaskNote is called with
     * hasExtraQuestions true. Both tags follow the same request.
     */
    val POST_MOBILECREATENEWTASKNOTE_HASKWEQ = "postMobileCreateNewTaskNote_HasKeywordsExtraQuestions"
    val GET_MOBILEEXTRAQUESTIONSBYTASKNOTEID = "getMobileExtraQuestionsByTaskNoteId"
    val PATCH_MOBILEDITTASKNOTE = "patchMobileEditTaskNote"
    val PATCH_MOBILEACCEPTTASK = "patchMobileAcceptTask"
    val PATCH_MOBILEDECLINETASK = "patchMobileDeclineTask"
    val GET_MOBILEGETTASKNOTES = "getMobileGetTaskNotes"
    /**
     * Sent only by getTaskNotes, when the page comes back empty. getTaskNotesOld never uses it.
     */
    val GET_MOBILEGETTASKNOTES_ZERORETURN = "getMobileGetTaskNotes_ZeroReturn"
    /**
     * Shared by getTaskNoteCount and getTaskNoteCountOld, so the listener cannot tell which of the
     * two answered.
     */
    val GET_MOBILEGETTASKNOTESCOUNT = "getMobileGetTaskNotesCount"
    val PATCH_MOBILECOMPLETETASK = "patchMobileCompleteTask"

    fun getMobileRolesList() {
        ApiClient.taskNotesClient().getRolesList().enqueue(object: Callback<ArrayList<ListItem>> {
            override fun onResponse(call: Call<ArrayList<ListItem>>, response: Response<ArrayList<ListItem>>) {
                if (response.isSuccessful) {
                    // A missing body skips the store update, yet success is still reported, so the
                    // store keeps whatever roles list it held before.
                    response.body()?.let {
                        TaskNotesStore.updateRolesList(it)
                    }
                    apiListener.onAPISuccess(GET_MOBILEROLESLIST)
                } else {
                    apiListener.onAPIFailed()
                }
            }

            override fun onFailure(call: Call<ArrayList<ListItem>>, t: Throwable) {
                t.printStackTrace()
                apiListener.onAPIFailed()
            }
        })
    }

    fun getMobileKeywordsList() {
        ApiClient.taskNotesClient().getKeywordsList().enqueue(object: Callback<ArrayList<Keywords>> {
            override fun onResponse(call: Call<ArrayList<Keywords>>, response: Response<ArrayList<Keywords>>) {
                if (response.isSuccessful) {
                    // Unlike the roles call, the body is cast without a null check, so a 2xx
                    // response is expected to carry a list. An empty list is still passed to the
                    // store.
                    val list = response.body() as ArrayList<Keywords>
                    TaskNotesStore.updateKeywordsList(list)
                    apiListener.onAPISuccess(GET_MOBILEKEYWORDSLIST)
                } else {
                    apiListener.onAPIFailed()
                }
            }

            override fun onFailure(call: Call<ArrayList<Keywords>>, t: Throwable) {
                t.printStackTrace()
                apiListener.onAPIFailed()
            }
        })
    }

    fun getMobilePersonSearch(personToSearchFor: String) {
        // Each successful search passes its whole result list to updatePersonSearchList. With
        // overlapping searches, the store sees the results in arrival order, which may differ from
        // the order the searches were started.
        ApiClient.taskNotesClient().getMobilePeopleSearch(personToSearchFor).enqueue(object: Callback<ArrayList<ListItem>> {
            override fun onResponse(call: Call<ArrayList<ListItem>>, response: Response<ArrayList<ListItem>>) {
                // failures are not reported to the listener
                if (response.isSuccessful) {
                    val list = response.body() as ArrayList<ListItem>
                    TaskNotesStore.updatePersonSearchList(list)
                    apiListener.onAPISuccess(GET_MOBILEPERSONSEARCH)
                }
            }

            override fun onFailure(call: Call<ArrayList<ListItem>>, t: Throwable) {
            }
        })
    }

    /**
     * Passes its result to the same store method, updateExtraQuestionsArray, as
     * getMobileExtraQuestionsByTaskId. If both run at once, what the store holds depends on which
     * finishes last.
     */
    fun postMobileExtraQuestionsByKeywords(keywordsList: ArrayList<Int>) {
        ApiClient.taskNotesClient().postExtraQuestionsByKeywords(keywordsList).enqueue(object: Callback<ArrayList<ExtraQuestions>> {
            override fun onResponse(call: Call<ArrayList<ExtraQuestions>>, response: Response<ArrayList<ExtraQuestions>>) {
                if (response.isSuccessful) {
                    val list = response.body() as ArrayList<ExtraQuestions>
                    TaskNotesStore.updateExtraQuestionsArray(list)
                    apiListener.onAPISuccess(POST_MOBILEEXTRAQUESTIONSBYKEYWORDS)
                } else {
                    apiListener.onAPIFailed()
                }
            }

            override fun onFailure(call: Call<ArrayList<ExtraQuestions>>, t: Throwable) {
                t.printStackTrace()
                apiListener.onAPIFailed()
            }
        })
    }

    /**
     * hasExtraQuestions does not change the request; it only picks which success tag is sent.
     */
    fun postCreateNewTaskNote(createNewTaskNote: CreateTaskNote, hasExtraQuestions: Boolean) {
        ApiClient.taskNotesClient().postCreateNewTaskNote(createNewTaskNote).enqueue(object: Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                if (response.isSuccessful) {
                    // string() reads the whole body into memory, and a ResponseBody can be read
                    // only once, so the same value is reused for the log and the store.
                    val responseBody = response.body()?.string()
                    Log.d("TNC", "responseBody=$responseBody.")
                    // The store receives the raw response text, or null when there is no body,
                    // without any parsing here.
                    TaskNotesStore.updateCurrentTaskNoteId(responseBody)
                    if (hasExtraQuestions)
                        apiListener.onAPISuccess(POST_MOBILECREATENEWTASKNOTE_HASKWEQ)
                    else
                        apiListener.onAPISuccess(POST_MOBILECREATENEWTASKNOTE)
                } else {
                    apiListener.onAPIFailed()
                }
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                t.printStackTrace()
                apiListener.onAPIFailed()
            }
        })
    }

    fun patchEditTaskNote(editTaskNote: EditTaskNote) {
        ApiClient.taskNotesClient().patchEditTaskNote(editTaskNote).enqueue(object: Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                if (response.isSuccessful) {
                    // The body is read only for the log line and nothing is stored, so the
                    // listener has only the tag to go on.
                    val responseBody = response.body()?.string()
                    Log.d("TNC", "responseBody=$responseBody.")
                    apiListener.onAPISuccess(PATCH_MOBILEDITTASKNOTE)
                } else {
                    apiListener.onAPIFailed()
                }
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                t.printStackTrace()
                apiListener.onAPIFailed()
            }
        })
    }

    fun getMobileExtraQuestionsByTaskId(taskNoteId: Int) {
        ApiClient.taskNotesClient().getExtraQuestionsByTaskId(taskNoteId).enqueue(object: Callback<ArrayList<ExtraQuestions>> {
            override fun onResponse(call: Call<ArrayList<ExtraQuestions>>, response: Response<ArrayList<ExtraQuestions>>) {
                if (response.isSuccessful) {
                    val list = response.body() as ArrayList<ExtraQuestions>
                    TaskNotesStore.updateExtraQuestionsArray(list)
                    apiListener.onAPISuccess(GET_MOBILEEXTRAQUESTIONSBYTASKNOTEID)
                } else {
                    apiListener.onAPIFailed()
                }
            }

            override fun onFailure(call: Call<ArrayList<ExtraQuestions>>, t: Throwable) {
                t.printStackTrace()
                apiListener.onAPIFailed()
            }
        })
    }

    /**
     * Same shape as patchEditTaskNote: the body is only logged and the store is not touched.
     */
    fun patchAcceptTaskNote(taskNoteId: Int) {
        ApiClient.taskNotesClient().patchAcceptTask(taskNoteId).enqueue(object: Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                if (response.isSuccessful) {
                    val responseBody = response.body()?.string()
                    Log.d("TNC", "responseBody=$responseBody.")
                    apiListener.onAPISuccess(PATCH_MOBILEACCEPTTASK)
                } else {
                    apiListener.onAPIFailed()
                }
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                t.printStackTrace()
                apiListener.onAPIFailed()
            }
        })
    }

    /**
     * declineReason is passed straight to the client with no check here, so an empty string is
     * sent as is.
     */
    fun patchDeclineTaskNote(taskNoteId: Int, declineReason: String) {
        ApiClient.taskNotesClient().patchDeclineTask(taskNoteId, declineReason).enqueue(object: Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                if (response.isSuccessful) {
                    val responseBody = response.body()?.string()
                    Log.d("TNC", "responseBody=$responseBody.")
                    apiListener.onAPISuccess(PATCH_MOBILEDECLINETASK)
                } else {
                    apiListener.onAPIFailed()
                }
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                t.printStackTrace()
                apiListener.onAPIFailed()
            }
        })
    }

    /**
     * Sends the filters as separate arguments to getTaskNoteCountOLD, while getTaskNoteCount wraps
     * them in a GetTasksNotes body. Both store the count and report the same tag.
     */
    fun getTaskNoteCountOld(orgId: Int?, numOfTaskNotes: Int, notesOnly: Boolean) {
        ApiClient.taskNotesClient().getTaskNoteCountOLD(orgId, numOfTaskNotes, notesOnly).enqueue(object: Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                if (response.isSuccessful) {
                    val responseBody = response.body()?.string()
                    Log.d("TNC", "responseBody=$responseBody.")
                    try {
                        // toIntOrNull turns text that is not a plain integer into null, e.g. "12"
                        // gives 12 but "12.0" or an empty body gives null, and that null is stored
                        // as the count. Because onAPISuccess is inside the try, an exception
                        // thrown by the listener itself also leads to onAPIFailed being called.
                        TaskNotesStore.updateCurrentTaskNoteCount(responseBody?.toIntOrNull())
                        apiListener.onAPISuccess(GET_MOBILEGETTASKNOTESCOUNT)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        apiListener.onAPIFailed()
                    }
                } else {
                    apiListener.onAPIFailed()
                }
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                t.printStackTrace()
                apiListener.onAPIFailed()
            }
        })
    }

    fun getTaskNoteCount(orgId: Int?, numOfTaskNotes: Int, notesOnly: Boolean) {
        val getTaskNote = GetTasksNotes()
        // The status list (2, 3) is set the same way here and in getTaskNotes, so the count and
        // the list filter on the same statuses.
        getTaskNote.statusArr = listOf(2, 3)
        getTaskNote.numOfTaskNotes = numOfTaskNotes
        getTaskNote.notesOnly = notesOnly
        getTaskNote.orgId = orgId
        // The count request always asks for page 1, whatever page the list is on.
        getTaskNote.pageNum = 1
        // Uses taskNotesIncludeNullsClient, unlike getTaskNotes, which uses taskNotesClient. orgId
        // may be null here.
        ApiClient.taskNotesIncludeNullsClient().getTaskNoteCount(getTaskNote).enqueue(object: Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                if (response.isSuccessful) {
                    val responseBody = response.body()?.string()
                    Log.d("TNC", "responseBody=$responseBody.")
                    try {
                        TaskNotesStore.updateCurrentTaskNoteCount(responseBody?.toIntOrNull())
                        apiListener.onAPISuccess(GET_MOBILEGETTASKNOTESCOUNT)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        apiListener.onAPIFailed()
                    }
                } else {
                    apiListener.onAPIFailed()
                }
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                t.printStackTrace()
                apiListener.onAPIFailed()
            }
        })
    }

    fun getTaskNotesOld(numOfTaskNotes: Int, notesOnly: Boolean, orgId: Int?, pageNum: Int?) {
        ApiClient.taskNotesClient().getTaskNotesOLD(numOfTaskNotes, notesOnly, orgId, pageNum).enqueue(object: Callback<ArrayList<MainTaskNote>> {
            override fun onResponse(call: Call<ArrayList<MainTaskNote>>, response: Response<ArrayList<MainTaskNote>>) {
                if (response.isSuccessful) {
                    val list = response.body() as ArrayList<MainTaskNote>
                    // A null pageNum counts as 0, so pages null and 1 replace the stored list and
                    // pages 2 and up append. For example, pageNum 3 calls addMainTasksNotes.
                    if ((pageNum ?: 0) > 1) {
                        TaskNotesStore.addMainTasksNotes(list)
                    } else {
                        TaskNotesStore.updateMainTasksNotes(list)
                    }
                    // this filters the MainTasksNotes that aren't TASK types
                    TaskNotesUtil().filterNonTasksFromGetTasksNotes()
                    // Success is reported only after the filter has run on the store, so the
                    // listener reads the filtered list. An empty page still gets
                    // GET_MOBILEGETTASKNOTES here.
                    apiListener.onAPISuccess(GET_MOBILEGETTASKNOTES)
                } else {
                    apiListener.onAPIFailed()
                }
            }

            override fun onFailure(call: Call<ArrayList<MainTaskNote>>, t: Throwable) {
                t.printStackTrace()
                apiListener.onAPIFailed()
            }
        })
    }

    fun getTaskNotes(numOfTaskNotes: Int, notesOnly: Boolean, orgId: Int?, pageNum: Int?) {
        val getTaskNote = GetTasksNotes()
        getTaskNote.statusArr = listOf(2, 3)
        getTaskNote.numOfTaskNotes = numOfTaskNotes
        getTaskNote.notesOnly = notesOnly
        getTaskNote.orgId = orgId
        getTaskNote.pageNum = pageNum
        ApiClient.taskNotesClient().getTaskNotes(getTaskNote).enqueue(object: Callback<ArrayList<MainTaskNote>> {
            override fun onResponse(call: Call<ArrayList<MainTaskNote>>, response: Response<ArrayList<MainTaskNote>>) {
                if (response.isSuccessful) {
                    // !! requires a body on every 2xx response.
                    val returnArray = response.body()!!
                    // An empty page leaves the store untouched, so an empty first page does not
                    // clear previously loaded notes. The separate tag lets the listener tell an
                    // empty page from a filled one. Unlike getTaskNotesOld, no filtering runs
                    // afterwards.
                    if (returnArray.size > 0) {
                        if ((pageNum ?: 0) > 1) {
                            TaskNotesStore.addMainTasksNotes(returnArray)
                        } else {
                            TaskNotesStore.updateMainTasksNotes(returnArray)
                        }
                        apiListener.onAPISuccess(GET_MOBILEGETTASKNOTES)
                    } else { // successful response with an empty list
                        apiListener.onAPISuccess(GET_MOBILEGETTASKNOTES_ZERORETURN)
                    }
                } else {
                    apiListener.onAPIFailed()
                }
            }

            override fun onFailure(call: Call<ArrayList<MainTaskNote>>, t: Throwable) {
                t.printStackTrace()
                apiListener.onAPIFailed()
            }
        })
    }

    fun patchCompleteTask(taskNoteId: Int, note: String, extraQuestions: ArrayList<ExtraQuestions>?) {
        val completeTask = CompleteTask()
        completeTask.taskNoteId = taskNoteId
        completeTask.notes = note
        // extraQuestions is attached only when it holds at least one entry. Null or an empty list
        // (size 0) leaves the CompleteTask field as constructed.
        if ((extraQuestions?.size ?: 0) > 0)
            completeTask.extraQuestions = extraQuestions

        ApiClient.taskNotesClient().patchCompleteTask(completeTask).enqueue(object: Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                if (response.isSuccessful) {
                    val responseBody = response.body()?.string()
                    Log.d("TNC", "responseBody=$responseBody.")
                    // The listener only learns that the request succeeded; the body is logged and
                    // the store is not touched.
                    apiListener.onAPISuccess(PATCH_MOBILECOMPLETETASK)
                } else {
                    apiListener.onAPIFailed()
                }
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                t.printStackTrace()
                apiListener.onAPIFailed()
            }
        })
    }

}
