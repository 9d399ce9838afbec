/*
 * Keeps a card's rows and buttons together. setButtons wires the buttons and forces display mode,
 * setEditMode switches rows and buttons into editing, and getFieldUpdate, onCancel and
 * onUpdateComplete finish an edit. Rows added after setButtons are not switched until the next
 * mode change.
 */
package com.dalrinex.base.profile.objects;

import android.view.View;
import android.widget.Button;

import com.dalrinex.base.profile.views.ProfileItemBaseView;

import java.util.ArrayList;

/**
 * Runs one card of the profile information screens: its Edit, Save and Cancel buttons and its rows.
 * It starts in display mode, with only Edit visible.
 */
public class ProfileViewGroup {

    public interface Listener {
        void onCancel();
    }

    private final ArrayList<ProfileItemBaseView> views = new ArrayList<>();
    private Listener listener;
    private Button edit, save, cancel;

    public void clear() {
        views.clear();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setButtons(Button edit, Button save, Button cancel) {
        this.edit = edit;
        this.save = save;
        this.cancel = cancel;
        setEditMode(false);
    }

    public void add(ProfileItemBaseView view) {
        // Null views are dropped, so the loops below never meet one.
        if (view != null) views.add(view);
    }

    public void setEditMode() {
        setEditMode(true);
    }

    private void setEditMode(boolean editMode) {
        for (ProfileItemBaseView view : views) view.setEditMode(editMode);
        // Each button is optional: a null one is skipped and the others still switch.
        if (edit != null) edit.setVisibility(editMode ? View.GONE : View.VISIBLE);
        if (save != null) save.setVisibility(editMode ? View.VISIBLE : View.GONE);
        if (cancel != null) cancel.setVisibility(editMode ? View.VISIBLE : View.GONE);
    }

    /**
     * The changed fields only.
     */
    public ArrayList<PersonEditField> getFieldUpdate() {
        // Keeps the order in which rows were added. Rows with no change return null and are left
        // out, so the list may be empty.
        ArrayList<PersonEditField> fields = new ArrayList<>();
        for (ProfileItemBaseView view : views) {
            PersonEditField field = view.getFieldUpdate();
            if (field != null) fields.add(field);
        }
        return fields;
    }

    public void onCancel() {
        for (ProfileItemBaseView view : views) view.onCancel();
        leaveEditMode();
    }

    public void onUpdateComplete() {
        for (ProfileItemBaseView view : views) view.onUpdateComplete();
        leaveEditMode();
    }

    private void leaveEditMode() {
        setEditMode(false);
        // Both cancel and a finished update end here, so the listener's onCancel runs after either
        // one.
        if (listener != null) listener.onCancel();
    }
}
