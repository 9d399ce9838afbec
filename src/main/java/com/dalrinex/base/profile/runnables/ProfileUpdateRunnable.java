/*
 * Sends one person's edited fields to the server and, on success, applies the same values to that
 * person's record in PeopleStore. The constructor serializes the field list with a Gson that uses
 * PersonEditField.Type.Serializer, and posts it in one PERSON_EDIT action tagged with the person
 * id. If the server reports an error, its per-field messages are passed to ProfileUtil, which
 * stores them in PeopleStore for the error dialog. On success each field is written to the stored
 * person. If any field is family-wide, every other family member's cached record is invalidated.
 */
package com.dalrinex.base.profile.runnables;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dalrinex.base.core.ErrorCode;
import com.dalrinex.base.core.Request;
import com.dalrinex.base.core.loaders.LoaderAction;
import com.dalrinex.base.core.loaders.LoaderRunnable;
import com.dalrinex.base.core.message.MobileMessage;
import com.dalrinex.base.people.objects.FamilyMember;
import com.dalrinex.base.people.objects.PersonExtended;
import com.dalrinex.base.people.stores.PeopleStore;
import com.dalrinex.base.profile.objects.PersonEditField;
import com.dalrinex.base.profile.util.ProfileUtil;

import java.util.ArrayList;

/**
 * Saves edited fields of one person and applies them to the stored person. The type is the caller's
 * tag of the edited card (0 campus, 1 general, 2 preferences, 3 dates, ...).
 */
public class ProfileUpdateRunnable extends LoaderRunnable {

    private final int type;
    private final int peopleID;
    /**
     * The list is not copied. The request body is built from it in the constructor, but
     * onActionComplete reads it again, so later changes to the list reach the local update but not
     * the server.
     */
    private final ArrayList<PersonEditField> fields;

    public ProfileUpdateRunnable(int type, int peopleID, ArrayList<PersonEditField> fields) {
        super();
        this.type = type;
        this.peopleID = peopleID;
        this.fields = fields;

        setActionGroup(Request.PERSON_EDIT.getGroup());

        LoaderAction action = new LoaderAction(Request.PERSON_EDIT);
        // each field goes as {"type": <field id>, "value": "..."}
        Gson gson = new GsonBuilder().registerTypeAdapter(PersonEditField.Type.class, new PersonEditField.Type.Serializer()).create();
        action.addFormValue("data", MobileMessage.createWithDataToJSON(peopleID, gson.toJsonTree(fields)));
        addAction(action);
    }

    /**
     * Lets a listener tell which edited card a finished update belongs to.
     */
    public int getType() {
        return type;
    }

    @Override
    protected boolean onBeginProcess() {
        return true;
    }

    @Override
    protected boolean onActionComplete(LoaderAction action) {
        if (!action.hasNoError() || !action.isContentJSON()) {
            action.setError(ErrorCode.NO_DATA.getCode());
            return false;
        }
        MobileMessage message = MobileMessage.createFromContent(action.getContentString());
        if (message.hasError()) {
            action.setError(message.error);
            // The failed reply's data holds the field errors, and storing them here lets a later
            // error dialog list them.
            new ProfileUtil().parseAndUpdateProfileErrors(message.data);
            return false;
        }
        PersonExtended person = PeopleStore.INSTANCE.getPersonExtended(peopleID);
        boolean familyChanged = false;
        for (PersonEditField field : fields) {
            person.updateField(field.getType(), field.getValue());
            // The |= keeps the flag set once any field is on the family list, so a single family
            // field among many edits is enough.
            familyChanged |= PersonEditField.getFamilyInvalidateFields().contains(field.getType().getID());
        }
        // family address and statement settings are shared by the whole family
        if (familyChanged) {
            for (FamilyMember member : person.getFamilyMembers()) {
                // The edited person is skipped because that record was just updated in place
                // above.
                if (member.getID() != peopleID) PeopleStore.INSTANCE.invalidatePersonExtended(member.getID());
            }
        }
        return true;
    }

    @Override
    protected void onEndProcess() {

    }
}
