/*
 * Builds its content in onCreateDialog from the title, message and options, which callers set
 * before showing it. These three survive recreation through the saved-state bundle, but the
 * listener does not. After recreation the listener is looked up again, first from the parent
 * fragment and then from the activity, whichever implements Listener. Each option becomes a
 * DialogOptionItemView in a vertical LinearLayout inside a DialogBuilder dialog.
 */
package com.dalrinex.base.core.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.dalrinex.base.core.views.DialogBuilder;
import com.dalrinex.base.core.views.DialogOptionItemView;
import com.dalrinex.base.core.views.DialogTitle;

import java.util.ArrayList;

/**
 * A dialog with a title, a message and one button per option; a tap tells the listener the
 * dialog's tag and the option's index, then closes the dialog.
 */
public class OptionsDialog extends DialogFragment {

    public interface Listener {
        void onDialogOptionSelected(String tag, int index);
    }

    private String title = "";
    private String message = "";
    private ArrayList<String> options = new ArrayList<>();
    /**
     * Not saved with the state. It comes from setListener or the lookup after recreation, and it
     * may stay null, in which case a tap only closes the dialog.
     */
    private Listener listener;

    private static final String KEY_TITLE = "title";
    private static final String KEY_MESSAGE = "message";
    private static final String KEY_OPTIONS = "options";

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // The current field is the default, so a key missing from the bundle keeps the value
            // set earlier.
            title = savedInstanceState.getString(KEY_TITLE, title);
            message = savedInstanceState.getString(KEY_MESSAGE, message);
            ArrayList<String> savedOptions = savedInstanceState.getStringArrayList(KEY_OPTIONS);
            if (savedOptions != null)
                options = savedOptions;
            if (listener == null) {
                // When both implement Listener, the parent fragment wins over the activity.
                if (getParentFragment() instanceof Listener)
                    listener = (Listener) getParentFragment();
                else if (getActivity() instanceof Listener)
                    listener = (Listener) getActivity();
            }
        }
        LinearLayout buttons = new LinearLayout(getContext());
        buttons.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < options.size(); i++) {
            // The loop index is copied into a final local so each click handler keeps its own
            // value: the third button reports 2.
            final int index = i;
            DialogOptionItemView item = new DialogOptionItemView(getContext());
            item.setTitle(options.get(i));
            item.setOnClickListener(v -> {
                // dismiss runs first, so the dialog is already closing when the listener runs, and
                // getTag still returns the tag it was shown with.
                dismiss();
                if (listener != null)
                    listener.onDialogOptionSelected(getTag(), index);
            });
            buttons.addView(item);
        }
        return new DialogBuilder(getContext())
                .setCustomTitle(new DialogTitle(getContext(), title))
                .setMessage(message)
                .setView(buttons)
                .create();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_TITLE, title);
        outState.putString(KEY_MESSAGE, message);
        outState.putStringArrayList(KEY_OPTIONS, options);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public ArrayList<String> getOptions() {
        return options;
    }

    public void setOptions(ArrayList<String> options) {
        this.options = options;
    }

    public Listener getListener() {
        return listener;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }
}
