/*
 * Builds one dialog row in code instead of inflating it from XML: a hairline divider along the top
 * and a full-width button below it, placed with ConstraintLayout constraints. A tap on the inner
 * button is passed on as a click on the row itself. Callers therefore attach their handler with
 * setOnClickListener on the row and set its label with setTitle.
 */
package com.dalrinex.base.core.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.dalrinex.base.R;
import com.dalrinex.base.core.Common;

/**
 * A view that displays an additional custom option in a dialog
 */
public class DialogOptionItemView extends ConstraintLayout implements View.OnClickListener {

    /**
     * The only child that takes taps; it is kept so that setTitle can change its text later.
     */
    private Button button;

    public DialogOptionItemView(Context context) {
        this(context, null);
    }

    public DialogOptionItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DialogOptionItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Constraints are gathered first and applied last. The divider is pinned to the top, start
        // and end of the row, and the button sits under the divider and spans both sides.
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.connect(R.id.dialog_button_divider,ConstraintSet.TOP,ConstraintSet.PARENT_ID,ConstraintSet.TOP);
        constraintSet.connect(R.id.dialog_button_divider,ConstraintSet.START,ConstraintSet.PARENT_ID,ConstraintSet.START);
        constraintSet.connect(R.id.dialog_button_divider,ConstraintSet.END,ConstraintSet.PARENT_ID,ConstraintSet.END);

        constraintSet.connect(R.id.dialog_button,ConstraintSet.TOP,R.id.dialog_button_divider,ConstraintSet.BOTTOM);
        constraintSet.connect(R.id.dialog_button,ConstraintSet.START,ConstraintSet.PARENT_ID,ConstraintSet.START);
        constraintSet.connect(R.id.dialog_button,ConstraintSet.END,ConstraintSet.PARENT_ID,ConstraintSet.END);

        View divider = new View(context);
        divider.setId(R.id.dialog_button_divider);
        // The height of 1 is in pixels, which gives a one-pixel separator.
        divider.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 1));
        divider.setBackgroundColor(Common.colorDivider);

        button = new Button(context);
        button.setId(R.id.dialog_button);
        button.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        button.setBackgroundResource(R.drawable.base_dialog_button_background);
        button.setTextColor(Common.colorSecondary);
        button.setOnClickListener(this);

        // Both children must be added, with their ids already set, before applyTo, because the set
        // only constrains children whose ids it names.
        addView(divider);
        addView(button);
        constraintSet.applyTo(this);
    }

    /**
     * callOnClick runs the OnClickListener attached to this row, if there is one, so a button tap
     * counts as a row tap.
     */
    @Override
    public void onClick(View view) {
        this.callOnClick();
    }

    public void setTitle(String title) {
        button.setText(title);
    }
}
