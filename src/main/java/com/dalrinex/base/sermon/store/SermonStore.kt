/*
 * Keeps the sermon screens' data in memory as a single process-wide object: series groups, notes,
 * and the last fetched EntriesCall with its entries, answers and details. updateEntries spreads
 * one EntriesCall across the separate fields and indexes its answers by ID. clearSermonEntries
 * drops only that entry data, and clear resets everything. Getters hand out the stored lists and
 * map themselves, so callers that change them change the store.
 */
package com.dalrinex.base.sermon.store

import android.content.Context

import com.dalrinex.base.sermon.objects.Answers
import com.dalrinex.base.sermon.objects.Entries
import com.dalrinex.base.sermon.objects.EntriesCall
import com.dalrinex.base.sermon.objects.Notes
import com.dalrinex.base.sermon.objects.NotesGroup

object SermonStore {

    private var notesGroup = ArrayList<NotesGroup>()

    private var notes = ArrayList<Notes>()

    private var entriesCall = EntriesCall()

    private var entries: ArrayList<Entries>? = ArrayList<Entries>()

    private var answers = ArrayList<Answers>()

    /**
     * Holds answers keyed by their id. It is rebuilt on each updateEntries and edited one answer
     * at a time through setAnswersArrayMapById.
     */
    private var answersArrayMap = hashMapOf<Int, Answers>()

    private var freeFormNotes: String? = null

    private var details = Notes()

    fun initialize(context: Context) {

    }

    fun clear() {

        notesGroup.clear()
        notes.clear()
        entries?.clear()
        answers.clear()

        entriesCall = EntriesCall()
        answersArrayMap.clear()
        // After clear, getFreeFormNotes returns an empty string, not the null it starts with.
        freeFormNotes = ""

        details = Notes()

    }

    /**
     * Unlike clear, this leaves groups, notes, free-form text and details in place.
     */
    fun clearSermonEntries() {

        entries?.clear()
        answers.clear()

        entriesCall = EntriesCall()
        answersArrayMap.clear()

    }

    fun getNotesGroup(): ArrayList<NotesGroup> {

        return notesGroup

    }

    fun updateNotesGroup(notesGroupObject: List<NotesGroup>) {

        notesGroup = ArrayList(notesGroupObject)

    }

    fun getNotes(): ArrayList<Notes> {

        return notes

    }

    fun updateNotes(notesObject: List<Notes>) {

        notes = ArrayList(notesObject)

    }

    fun getEntriesCall(): EntriesCall {

        return entriesCall

    }

    fun getFreeFormNotes(): String? {

        return freeFormNotes

    }

    fun updateFreeFormNotes(updatedFreeFormNotes: String) {

        freeFormNotes = updatedFreeFormNotes

    }

    fun updateEntries(entriesObject: EntriesCall) {

        entriesCall = entriesObject
        entries = entriesObject.entries
        answers = ArrayList(entriesObject.answers)
        answersArrayMap = parseAnswersToHashMap(ArrayList(entriesObject.answers))
        details = entriesObject.details

    }

    private fun parseAnswersToHashMap(answersArrayList: ArrayList<Answers>): HashMap<Int, Answers> {

        val answersHashMap = HashMap<Int, Answers>()

        for (index in 0 until answersArrayList.size) {

            // If two answers share an id, the later one in the list replaces the earlier one.
            answersHashMap[answersArrayList[index].id] = answersArrayList[index]

        }

        return answersHashMap

    }

    fun getEntries(): List<Entries>? {

        return entries

    }

    fun setEntries(updatedEntries: ArrayList<Entries>?) {

        entries = updatedEntries

    }

    fun setEntriesById(entryID: Int, entriesObject: Entries) {

        // entryID is used as a position in the list, not matched against an entry's id. Nothing
        // happens when entries is null, and an out-of-range position throws.
        entries?.set(entryID, entriesObject)

    }

    fun setAnswersArrayMapById(answerID: Int, answerObject: Answers) {

        answersArrayMap[answerID] = answerObject

    }

    fun getAnswers(): List<Answers>? {

        // Reads the answers of the stored EntriesCall, so edits made through
        // setAnswersArrayMapById do not show up here.
        return entriesCall?.answers

    }

    fun getDetails(): Notes {

        return details

    }

    fun setAnswersArrayMap(updatedAnswersArrayMap: HashMap<Int, Answers>) {

        answersArrayMap = updatedAnswersArrayMap

    }

    fun getAnswersArrayMap(): HashMap<Int, Answers> {

        return answersArrayMap

    }

}
