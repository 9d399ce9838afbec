/*
 * A row that shows a date in long form and opens a DatePickerDialog when tapped in edit mode. The
 * date field is the saved value and newDate is what is shown. show() sets both the text and
 * newDate, so setDate, cancel and a picked date all pass through it. getFieldUpdate sends newDate
 * in DateTimeHelper's format when it differs from the saved date.
 */
package com.dalrinex.base.profile.views;

import android.app.DatePickerDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrinex.base.R;
import com.dalrinex.base.core.helpers.DateTimeHelper;
import com.dalrinex.base.profile.objects.PersonEditField;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * A profile row holding a date, picked in edit mode and sent as MM/dd/yyyy.
 */
public class ProfileItemDateView extends ProfileItemBaseView implements View.OnClickListener, DatePickerDialog.OnDateSetListener {

    private final TextView tvDescription;
    private final ImageView ivIcon;
    /**
     * The date is the last saved value, and newDate is the value on screen, which may be pending.
     */
    private Date date, newDate;
    private boolean editMode = false;

    public ProfileItemDateView(Context context, ViewGroup parent, PersonEditField.Type type) {
        super(context);
        this.type = type;

        setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setOnTouchListener(this);
        setOnClickListener(this);

        View view = LayoutInflater.from(context).inflate(R.layout.view_profile_item_option, parent, false);
        ((TextView) view.findViewById(R.id.tvTitle)).setText(type.getStringID());
        tvDescription = view.findViewById(R.id.tvDescription);
        ivIcon = view.findViewById(R.id.ivIcon);

        addView(view);
    }

    public void setDate(Date date) {
        this.date = date;
        show(date);
    }

    private void show(Date date) {
        newDate = date;
        tvDescription.setText(DateTimeHelper.INSTANCE.getLongDate(date));
    }

    @Override
    public PersonEditField getFieldUpdate() {
        // No date shown means no update. Date.equals compares to the millisecond and picked dates
        // fall at local midnight, so a pick of the saved day counts as unchanged only when the
        // saved date is also at midnight.
        return newDate == null || newDate.equals(date) ? null : new PersonEditField(type, DateTimeHelper.INSTANCE.getTouchPointDateString(newDate));
    }

    @Override
    public void onCancel() {
        show(date);
    }

    @Override
    public void onUpdateComplete() {
        // The text already shows newDate, so only the saved value moves.
        date = newDate;
    }

    @Override
    public void setEditMode(boolean editMode) {
        // Only editable types can enter edit mode, and onClick checks this flag before opening the
        // picker.
        this.editMode = editMode && type.isEditable();
        ivIcon.setVisibility(this.editMode ? VISIBLE : GONE);
    }

    @Override
    public void onClick(View v) {
        if (editMode) {
            Calendar calendar = Calendar.getInstance();
            // The picker opens on the shown date, or on today when there is none.
            if (newDate != null) calendar.setTime(newDate);
            // Calendar.MONTH is zero-based, as is the picker's month, so March passes through as 2
            // unchanged.
            new DatePickerDialog(getContext(), this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
        }
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        // The picker's zero-based month feeds GregorianCalendar, which is also zero-based, giving
        // that day at local midnight.
        show(new GregorianCalendar(year, month, dayOfMonth).getTime());
    }
}
