/*
 * Builds a new task note for one person, keeping the draft in the shared
 * TaskNotesStore.currentCreateTaskNote rather than in the fragment. onCreateView creates the
 * adapters and finds the views. onResume requests the role and keyword lists, attaches the click,
 * text and back-press listeners, starts the draft once and redraws. Date choices are written
 * straight into the draft, while keyword, role and assignee picks come back through the three
 * click interfaces, which refresh their adapters and call updateDisplay to read the draft back
 * into the views. Server replies are routed in onAPISuccess by their tag string, and a successful
 * create, like Back, clears the store and leaves the screen.
 */
package com.dalrinex.base.tasksv2

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.DatePicker
import android.widget.EditText
import android.widget.TextView

import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView

import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexboxLayoutManager
import com.dalrinex.base.R
import com.dalrinex.base.core.apiv2.util.ApiListener
import com.dalrinex.base.core.fragment.base.BaseFragment
import com.dalrinex.base.core.helpers.DateTimeHelper
import com.dalrinex.base.core.helpers.SnackBarHelper
import com.dalrinex.base.core.util.PictureUtil
import com.dalrinex.base.core.views.CircularImageView
import com.dalrinex.base.people.objects.Person
import com.dalrinex.base.people.stores.PeopleStore
import com.dalrinex.base.profile.util.InvolvementUtil
import com.dalrinex.base.tasksv2.adapters.TaskNotesAssigneeAdapter
import com.dalrinex.base.tasksv2.adapters.TaskNotesKeywordsAdapter
import com.dalrinex.base.tasksv2.adapters.TaskNotesKeywordsItemsAdapter
import com.dalrinex.base.tasksv2.adapters.TaskNotesRolesAdapter
import com.dalrinex.base.tasksv2.api.TaskNotesCalls
import com.dalrinex.base.tasksv2.interfaces.OnTaskNotesAssigneeClicked
import com.dalrinex.base.tasksv2.interfaces.OnTaskNotesKeywordClicked
import com.dalrinex.base.tasksv2.interfaces.OnTaskNotesRoleClicked
import com.dalrinex.base.tasksv2.objects.Keywords
import com.dalrinex.base.tasksv2.objects.ListItem
import com.dalrinex.base.tasksv2.store.TaskNotesStore
import com.dalrinex.base.tasksv2.util.TaskNotesUtil

import java.util.GregorianCalendar

