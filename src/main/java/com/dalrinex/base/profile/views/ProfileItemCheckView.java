/*
 * A row holding one checkbox for a flag field. The checked field is the saved value and the
 * checkbox holds the edited one. getFieldUpdate compares the two, so with a saved false and a
 * ticked box it returns the field with "1". Cancelling resets the box to the saved value, and a
 * completed update adopts the box's state.
 */
package com.dalrinex.base.profile.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;

import com.dalrinex.base.R;
import com.dalrinex.base.profile.objects.PersonEditField;

/**
 * A profile row holding a flag, sent as "1" or "0".
 */
public class ProfileItemCheckView extends ProfileItemBaseView {

    private final CheckBox cbValue;
    /**
     * The last saved value, which getFieldUpdate compares against and onCancel restores.
     */
    private boolean checked = false;

    public ProfileItemCheckView(Context context, ViewGroup parent, PersonEditField.Type type) {
        super(context);
        this.type = type;

        setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        View view = LayoutInflater.from(context).inflate(R.layout.view_profile_item_check, parent, false);
        cbValue = view.findViewById(R.id.cbValue);
        cbValue.setText(type.getStringID());
        // Starts disabled, so the row stays read-only until setEditMode enables it for an editable
        // type.
        cbValue.setEnabled(false);

        addView(view);
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        cbValue.setChecked(checked);
    }

    @Override
    public PersonEditField getFieldUpdate() {
        return cbValue.isChecked() == checked ? null : new PersonEditField(type, cbValue.isChecked() ? "1" : "0");
    }

    @Override
    public void onCancel() {
        setChecked(checked);
    }

    @Override
    public void onUpdateComplete() {
        setChecked(cbValue.isChecked());
    }

    @Override
    public void setEditMode(boolean editMode) {
        // A non-editable type stays disabled even in edit mode.
        cbValue.setEnabled(editMode && type.isEditable());
    }
}
