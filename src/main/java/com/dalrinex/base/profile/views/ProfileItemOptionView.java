/*
 * Profile row that edits a field by choosing from a list of options. setOptions fills the list,
 * then setValue finds the current value by numeric value or string and records its index as both
 * originalValue and newValue. In edit mode a click opens a dialog of option descriptions, and a
 * choice changes newValue and the shown text. getFieldUpdate reports a PersonEditField only when
 * the chosen index differs from the original; onUpdateComplete makes the choice the new original,
 * and onCancel reverts to it.
 */
package com.dalrinex.base.profile.views;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrinex.base.R;
import com.dalrinex.base.core.option.BaseOption;
import com.dalrinex.base.core.views.DialogBuilder;
import com.dalrinex.base.core.views.DialogTitle;
import com.dalrinex.base.profile.objects.PersonEditField;

import java.util.ArrayList;

public class ProfileItemOptionView extends ProfileItemBaseView implements View.OnClickListener, DialogInterface.OnClickListener {

    /**
     * originalValue and newValue are indexes into this list, with -1 meaning nothing is selected.
     */
    private final ArrayList<BaseOption> options = new ArrayList<>();
    private Context context;

    private int originalValue = -1;
    private int newValue = -1;
    /**
     * Description shown before the first choice of an edit; onCancel restores it when no value had
     * ever been set.
     */
    private CharSequence originalText;
    private boolean editMode = false;

    private TextView tvTitle;
    private TextView tvDescription;
    private ImageView ivIcon;

    public ProfileItemOptionView(Context context) {
        super(context);
    }

    public ProfileItemOptionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProfileItemOptionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Only this constructor sets context and type and inflates the layout, so the others leave the
     * views null; the row starts showing only the type's label as its title.
     */
    public ProfileItemOptionView(Context context, ViewGroup parent, PersonEditField.Type type) {
        super(context);

        this.context = context;
        this.type = type;

        setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setOnTouchListener(this);
        setOnClickListener(this);

        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.view_profile_item_option, parent, false);

        tvTitle = view.findViewById(R.id.tvTitle);
        tvDescription = view.findViewById(R.id.tvDescription);
        ivIcon = view.findViewById(R.id.ivIcon);

        tvTitle.setText(type.getStringID());

        addView(view);
    }

    @Override
    public PersonEditField getFieldUpdate() {
        PersonEditField result = null;
        // Example with three options: original 1 and new 1 gives null; original -1 and new 0 gives
        // an update carrying option 0's value string.
        if ((originalValue != newValue) && (newValue > -1) && (newValue < options.size())) {
            result = new PersonEditField(type, options.get(newValue).getValueString());
        }
        return result;
    }

    @Override
    public void onCancel() {
        // With no original index, setValueIndex(-1) below does nothing, so the earlier text and
        // newValue of -1 are restored here instead.
        if ((originalValue == -1) && (newValue != -1)) {
            newValue = -1;
            tvDescription.setText(originalText);
        }
        setValueIndex(originalValue);
    }

    @Override
    public void onClick(View v) {
        if(editMode) {

            // Items follow the options order, so the dialog's which index is an index into
            // options.
            String[] data = new String[options.size()];
            for (int i = 0; i < options.size(); i++)
            {
               data[i] = options.get(i).getDescription();
            }

            DialogBuilder builder = new DialogBuilder(context);
            DialogTitle title = new DialogTitle(context, "SET " + context.getString(type.getStringID()));
            builder.setCustomTitle(title);
            builder.setItems(data, this);
            builder.show();
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Saves the shown text only when no change is pending, so after picks "B" then "C" from
        // original "A", originalText stays "A".
        if (newValue == originalValue) {
            originalText = tvDescription.getText();
        }
        newValue = which;
        tvDescription.setText(options.get(which).getDescription());
    }

    @Override
    public void onUpdateComplete() {
        // Commits the pick as the new original; a newValue of -1 is out of range, so nothing
        // changes.
        setValueIndex(newValue);
    }

    @Override
    public void setEditMode(boolean editMode) {
        // Kinds marked not editable ignore this call, so they never enter edit mode or show the
        // edit icon.
        if(type.isEditable()) {
            this.editMode = editMode;
            if(editMode) {
                ivIcon.setVisibility(VISIBLE);
            } else {
                ivIcon.setVisibility(GONE);
            }
        }
    }

    /**
     * skipFirst drops the first option only when there are at least two, so a single option is
     * kept; indexes shift, so set the value after this call.
     */
    public void setOptions(ArrayList<? extends BaseOption> options, boolean skipFirst) {
        this.options.clear();
        this.options.addAll(options);
        if(skipFirst) {
            if(this.options.size() > 1) {
                this.options.remove(0);
            }
        }

    }

    /**
     * Every option is checked, so with duplicate values the last match wins; when nothing matches,
     * the previous indexes and text stay.
     */
    public void setValue(int contentID) {
        for (int i = 0; i < options.size(); i++) {
            if (options.get(i).getValue() == contentID) {
                originalValue = i;
                newValue = i;
                tvDescription.setText(options.get(i).getDescription());
            }
        }
    }

    /**
     * Matches on getValueString with equals; like the int version, the last match wins and no
     * match changes nothing.
     */
    public void setValue(String valueString) {
        for (int i = 0; i < options.size(); i++) {
            if (options.get(i).getValueString().equals(valueString)) {
                originalValue = i;
                newValue = i;
                tvDescription.setText(options.get(i).getDescription());
            }
        }
    }

    /**
     * Indexes outside 0 to options.size() - 1, including -1, are ignored.
     */
    public void setValueIndex(int index) {
        if ((index >= 0) && (index < options.size())) {
            originalValue = index;
            newValue = index;
            tvDescription.setText(options.get(index).getDescription());
        }
    }
}
