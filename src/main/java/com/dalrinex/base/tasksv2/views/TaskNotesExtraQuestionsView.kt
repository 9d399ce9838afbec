/*
 * Shows one extra question as a row and lets the user answer it, with the answer widget chosen by
 * the entry's dataType. The constructor inflates the row and keeps its child views; updateDisplay
 * stores the entry, sets the title and calls setupViews. setupViews hides every answer widget,
 * then shows and fills only the one for that type, reading the stored answer through
 * TaskNotesUtil. Free-text edits are written back on each keystroke. Taps on the row, and
 * touch-downs on the checkbox list, go to the listener from setOnTaskNotesExtraQuestionsClicked,
 * which has to be set before the first tap.
 */
package com.dalrinex.base.tasksv2.views

import android.content.Context
import android.graphics.Typeface
import android.text.Editable
import android.text.TextWatcher
import android.text.style.UnderlineSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.Switch
import android.widget.TextView

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dalrinex.base.R
import com.dalrinex.base.tasksv2.adapters.TaskNotesCheckboxSelectedAdapter
import com.dalrinex.base.tasksv2.interfaces.OnTaskNotesExtraQuestionClicked
import com.dalrinex.base.tasksv2.objects.ExtraQuestions
import com.dalrinex.base.tasksv2.util.TaskNotesUtil

class TaskNotesExtraQuestionsView : FrameLayout, View.OnClickListener {
    /**
     * This is lateinit, so onClick and the checkbox-list touch handler throw
     * UninitializedPropertyAccessException if they run before setOnTaskNotesExtraQuestionsClicked.
     */
    private lateinit var extraQuestionClick: OnTaskNotesExtraQuestionClicked

    private var extraQuestions: ExtraQuestions = ExtraQuestions()
    private var tvExtraQuestionTitle: TextView? = null
    private var etExtraQuestionAnswer: EditText? = null
    private var swExtraQuestionYesNo: Switch? = null
    private var tvExtraQuestionExtraInfo: TextView? = null
    private var rvExtraQuestionItems: RecyclerView? = null
    private var bgview: View? = null

    private var checkboxSelectedAdaper : TaskNotesCheckboxSelectedAdapter? = null
    /**
     * The free-text watcher currently attached, kept so the next bind can detach it before loading
     * new text into the field.
     */
    private var answerWatcher: TextWatcher? = null

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Only this constructor inflates the row and finds the child views. The other three leave them
     * null, so updateDisplay's title assignment would throw. The context must not be null.
     */
    constructor(context: Context?, parent: ViewGroup?) : super(context!!) {
        layoutParams = FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        // The parent is passed only so the layout params resolve, with attachToRoot set to false;
        // the row is added to this frame at the end of the constructor.
        val rowView = LayoutInflater.from(context).inflate(R.layout.view_tasknotes_extraquestions_entry, parent, false)
        rowView.setOnClickListener(this)

        tvExtraQuestionTitle = rowView.findViewById(R.id.tvExtraQuestionTitle)
        etExtraQuestionAnswer = rowView.findViewById(R.id.etExtraQuestionAnswer)
        swExtraQuestionYesNo = rowView.findViewById(R.id.swExtraQuestionYesNo)
        tvExtraQuestionExtraInfo = rowView.findViewById(R.id.tvExtraQuestionExtraInfo)
        rvExtraQuestionItems = rowView.findViewById(R.id.rvExtraQuestionOptions)

        bgview = rowView
        addView(bgview)
    }

    fun updateDisplay(entry: ExtraQuestions){
        extraQuestions = entry

        tvExtraQuestionTitle!!.text = entry.name

        this.setupViews(entry)

    }