class TaskNotesAddTaskFragment : BaseFragment(), ApiListener,
    OnTaskNotesKeywordClicked, OnTaskNotesRoleClicked, OnTaskNotesAssigneeClicked {
    private var tvName: TextView? = null
    private var tvKeywordSelect: TextView? = null
    private var etDetail: EditText? = null
    private var tvAssignee: TextView? = null
    private var tvDueDate: TextView? = null
    private var tvLimitToRole: TextView? = null
    private var bSubmit: Button? = null
    /**
     * Person the draft is built for and whose picture and name are shown; stays 0 when no
     * "PersonID" argument is passed.
     */
    private var peopleID: Int = 0
    private var assigneeAdapter: TaskNotesAssigneeAdapter? = null
    private var rvKeywordItems: RecyclerView? = null
    /**
     * Held so onTaskNotesAssigneeItemClicked can close the dialog once a person is chosen.
     */
    private var assigneeDialog: androidx.appcompat.app.AlertDialog? = null
    private var keywordsAdapter: TaskNotesKeywordsAdapter? = null
    private var keywordsItemsAdapter: TaskNotesKeywordsItemsAdapter? = null
    private var rolesAdapter: TaskNotesRolesAdapter? = null
    private var rolesDialog: AlertDialog? = null
    private var civPicture: CircularImageView? = null
    /**
     * Lives as long as the fragment instance, so pausing and resuming does not rebuild the draft.
     */
    private var draftStarted: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)

        val args = arguments
        if (args != null) {
            peopleID = args.getInt("PersonID", peopleID)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view: View = inflater.inflate(R.layout.fragment_tasknotes_addtask, container, false)
        // The adapters are created here, before onResume uses them with !!, so those clicks cannot
        // meet a null adapter.
        keywordsAdapter = TaskNotesKeywordsAdapter(context!!)
        keywordsAdapter?.setOnTaskNotesKeywordsClicked(this)
        rolesAdapter = TaskNotesRolesAdapter(context!!)
        rolesAdapter?.setOnTaskNotesRolesClicked(this)
        assigneeAdapter = TaskNotesAssigneeAdapter(context!!)
        assigneeAdapter?.setOnTaskNotesAssigneeClicked(this)

        keywordsItemsAdapter = TaskNotesKeywordsItemsAdapter()
        rvKeywordItems = view.findViewById(R.id.rvKeywordItems)
        // A row-direction flexbox wraps the chosen keyword chips onto new lines instead of
        // scrolling sideways.
        rvKeywordItems?.layoutManager = FlexboxLayoutManager(activity, FlexDirection.ROW)
        rvKeywordItems?.adapter = keywordsItemsAdapter


        // PICTURE
        civPicture = view.findViewById(R.id.civPicture)
        civPicture?.setDefaultImageResource(R.drawable.vector_no_picture_home)
        civPicture?.setBackgroundColor(Color.WHITE)
        tvName = view.findViewById(R.id.tvName)
        etDetail = view.findViewById(R.id.etDetail)
        tvKeywordSelect = view.findViewById(R.id.tvSelect)
        tvAssignee = view.findViewById(R.id.tvAssigneeSelection)
        tvDueDate = view.findViewById(R.id.tvDueDateSelection)
        tvLimitToRole = view.findViewById(R.id.tvLimitToRoleSelection)
        bSubmit = view.findViewById(R.id.bTaskSubmit)


        return view
    }

    override fun onResume() {
        super.onResume()
        // Both lists are requested again on every resume; each reply reaches onAPISuccess, which
        // refreshes the matching adapter.
        TaskNotesCalls(this).getMobileRolesList()
        TaskNotesCalls(this).getMobileKeywordsList()

        val baseActivity = baseActivity
        if (baseActivity != null){
            baseActivity.setTitleAndHome(getString(R.string.tasksnotes_add_task), true)
        }

        tvKeywordSelect?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                TaskNotesUtil().getKeywordsDialog(context, keywordsAdapter!!)
            }
        })
        tvAssignee?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Each non-empty change of the search text sends a new person search. An empty
                // field sends nothing, so the last results stay listed. The reply is handled in
                // onAPISuccess.
                assigneeDialog = TaskNotesUtil().getAssigneeDialog(context, assigneeAdapter!!, object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                    }

                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                        if (s.toString().isNotEmpty()) {
                            TaskNotesCalls(this@TaskNotesAddTaskFragment).getMobilePersonSearch(s.toString())
                            assigneeAdapter?.notifyDataSetChanged()
                        }
                    }

                    override fun afterTextChanged(s: Editable?) {
                    }

                })
            }
        })
        tvDueDate?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                TaskNotesUtil().getDateDialog(context, object : DatePickerDialog.OnDateSetListener {
                    override fun onDateSet(view: DatePicker?, year: Int, monthOfYear: Int, dayOfMonth: Int) {
                        // A new GregorianCalendar starts at the current moment and set() replaces
                        // only the date. The picker's month is zero-based like Calendar's, so 2
                        // means March and passes through unchanged.
                        val gc: GregorianCalendar = GregorianCalendar()
                        gc.set(year, monthOfYear, dayOfMonth)
                        // Two forms are kept: the database form for the request and the long form
                        // for the label that updateDisplay shows.
                        TaskNotesStore.currentCreateTaskNote.newDueDate = DateTimeHelper.getDatabaseDate(gc.time)
                        TaskNotesStore.currentCreateTaskNote.newDueDateFormatted = DateTimeHelper.getLongDate(gc.time)
                        updateDisplay()
                    }
                }, object : DialogInterface.OnCancelListener {
                    override fun onCancel(dialog: DialogInterface?) {
                        // Cancelling blanks both the stored date and its label.
                        TaskNotesStore.currentCreateTaskNote.newDueDate = ""
                        TaskNotesStore.currentCreateTaskNote.newDueDateFormatted = ""
                        updateDisplay()
                    }
                }
                )
            }
        })
        tvLimitToRole?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                rolesDialog = TaskNotesUtil().getRolesDialog(context, rolesAdapter!!)
            }
        })
        bSubmit?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Sends the draft exactly as it stands; the outcome arrives in onAPISuccess or
                // onAPIFailed.
                TaskNotesCalls(this@TaskNotesAddTaskFragment).postCreateNewTaskNote(TaskNotesStore.currentCreateTaskNote, false)
            }
        })

        // A press anywhere on the chip list reopens the keyword dialog. The event is still passed
        // to the view's own onTouchEvent, and true is returned when there is no view.
        rvKeywordItems?.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                if (event?.action == MotionEvent.ACTION_DOWN){
                    TaskNotesUtil().getKeywordsDialog(context, keywordsAdapter!!)
                }
                return v?.onTouchEvent(event) ?: true
            }
        })

        etDetail?.addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The whole field is copied into the draft on each keystroke, so the store always
                // matches what is typed.
                TaskNotesStore.currentCreateTaskNote.newInstructions = etDetail?.text.toString()
            }

            override fun afterTextChanged(s: Editable?) {
            }

        })


        // Back discards the shared draft before leaving, so a later visit starts from a fresh one.
        // The callback is tied to this fragment's lifecycle, so it is active only while the
        // fragment is started.
        val callback: OnBackPressedCallback =
            object : OnBackPressedCallback(true) // default to enabled
            {
                override fun handleOnBackPressed() {
                    TaskNotesStore.clear()
                    val baseActivity = this@TaskNotesAddTaskFragment.baseActivity
                    if (baseActivity != null){
                        baseActivity.popFragment()
                    }
                }
            }
        requireActivity().onBackPressedDispatcher.addCallback(this, callback)

        // Runs on the first resume only, after the listeners are attached, so the draft is built
        // for peopleID once and kept when the screen comes back to the foreground; updateDisplay
        // then shows the current draft.
        if (!draftStarted) {
            TaskNotesUtil().setupInitialCreateTaskNote(peopleID, false)
            draftStarted = true
        }
        updateDisplay()
    }

    /**
     * Redraws every field from the person and the draft; it is called after each change made
     * through a dialog or picker.
     */
    fun updateDisplay(){
        val person: Person = PeopleStore.getPerson(peopleID)
        // context!! and civPicture!! require the fragment to be attached and its view created.
        PictureUtil().setPicture(context!!, person.pictureUrl, civPicture!!, person.pictureX, person.pictureY)
        tvName?.text = person.fullName
        // Either the chip list or the placeholder label is shown, never both: chips when at least
        // one keyword is chosen.
        if (TaskNotesStore.currentCreateTaskNote.newKeywords.isNotEmpty()){
            tvKeywordSelect?.visibility = View.GONE
            rvKeywordItems?.visibility = View.VISIBLE
        } else {
            tvKeywordSelect?.visibility = View.VISIBLE
            rvKeywordItems?.visibility = View.GONE
        }
        // setText fires the etDetail watcher, which writes the same text back into
        // newInstructions; that watcher does not call updateDisplay, so there is no loop.
        etDetail?.setText(TaskNotesStore.currentCreateTaskNote.newInstructions)
        // A draft with no role sets a null text, which leaves the label empty.
        tvLimitToRole?.text = TaskNotesStore.currentCreateTaskNote.newRole?.text
        // The assignee label is only written when the draft has assignee text; otherwise it keeps
        // whatever it showed before.
        if (!TaskNotesStore.currentCreateTaskNote.newAssignee?.text.isNullOrEmpty()){
            tvAssignee?.text = TaskNotesUtil().showAssigneeNameOnly(TaskNotesStore.currentCreateTaskNote.newAssignee!!.text!!)
        }
        tvDueDate?.text = TaskNotesStore.currentCreateTaskNote.newDueDateFormatted
    }

    override fun onAPISuccess(extraInfo: String) {
        // Each check compares the reply tag with a constant read from a new TaskNotesCalls, and
        // the checks are separate ifs.
        if (extraInfo == TaskNotesCalls(this).GET_MOBILEROLESLIST){
            rolesAdapter?.notifyDataSetChanged()
        }
        if (extraInfo == TaskNotesCalls(this).GET_MOBILEKEYWORDSLIST){
            keywordsAdapter?.notifyDataSetChanged()
        }

        if (extraInfo == TaskNotesCalls(this).GET_MOBILEPERSONSEARCH){
            assigneeAdapter?.notifyDataSetChanged()
        }

        if (extraInfo == TaskNotesCalls(this).POST_MOBILECREATENEWTASKNOTE){
            // After a saved note the store is cleared and the fragment is popped, the same exit as
            // Back, plus a confirmation message.
            SnackBarHelper.showNotification(getView(), (getString(R.string.tasknotes_saved_your_note)), true)
            TaskNotesStore.clear()
            val baseActivity = baseActivity
            if (baseActivity != null){
                baseActivity.popFragment()
            }
        }
    }

    override fun onAPIFailed() {
        // Every failed call ends the same way, whichever request it was: waitHide, then a server
        // error message on this view.
        waitHide()
        InvolvementUtil().getServerErrorMessage(getView())
    }

    /**
     * Both keyword adapters are refreshed, so the dialog list and the chips agree. The dialog is
     * not dismissed here, unlike for roles and assignees, so several keywords can be picked in one
     * visit.
     */
    override fun onTaskNotesKeywordItemClicked(keywordClicked: Keywords) {
        keywordsAdapter?.notifyDataSetChanged()
        keywordsItemsAdapter?.notifyDataSetChanged()
        updateDisplay()

    }

    override fun onTaskNotesRoleItemClicked(roleClicked: ListItem) {
        Log.d("TN", "role="+roleClicked.text)
        rolesAdapter?.notifyDataSetChanged()
        // Roles are a single choice, so the dialog closes as soon as one is clicked.
        rolesDialog?.dismiss()
        updateDisplay()
    }

    override fun onTaskNotesAssigneeItemClicked(assigneeClicked: ListItem) {
        Log.d("TN", "assignee="+assigneeClicked.text)
        assigneeAdapter?.notifyDataSetChanged()
        // Closes the search dialog once a person is picked; updateDisplay then shows the new
        // assignee's name.
        assigneeDialog?.dismiss()
        updateDisplay()
    }

}
