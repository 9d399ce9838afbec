/*
 * Shows one person's details as a vertical stack of TaskEntryView rows inside llPersonInfo. Rows
 * cover name, gender/age, member status, one row per address and one per email/phone contact. The
 * stack is rebuilt from scratch on every resume, and also when setPerson runs while the fragment
 * is visible. Rows that register this fragment as listener report taps through onEntryClick, which
 * passes the Link on to the base activity.
 */
package com.dalrinex.base.tasks

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.dalrinex.base.R
import com.dalrinex.base.core.Common
import com.dalrinex.base.core.fragment.base.BaseFragment
import com.dalrinex.base.core.objects.Link
import com.dalrinex.base.people.objects.Person
import com.dalrinex.base.tasks.views.TaskEntryView

class TaskDetailsPersonFragment : BaseFragment(), TaskEntryView.TaskEntryListener
{
    // Starts as an empty Person so updateDisplay has something to render if the fragment resumes
    // before setPerson is called.
    private var person: Person = Person()

    // Null until onCreateView runs, and every use goes through ?., so updateDisplay adds no rows
    // before the view exists.
    private var llPersonInfo: LinearLayout? = null
    
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?
    {
        val rootView = inflater.inflate(R.layout.fragment_task_person, container, false)
        llPersonInfo = rootView.findViewById(R.id.llPersonInfo)
        return rootView
    }
    
    override fun onResume()
    {
        super.onResume()
        // Rebuilding here shows a person that was set while the fragment was not visible.
        updateDisplay()
    }

    override fun onEntryClick(link: Link)
    {
        // Does nothing when no base activity is attached.
        getBaseActivity()?.activateLink(link, false)
    }

    fun setPerson(person: Person): TaskDetailsPersonFragment {
        this.person = person
        // isVisible is false before the view is attached, so an early setPerson only stores the
        // person and onResume draws it later.
        if (isVisible) {
            updateDisplay()
        }
        return this
    }
    
    private fun updateDisplay()
    {
        // Clears the previous rows first, so repeated calls replace the list instead of appending
        // duplicates.
        llPersonInfo?.removeAllViews()

        // One LayoutParams instance is shared by every row: full width, height wrapping the
        // content.
        val lp = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        var view = TaskEntryView(context)
        // Only the name, address and contact rows get this fragment as listener, so the gender/age
        // and status rows send no clicks here.
        view.populate(1, person.id.toString(), "Name", person.fullName)
        view.setListener(this)
        llPersonInfo?.addView(view, lp)

        view = TaskEntryView(context)
        view.populate("Gender/Age", person.genderAgeDeceased)
        if (person.isDeceased)
        {
            view.setTextColor(Common.colorRed)
        }
        llPersonInfo?.addView(view, lp)

        view = TaskEntryView(context)
        view.populate("Member Status", person.statusText)
        llPersonInfo?.addView(view, lp)

        // Each address key becomes the row label's prefix, so key "Home" gives "Home Address";
        // keys whose value is null are skipped.
        if (person.addressCount > 0)
        {
            for (key in person.addresses.keys)
            {
                val address = person.addresses[key]
                if (address != null)
                {
                    view = TaskEntryView(context)
                    view.setListener(this)
                    view.populate(4, address.linkFormat, key + " Address", address.getFormatted())
                    llPersonInfo?.addView(view, lp)
                }
            }
        }

        // Each contact's info serves as both the link data and the displayed text; contacts of
        // type 2 are populated with 3 as the first argument, all others with 2.
        if (person.emailPhone.size > 0)
        {
            run {
                var position = 0
                val length = person.emailPhone.size
                while (position < length)
                {
                    val contact = person.emailPhone[position]
                    val append = TaskEntryView(context)
                    append.setListener(this)
                    if (contact.type == 2)
                    {
                        append.populate(3, contact.info, contact.label, contact.info)
                    }
                    else
                    {
                        append.populate(2, contact.info, contact.label, contact.info)
                    }
                    llPersonInfo?.addView(append, lp)
                    position++
                }
            }
        }
    }
}
