/*
 * Screen where the user accepts or declines one task, chosen by the "TaskID" argument. onCreate
 * reads the id. onCreateView loads that task from TaskStore and fills in its picture, text and
 * status icon. The radio buttons set submitType, and the submit button reads it to run the accept
 * or decline runnable, with this fragment as the loader listener. On success the task cache is
 * cleared and the back stack pops to the task list.
 */
package com.dalrinex.base.tasks

import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import com.dalrinex.base.R
import com.dalrinex.base.core.fragment.base.BaseFragment
import com.dalrinex.base.core.helpers.AnalyticsHelper
import com.dalrinex.base.core.loaders.LoaderListener
import com.dalrinex.base.core.loaders.LoaderRunnable
import com.dalrinex.base.core.views.CircularImageView
import com.dalrinex.base.tasks.objects.Task
import com.dalrinex.base.tasks.runnables.TaskAcceptRunnable
import com.dalrinex.base.tasks.runnables.TaskDeclineRunnable
import com.dalrinex.base.tasks.stores.TaskStore

class TaskAcceptDeclineFragment : BaseFragment(), LoaderListener, View.OnClickListener {

    private var bTaskSubmit: AppCompatButton? = null
    private var etTaskDeclineReason: EditText? = null

    /**
     * Stays 0 when no arguments are given, and getTaskForID is then called with 0.
     */
    private var taskID = 0
    /**
     * 0 means nothing chosen yet, so submit does nothing. 1 is accept and 2 is decline, both set
     * by the radio buttons.
     */
    private var submitType = 0

    /**
     * Placeholder until onCreateView loads the stored task. The runnables send task.id, not
     * taskID.
     */
    private var task = Task()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Prepare
        arguments?.let {
            // If the key is missing, the current taskID is kept as the default.
            taskID = requireArguments().getInt("TaskID", taskID)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val v = inflater.inflate(R.layout.fragment_task_accept_decline, container, false)

        val civDetailPicture = v.findViewById<CircularImageView>(R.id.civDetailPicture)
        val tvTaskText = v.findViewById<TextView>(R.id.tvTaskName)
        val tvTaskAbout = v.findViewById<TextView>(R.id.tvTaskAbout)
        etTaskDeclineReason = v.findViewById(R.id.etTaskDeclineReason)

        bTaskSubmit = v.findViewById(R.id.bTaskSubmit)
        bTaskSubmit?.setOnClickListener(this)

        val rbTaskAccept = v.findViewById<RadioButton>(R.id.rbTaskAccept)
        val rbTaskDecline = v.findViewById<RadioButton>(R.id.rbTaskDecline)

        rbTaskAccept.setOnClickListener(this)
        rbTaskDecline.setOnClickListener(this)

        task = TaskStore.getTaskForID(taskID)

        if (task.hasPicture()) {
            // Read Bytes
            val pictureBytes = task.pictureBytes

            // Create Bitmap
            civDetailPicture.setPictureOffsets(task.pictureX, task.pictureY)
            // Offsets are applied before the bitmap is set. decodeByteArray gives null if the
            // bytes are not a decodable image.
            civDetailPicture.setPictureNoBorder(BitmapFactory.decodeByteArray(
                pictureBytes, 0, pictureBytes.size
            ))
        } else {
            // Clear
            civDetailPicture.setNoPicture()
        }

        // Set Data
        tvTaskText.text = task.desc
        tvTaskAbout.text = task.about

        // Status Icon
        civDetailPicture.setIcon(task.statusIconID)

        return v
    }

    override fun onResume() {
        super.onResume()

        // Log
        AnalyticsHelper.logScreenView("Tasks: Accept/Decline")

        // Header
        baseActivity?.setTitleAndHome("Task Accept/Decline", true)
    }

    override fun onClick(v: View) {
        if (v.id == R.id.bTaskSubmit) {
            // The keyboard is hidden for any submit click, even when no choice has been made.
            keyboardHide(bTaskSubmit)

            // Run the Request
            if (submitType == 1) { // Accept
                waitShow("Accepting task...")
                TaskAcceptRunnable(task.id).execute(this)
            } else if (submitType == 2) { // Decline
                waitShow("Declining task...")
                // The reason is read from the field when submit is pressed, not when decline is
                // chosen.
                TaskDeclineRunnable(task.id, etTaskDeclineReason?.text.toString()).execute(this)
            }
        }
        if (v.id == R.id.rbTaskAccept) {
            submitType = 1

            // Verb
            bTaskSubmit?.setText(R.string.accept_task)

            // Controls
            etTaskDeclineReason?.visibility = View.GONE

            // Keyboard
            keyboardHide(bTaskSubmit)
        }
        // Unlike accept, choosing decline shows the reason field and leaves the keyboard as it is.
        if (v.id == R.id.rbTaskDecline) {
            submitType = 2

            // Verb
            bTaskSubmit?.setText(R.string.decline_task)

            // Controls
            etTaskDeclineReason?.visibility = View.VISIBLE
        }
    }

    /**
     * Clearing TaskStore drops every cached task, this one included. The list is then reached by
     * popping to the fragment tagged with TaskListFragment's simple class name.
     */
    override fun onLoaderSuccess(request: LoaderRunnable) {
        waitHide()

        // Clear Task List
        TaskStore.clear()

        // Back out to the Task List
        baseActivity?.popToFragment(TaskListFragment::class.java.simpleName)
    }

    /**
     * On failure only the wait dialog closes. submitType and the reason text stay, so submit can
     * be pressed again.
     */
    override fun onLoaderFailed(request: LoaderRunnable) {
        waitHide()
    }
}