    fun setupViews(entry: ExtraQuestions) {
        // A null dataType skips everything, so widgets keep the state of the previous bind. A type
        // outside 1–8 hides every answer widget and shows only the title.
        entry.dataType?.let { it ->
            etExtraQuestionAnswer?.visibility = View.GONE
            swExtraQuestionYesNo?.visibility = View.GONE
            tvExtraQuestionExtraInfo?.visibility = View.GONE
            rvExtraQuestionItems?.visibility = View.GONE

            when (it){
                // Types 1 and 2 show only the title: bold at 20sp for 1, italic for 2.
                1 -> {
                    tvExtraQuestionTitle?.textSize = 20F
                    tvExtraQuestionTitle?.setTypeface(null, Typeface.BOLD)
                }
                2 -> {
                    tvExtraQuestionTitle?.setTypeface(null, Typeface.ITALIC)
                }
                // Free-text answer
                3,
                4 -> {
                    tvExtraQuestionTitle?.setTypeface(null, Typeface.BOLD)
                    etExtraQuestionAnswer?.visibility = View.VISIBLE

                    // The old watcher is removed before setText. Otherwise, loading this entry's
                    // text would fire it and write that text into whichever entry it was built
                    // for.
                    answerWatcher?.let { etExtraQuestionAnswer?.removeTextChangedListener(it) }
                    answerWatcher = null
                    etExtraQuestionAnswer?.setText(TaskNotesUtil().getKeywordExtraQuestionResponse(entry))

                    // A new watcher replaces the previous one each time this runs; it writes to
                    // the entry it was created with.
                    val watcher = object: TextWatcher{
                        override fun beforeTextChanged(s: CharSequence?, start: Int,count: Int,after: Int) {

                        }

                        override fun onTextChanged(s: CharSequence?, start: Int,before: Int,count: Int) {
                            // Each change stores the field's whole current text, not just the
                            // edited part.
                            TaskNotesUtil().updateKeyWordExtraQuestionResponse(entry, etExtraQuestionAnswer?.text.toString())
                        }

                        override fun afterTextChanged(s: Editable?) {
                            // Every UnderlineSpan is stripped from the edited text after each
                            // change, so the field never keeps underline formatting.
                            val spans: Array<UnderlineSpan> = s!!.getSpans(0, s.length, UnderlineSpan::class.java)
                            for (span in spans) {
                                s.removeSpan(span)
                            }
                        }
                    }
                    answerWatcher = watcher
                    etExtraQuestionAnswer?.addTextChangedListener(watcher)
                }
                // Read-only dropdown response
                5 -> {
                    tvExtraQuestionTitle?.setTypeface(null, Typeface.BOLD)
                    tvExtraQuestionExtraInfo?.visibility = View.VISIBLE

                    val resp: CharSequence = TaskNotesUtil().getKeywordExtraQuestionDropdownResponse(entry)
                    // An empty response clears the field, so a reused row does not show the
                    // previous entry's text.
                    if (resp.isNotEmpty()){
                        tvExtraQuestionExtraInfo?.text = resp
                    }else  {
                        tvExtraQuestionExtraInfo?.text = null
                    }
                }
                // Yes/no switch
                6 -> {
                    tvExtraQuestionTitle?.setTypeface(null, Typeface.BOLD)
                    swExtraQuestionYesNo?.visibility = View.VISIBLE
                    swExtraQuestionYesNo?.isChecked = TaskNotesUtil().getKeyWordExtraQuestionResponseBool(entry)
                }
                // Checkbox list
                7 -> {
                    tvExtraQuestionTitle?.setTypeface(null, Typeface.BOLD)
                    rvExtraQuestionItems?.visibility = View.VISIBLE

                    // A new adapter holding this entry is built on every bind of a type-7
                    // question.
                    checkboxSelectedAdaper = TaskNotesCheckboxSelectedAdapter(context, entry)
                    rvExtraQuestionItems?.adapter = checkboxSelectedAdaper
                    rvExtraQuestionItems?.layoutManager = LinearLayoutManager(context)
                    rvExtraQuestionItems?.itemAnimator = DefaultItemAnimator()
                    rvExtraQuestionItems?.isNestedScrollingEnabled = false
                    rvExtraQuestionItems?.setOnTouchListener(object: OnTouchListener {
                        override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                            when (event?.action) {
                                MotionEvent.ACTION_DOWN -> {
                                    // Reports the entry last stored by updateDisplay, and only on
                                    // ACTION_DOWN. The event is still passed to the list's own
                                    // onTouchEvent below, so scrolling and item touches keep
                                    // working; a null view counts as handled.
                                    this@TaskNotesExtraQuestionsView.extraQuestionClick.onTaskNotesExtraQuestionItemClicked(extraQuestions)
                                }
                            }
                            return v?.onTouchEvent(event) ?: true
                        }
                    })
                }
                // Read-only text response
                8 -> {
                    tvExtraQuestionTitle?.setTypeface(null, Typeface.BOLD)
                    tvExtraQuestionExtraInfo?.visibility = View.VISIBLE

                    val resp: CharSequence = TaskNotesUtil().getKeywordExtraQuestionResponse(entry)
                    if (resp.isNotEmpty()){
                        tvExtraQuestionExtraInfo?.text = resp
                    }else  {
                        tvExtraQuestionExtraInfo?.text = null
                    }
                }
            }
        }
    }

    fun setOnTaskNotesExtraQuestionsClicked(onTaskNotesExtraQuestionClicked: OnTaskNotesExtraQuestionClicked) {
        extraQuestionClick = onTaskNotesExtraQuestionClicked
    }

    /**
     * The selected status is updated through TaskNotesUtil before the listener is called, so the
     * listener sees the changed state.
     */
    override fun onClick(v: View?) {
        TaskNotesUtil().updateKeywordExtraQuestionArraySelectedStatus(extraQuestions)
        extraQuestionClick.onTaskNotesExtraQuestionItemClicked(extraQuestions)
    }
}
