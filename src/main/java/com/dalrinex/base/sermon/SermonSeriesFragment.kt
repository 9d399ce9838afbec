package com.dalrinex.base.sermon

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dalrinex.base.R
import com.dalrinex.base.core.fragment.base.BaseFragment
import com.dalrinex.base.core.helpers.AnalyticsHelper
import com.dalrinex.base.core.loaders.LoaderListener
import com.dalrinex.base.core.loaders.LoaderRunnable
import com.dalrinex.base.sermon.adapters.SermonNotesAdapter
import com.dalrinex.base.sermon.queue.QueueItemSermonEntries
import com.dalrinex.base.sermon.runnables.NotesRunnable
import com.dalrinex.base.sermon.store.SermonStore

/**
 * Lists the sermons of one series, read from SermonStore.notes, and opens a tapped sermon's
 * entries through the base activity's action queue.
 */
class SermonSeriesFragment : BaseFragment(), LoaderListener,
    SermonNotesAdapter.ActionAdapterListener {
    private var adapterNotes: SermonNotesAdapter? = null
    /**
     * Series id from the "SermonGroupID" argument; 0 when the argument or the bundle is absent.
     */
    private var notesGroupID = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Analytics
        AnalyticsHelper.logScreenView("Sermon Notes: Select a Sermon")
        val baseActivity = baseActivity
        baseActivity?.setTitleAndHome(getString(R.string.sermonnotes_select_a_sermon), true)
        // Read once in onCreate, so a later change to arguments is not seen until the fragment is
        // recreated.
        notesGroupID = arguments?.getInt("SermonGroupID", 0) ?: 0
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_sermon_notes, container, false)

        // Notes
        adapterNotes = SermonNotesAdapter(this)
        // Reuses the series screen's layout and list id, so both screens depend on
        // rvNotesGroupItems existing there.
        val rvNotesGroups = view.findViewById<View>(R.id.rvNotesGroupItems) as RecyclerView?
        rvNotesGroups!!.adapter = adapterNotes
        rvNotesGroups.layoutManager = LinearLayoutManager(activity)
        rvNotesGroups.itemAnimator = DefaultItemAnimator()
        rvNotesGroups.addItemDecoration(
            DividerItemDecoration(
                activity,
                DividerItemDecoration.VERTICAL
            )
        )

        // Return our finished view
        return view
    }

    /**
     * Loads on every resume, so the list follows changes made on the entries screen.
     */
    override fun onResume() {
        super.onResume()

        // Pull our new notes list for this series
        val notesRunnable = NotesRunnable(notesGroupID)
        notesRunnable.execute(this)
    }

    private fun updateDisplay() {
        // Refresh the notes list
        adapterNotes?.notifyDataSetChanged()

        // Set the title back
        val baseActivity = baseActivity
        // Restores this screen's title, which a screen shown over it may have replaced.
        baseActivity?.setTitleAndHome(getString(R.string.sermonnotes_select_a_sermon), true)
    }

    /**
     * This is what is called when the user clicks a note in the list. When this happens, we will
     * pass them on to viewing the entries of that note.
     *
     * @param index
     */
    override fun onActionClick(index: Int) {
        // Get this note
        val id = SermonStore.getNotes()[index].id
        // The fragment name passed with the id tells the queue item which screen sent it.
        if (id != null) {
            // Push this action back to the base activity to sort out
            val baseActivity = baseActivity
            baseActivity?.processActionQueue(QueueItemSermonEntries(id, "SermonSeriesFragment"))
        }
    }

    /**
     * Handle a successful loader!
     *
     * @param request
     */
    override fun onLoaderSuccess(request: LoaderRunnable?) {
        updateDisplay()
    }

    /**
     * FAILED:
     *
     * @param request
     */
    override fun onLoaderFailed(request: LoaderRunnable?) {
        // NOTHING TO DO HERE
    }
}
