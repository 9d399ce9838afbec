/*
 * A compound view that shows a one-letter day label above three bars for morning, afternoon and
 * evening availability. The constructor reads a day index from the PersonAvailabilityView
 * styleable, inflates the layout, sets the letter and keeps the three bars. The bars stay
 * uncolored until populate() is called with a PersonAvailability.
 */
package com.dalrinex.base.dgroups.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import com.dalrinex.base.R
import com.dalrinex.base.core.Common
import com.dalrinex.base.dgroups.objects.PersonAvailability

class DayAvailabilityView : FrameLayout
{
    companion object
    {
        // Indexed directly by the day value read from attributes, so only 0 through 6 are valid;
        // any other value throws at the assignment below.
        private val LETTER_OF_WEEK = arrayOf(
            "S", "M", "T",
            "W", "T", "F",
            "S")
    }

    private val vMorning: View
    private val vAfternoon: View
    private val vEvening: View

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
    {
        val ta = context.theme.obtainStyledAttributes(attrs, R.styleable.PersonAvailabilityView, defStyleAttr, 0)
        // index 0 of the styleable holds the day of the week
        val dw = try
        {
            ta.getInt(0, 0)
        }
        finally
        {
            // Recycling in finally releases the TypedArray even if reading the attribute throws.
            ta.recycle()
        }

        inflate(context, R.layout.view_dgroups_day_availability, this)

        val tvDayLetter = findViewById<TextView>(R.id.tvDayLetter)
        tvDayLetter.text = LETTER_OF_WEEK[dw]

        /* Retrieve all references to structure for later */
        vMorning = findViewById(R.id.vMorning)
        vAfternoon = findViewById(R.id.vAfternoon)
        vEvening = findViewById(R.id.vEvening)
    }

    /**
     * Populates the control with the data in an PersonAvailability object
     */
    fun populate(availability: PersonAvailability)
    {
        // Any count above zero gets the slot's own color; zero or a negative count shows gray.
        vMorning.setBackgroundColor(if (availability.morning > 0) Common.colorAvailabilityMorning else Common.colorGray)
        vAfternoon.setBackgroundColor(if (availability.afternoon > 0) Common.colorAvailabilityAfternoon else Common.colorGray)
        vEvening.setBackgroundColor(if (availability.evening > 0) Common.colorAvailabilityEvening else Common.colorGray)
    }
}
