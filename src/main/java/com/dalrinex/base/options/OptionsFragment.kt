/*
 * Reads the set id and title from its arguments and lists the titles of that OptionSet from
 * OptionsStore. A tap passes the chosen action's fragment queue to the activity. When the store
 * has expired, it first runs OptionsRunnable with itself as LoaderListener and fills the list on
 * success.
 */
package com.dalrinex.base.options

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView

import com.dalrinex.base.R
import com.dalrinex.base.core.fragment.base.BaseFragment
import com.dalrinex.base.core.helpers.AnalyticsHelper
import com.dalrinex.base.core.loaders.LoaderListener
import com.dalrinex.base.core.loaders.LoaderRunnable
import com.dalrinex.base.options.runnables.OptionsRunnable
import com.dalrinex.base.options.stores.OptionsStore

/**
 * Lists the actions of one option set; a tap runs that action's queue.
 */
class OptionsFragment : BaseFragment(), LoaderListener {

    private var title = ""
    private var option = 0
    private var lvOptions: ListView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = arguments?.getString("Title", "") ?: ""
        // option is an OptionSet id, not a list position; an unknown id shows an empty set.
        option = arguments?.getInt("Option", 0) ?: 0
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_options, container, false)
        lvOptions = view.findViewById(R.id.lvOptions)
        lvOptions?.setOnItemClickListener { _, _, position, _ ->
            baseActivity?.processActionQueues(OptionsStore.getOptionSet(option).actions[position].fragmentQueue)
        }
        return view
    }

    override fun onResume() {
        super.onResume()
        AnalyticsHelper.logScreenView("Options")
        // A deep link opens this screen before the home screen may have loaded the option sets.
        if (OptionsStore.expired()) {
            waitShow("Fetching options...")
            OptionsRunnable().execute(this)
        } else
            update()
    }

    private fun update() {
        // Read again on every call, so it reflects the latest store update.
        val set = OptionsStore.getOptionSet(option)
        // A deep link brings no title, so the set's own title is used.
        baseActivity?.setTitleAndHome(title.ifEmpty { set.title }, true)
        lvOptions?.adapter = ArrayAdapter(requireContext(), android.R.layout.simple_list_item_1, set.actions.map { it.title })
    }

    override fun onLoaderSuccess(request: LoaderRunnable) {
        waitHide()
        update()
    }

    override fun onLoaderFailed(request: LoaderRunnable) {
        // On failure the list stays empty. The next onResume tries again, because the store is
        // still expired.
        waitHide()
    }
}
