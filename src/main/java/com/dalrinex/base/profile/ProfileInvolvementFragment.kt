/*
 * Shows the authorized user's involvement groups in a list and fetches them again when
 * ProfileStore reports its involvement data as invalid. onCreateView builds the adapter and
 * registers this fragment as the adapter's item click listener. onResume starts the fetch behind a
 * wait indicator, and the ApiListener callbacks hide that indicator and then either redraw the
 * list or show a server error. An item click opens an options dialog, and a short delayed task
 * then clears the selection and redraws.
 */
package com.dalrinex.base.profile

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dalrinex.base.R
import com.dalrinex.base.core.activity.BaseActivity
import com.dalrinex.base.core.apiv2.util.ApiListener
import com.dalrinex.base.core.decorations.StickyHeaderDecoration
import com.dalrinex.base.core.fragment.base.BaseFragment
import com.dalrinex.base.core.helpers.AnalyticsHelper
import com.dalrinex.base.login.store.AuthorizationStore
import com.dalrinex.base.profile.adapters.ProfileInvolvementAdapter
import com.dalrinex.base.profile.api.InvolvementCalls
import com.dalrinex.base.profile.interfaces.OnInvolvementItemClicked
import com.dalrinex.base.profile.objects.ProfileInvolvement
import com.dalrinex.base.profile.stores.ProfileStore
import com.dalrinex.base.profile.util.InvolvementUtil

class ProfileInvolvementFragment : BaseFragment(), OnInvolvementItemClicked, ApiListener {

    private var adapter: ProfileInvolvementAdapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_profile_involvement, container, false)

        adapter = ProfileInvolvementAdapter(context!!)
        // This must run before the RecyclerView creates any row, because the adapter hands this
        // listener to each new group view and stores it in a lateinit field.
        adapter!!.setOnInvolvementClickListener(this)
        val rv = view.findViewById<RecyclerView>(R.id.rvItems)
        rv.adapter = adapter
        rv.layoutManager = LinearLayoutManager(activity)
        rv.itemAnimator = DefaultItemAnimator()
        val decoration = StickyHeaderDecoration()
        rv.addItemDecoration(decoration)

        return view
    }

    override fun onResume() {
        super.onResume()
        AnalyticsHelper.logScreenView("Profile: Involvement")
        (baseActivity)?.setTitleAndHome(R.string.my_involvement, true)

        // The fetch runs only when the store marks involvement as invalid; otherwise the list is
        // simply redrawn from what ProfileStore already holds, since the adapter reads counts and
        // names straight from the store.
        if (ProfileStore.isInvolvementInvalid()) {
            waitShow("Fetching involvement...")
            InvolvementCalls(this).getMobileInvolvement(AuthorizationStore.authorizedUser.peopleID)
        }
        adapter?.notifyDataSetChanged()
    }

    override fun onInvolvementItemClick(profileInvolvement: ProfileInvolvement) {
        // This redraws before the dialog opens, so the rows show the selection state as it is at
        // the moment of the click.
        adapter?.notifyDataSetChanged()

        val involvementUtil = InvolvementUtil()
        involvementUtil.getInvolvementOptionsDialog(baseActivity, context, view, profileInvolvement)

        // After 100 ms a new InvolvementUtil resets the selection and the list is redrawn again,
        // so that the selection cleared by resetSelected is reflected in the rows.
        Handler(Looper.getMainLooper()).postDelayed(object : Runnable {
            override fun run() {
                InvolvementUtil().resetSelected()
                adapter?.notifyDataSetChanged()
            }

        }, 100)
    }

    /**
     * extraInfo is ignored; success only hides the wait indicator and redraws, since the fetched
     * data is read through ProfileStore.
     */
    override fun onAPISuccess(extraInfo: String) {
        waitHide()
        adapter?.notifyDataSetChanged()
    }

    override fun onAPIFailed() {
        waitHide()
        InvolvementUtil().getServerErrorMessage(view)
    }

}
