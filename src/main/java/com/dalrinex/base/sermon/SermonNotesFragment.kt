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
import com.dalrinex.base.sermon.adapters.SermonNotesGroupAdapter
import com.dalrinex.base.sermon.queue.QueueItemSermonSeries
import com.dalrinex.base.sermon.runnables.NotesGroupRunnable
import com.dalrinex.base.sermon.store.SermonStore

/**
 * Lists note series from SermonStore.notesGroup and hands a tapped series to the base activity's
 * action queue; it is also the listener for its own loader.
 */
class SermonNotesFragment : BaseFragment(), LoaderListener,
    SermonNotesGroupAdapter.ActionAdapterListener {
    private var adapterNotesGroup: SermonNotesGroupAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Analytics
        AnalyticsHelper.logScreenView("Sermon Notes: Select a Series")
        // The fragment may not be attached to a BaseActivity yet, so the title is set only when
        // one is present.
        var baseActivity = baseActivity
        if (baseActivity != null) {
            baseActivity.setTitleAndHome(getString(R.string.sermonnotes_select_a_series), true)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_sermon_notes, container, false)

        // Note Groups
        adapterNotesGroup = SermonNotesGroupAdapter(this)
        // The cast and the !! make a layout without rvNotesGroupItems fail here with an exception
        // rather than show an empty screen.
        val rvNotesGroups = view.findViewById<View>(R.id.rvNotesGroupItems) as RecyclerView?
        rvNotesGroups!!.adapter = adapterNotesGroup
        rvNotesGroups.layoutManager = LinearLayoutManager(activity)
        rvNotesGroups.itemAnimator = DefaultItemAnimator()
        rvNotesGroups.addItemDecoration(DividerItemDecoration(activity, DividerItemDecoration.VERTICAL))

        // Return our finished view
        return view
    }

    /**
     * The series list is reloaded on every resume, so returning from a series screen refreshes it;
     * the adapter is updated only through onLoaderSuccess.
     */
    override fun onResume() {
        super.onResume()

        // Pull our new notes sermonseries list
        val notesGroupRunnable = NotesGroupRunnable()
        notesGroupRunnable.execute(this)
    }

    /**
     * The title is set again after loading because a screen pushed on top may have changed it.
     */
    private fun updateDisplay() {
        // Refresh the notes groups list
        adapterNotesGroup?.notifyDataSetChanged()

        // Set the title back
        var baseActivity = baseActivity
        if (baseActivity != null) baseActivity.setTitleAndHome(
            getString(R.string.sermonnotes_select_a_series),
            true
        )
    }

    /**
     * This is what is called when the user clicks a note group in the list. When this happens, we will
     * pass them on to viewing the notes within that note group.
     *
     * @param index
     */
    override fun onActionClick(index: Int) {
        // Get this note group
        val id: Int? = SermonStore.getNotesGroup()[index].id
        // Series without an id are ignored, so tapping them does nothing.
        if (id != null) {
            // Push this action back to the base activity to sort out
            val baseActivity = baseActivity
            if (baseActivity != null) {
                baseActivity.processActionQueue(QueueItemSermonSeries(id))
            }
        }
    }

    /**
     * Handle a successful loader!
     *
     * @param request
     */
    override fun onLoaderSuccess(request: LoaderRunnable?) {
        // A failed load leaves whatever the adapter last showed, which is empty on first load.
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
