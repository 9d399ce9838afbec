/*
 * Abstract base that lets ProfileViewGroup drive every profile row editor the same way. Each
 * subclass keeps a saved value and an edited value for its field type. setEditMode turns editing
 * on or off, and getFieldUpdate reports the edited value as a PersonEditField, or null when it
 * matches the saved one. onCancel puts the saved value back, and onUpdateComplete makes the edited
 * value the new saved one. onTouch gives a pressed highlight to subclasses that register it.
 */
package com.dalrinex.base.profile.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.dalrinex.base.core.Common;
import com.dalrinex.base.profile.objects.PersonEditField;

/**
 * The common base of the profile row editors, so that ProfileViewGroup treats them alike.
 */
public abstract class ProfileItemBaseView extends FrameLayout implements View.OnTouchListener {

    /**
     * Subclass constructors set this. It supplies the row's label, its editability and the field
     * id sent to the server.
     */
    protected PersonEditField.Type type;

    public ProfileItemBaseView(Context context) {
        super(context);
    }

    public ProfileItemBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProfileItemBaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The edited value, or null when unchanged.
     */
    public abstract PersonEditField getFieldUpdate();

    public abstract void onCancel();

    public abstract void onUpdateComplete();

    public abstract void setEditMode(boolean editMode);

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            setBackgroundColor(Common.colorHighlight);
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            setBackgroundColor(Color.TRANSPARENT);
        }
        // Returning false leaves the event unconsumed, so the view's click listener still fires
        // after the highlight.
        return false;
    }
}
