/*
 * Lists the users tied to a quick sign-in code and signs in with the one the user picks. When the
 * code argument is non-empty, onCreate starts QuickSignInUsersRunnable with this fragment as
 * listener, and success refreshes the adapter. A click index is looked up in QuickSignInStore. A
 * user whose userID is 0 is first created with QuickSignInCreateUserRunnable; any other user is
 * signed in at once. Both runnables report to the same listener methods, which tell them apart by
 * type, save the username and queue PIN login.
 */
package com.dalrinex.base.welcome

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dalrinex.base.R
import com.dalrinex.base.core.activity.BaseActivity
import com.dalrinex.base.core.fragment.base.BaseFragment
import com.dalrinex.base.core.helpers.AnalyticsHelper
import com.dalrinex.base.core.loaders.LoaderListener
import com.dalrinex.base.core.loaders.LoaderRunnable
import com.dalrinex.base.login.queue.QueueItemLoginPin
import com.dalrinex.base.login.store.AuthorizationStore
import com.dalrinex.base.profile.util.ProfileUtil
import com.dalrinex.base.welcome.adapters.QuickSignInUsersAdapter
import com.dalrinex.base.welcome.runnables.QuickSignInCreateUserRunnable
import com.dalrinex.base.welcome.runnables.QuickSignInUsersRunnable
import com.dalrinex.base.welcome.stores.QuickSignInStore

class WelcomeSelectUserFragment : BaseFragment(), LoaderListener, QuickSignInUsersAdapter.Listener {

    /**
     * Stays "" when the argument is missing; then no load starts and no wait indicator is shown.
     */
    private var code: String = ""
    private var adapter: QuickSignInUsersAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        code = arguments?.getString("QuickSignInCode", "") ?: ""
        // The users of the code are loaded here, also when the code came from a /signin/quick link.
        if (code.isNotEmpty()) {
            waitShow("Loading users...")
            // The load starts before onCreateView builds the adapter; adapter?. in onLoaderSuccess
            // skips the refresh when the result comes back first.
            QuickSignInUsersRunnable(code).execute(this)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_welcome_user_select, container, false)
        // The adapter calls back into onUserClick with the tapped index.
        adapter = QuickSignInUsersAdapter(this@WelcomeSelectUserFragment)

        val mLayoutManager = LinearLayoutManager(activity)
        val rvUsers = view.findViewById<RecyclerView>(R.id.rvUsers)
        rvUsers.adapter = adapter
        rvUsers.layoutManager = mLayoutManager
        rvUsers.itemAnimator = DefaultItemAnimator()
        rvUsers.addItemDecoration(DividerItemDecoration(activity, DividerItemDecoration.VERTICAL))

        return view
    }

    override fun onResume() {
        super.onResume()
        AnalyticsHelper.logScreenView("QSI: User Select")
        (baseActivity as? BaseActivity)?.setTitleAndHome(R.string.select_user, true)

    }


    override fun onUserClick(index: Int) {
        // A null user, for example from an index outside the store, makes the click do nothing.
        val clickedUser = QuickSignInStore.getUserAtIndex(index)
        if (clickedUser != null) {
            // userID 0 takes the create path with peopleID; login then waits for onLoaderSuccess.
            if (clickedUser.userID == 0) {
                waitShow("Creating user...")
                QuickSignInCreateUserRunnable(clickedUser.peopleID).execute(this@WelcomeSelectUserFragment)
            } else {
                AuthorizationStore.setUsername(clickedUser.user)
                AuthorizationStore.save()
                (baseActivity as? BaseActivity)?.processActionQueue(QueueItemLoginPin(true, clickedUser.userID))
            }
        }


    }

    override fun onLoaderSuccess(request: LoaderRunnable) {
        waitHide()

        // Separate type checks, since this listener serves both the user load and the user
        // creation.
        if (request is QuickSignInUsersRunnable) {
            adapter?.notifyDataSetChanged()

        }

        if (request is QuickSignInCreateUserRunnable) {
            // Username and userID come from the creation result, not from the clicked store entry.
            AuthorizationStore.setUsername(request.username)
            AuthorizationStore.save()
            (baseActivity as? BaseActivity)?.processActionQueue(QueueItemLoginPin(true, request.getUserID()))
        }

    }

    override fun onLoaderFailed(request: LoaderRunnable) {
        waitHide()
        // Both runnables end in this same call on failure, after the wait indicator is hidden.
        ProfileUtil().getProfileErrorDialog(context)
    }
}
