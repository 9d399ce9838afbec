/*
 * A row for a text field, shown in a TextView and edited in an EditText that takes its place in
 * edit mode. The description field holds the saved text, and the EditText holds the edited copy.
 * getFieldUpdate sends the EditText's text only when it differs from the saved text. Cancelling
 * rewrites both views from the saved text, and a completed update adopts the edited text.
 */
package com.dalrinex.base.profile.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dalrinex.base.R;
import com.dalrinex.base.profile.objects.PersonEditField;

/**
 * A profile row holding text, edited in place.
 */
public class ProfileItemStringView extends ProfileItemBaseView {

    private final TextView tvDescription;
    private final EditText etDescription;
    /**
     * Never null, because setDescription maps null to "". A saved null with an empty edit box
     * therefore yields no update.
     */
    private String description = "";

    public ProfileItemStringView(Context context, ViewGroup parent, PersonEditField.Type type) {
        super(context);
        this.type = type;

        setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        View view = LayoutInflater.from(context).inflate(R.layout.view_profile_item_string, parent, false);
        ((TextView) view.findViewById(R.id.tvTitle)).setText(type.getStringID());
        tvDescription = view.findViewById(R.id.tvDescription);
        etDescription = view.findViewById(R.id.etDescription);
        // The field type chooses the keyboard, such as a numeric or email input type.
        etDescription.setInputType(type.getnputType());

        addView(view);
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description == null ? "" : description;
        tvDescription.setText(this.description);
        etDescription.setText(this.description);
    }

    @Override
    public PersonEditField getFieldUpdate() {
        String text = etDescription.getText().toString();
        return text.equals(description) ? null : new PersonEditField(type, text);
    }

    @Override
    public void onCancel() {
        // Rewriting from the saved text also throws away anything typed into the EditText.
        setDescription(description);
    }

    @Override
    public void onUpdateComplete() {
        setDescription(etDescription.getText().toString());
    }

    @Override
    public void setEditMode(boolean editMode) {
        // A non-editable type keeps showing its text even in edit mode.
        boolean editing = editMode && type.isEditable();
        etDescription.setVisibility(editing ? VISIBLE : GONE);
        tvDescription.setVisibility(editing ? GONE : VISIBLE);
    }
}
