/*
 * Collects a description for a new group whose type and course were chosen earlier by index, then
 * sends a create request. The indices come from the arguments in onCreate and are resolved through
 * DGStore twice: once to label the form and again when the button is pressed. GroupCreateRunnable
 * reports back to this fragment, and on success it pops back to the landing screen. On failure it
 * shows a warning and leaves the form as it was.
 */
package com.dalrinex.base.dgroups

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.dalrinex.base.R
import com.dalrinex.base.core.fragment.base.BaseFragment
import com.dalrinex.base.core.helpers.SnackBarHelper
import com.dalrinex.base.core.loaders.LoaderListener
import com.dalrinex.base.core.loaders.LoaderRunnable
import com.dalrinex.base.dgroups.runnables.GroupCreateRunnable
import com.dalrinex.base.dgroups.stores.DGStore

class DGGroupCreateFragment: BaseFragment(), View.OnClickListener, LoaderListener {

    private var typeIndex = 0
    private var courseIndex = 0
    private var etDescription: EditText? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing arguments leave index 0, so the first type and the first course are used.
        typeIndex = arguments?.getInt("DGroupsGroupTypeIndex", typeIndex)?: typeIndex
        courseIndex = arguments?.getInt("DGroupsGroupCourseIndex", courseIndex)?: courseIndex

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_dgroups_create_group, container, false)

        val tvType = view.findViewById<TextView>(R.id.tvGroupType)
        val tvCourse = view.findViewById<TextView>(R.id.tvGroupCourse)
        etDescription = view.findViewById(R.id.etDescription)
        val bCreate = view.findViewById<Button>(R.id.bCreateGroup)

        bCreate.setOnClickListener(this)

        val type = DGStore.getTypeAtIndex(typeIndex)
        tvType.text = type.title
        val course = DGStore.getCourseAtIndex(courseIndex)
        tvCourse.text = course.title

        return view
    }

    override fun onResume() {
        super.onResume()
        setTitleAndHome(R.string.create_new_group, true)

        // Focus goes to the description field on every resume.
        etDescription?.requestFocus()
    }


    override fun onClick(v: View) {
        if (v.id == R.id.bCreateGroup) {
            val type = DGStore.getTypeAtIndex(typeIndex)
            val course = DGStore.getCourseAtIndex(courseIndex)

            // Sends the ids of the resolved type and course, not the indices, along with the
            // description text as typed.
            val runnable = GroupCreateRunnable(type.id, course.id, etDescription?.text.toString())
            runnable.execute(this)
        }
    }

    override fun onLoaderSuccess(request: LoaderRunnable) {
        // Returns to the landing fragment, found by its simple class name, and drops the fragments
        // stacked above it.
        baseActivity?.popToFragment(DGLandingFragment::class.java.simpleName)
    }

    override fun onLoaderFailed(request: LoaderRunnable) {
        SnackBarHelper.showWarning(view, R.string.group_creation_failed)
    }

}
