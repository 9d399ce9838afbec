/*
 * Shows a relative as a details entry by turning the value and key into a FamilyMember and reusing
 * the base entry's populate for it.
 */
package com.dalrinex.base.people.views;

import android.content.Context;
import android.view.ViewGroup;

import com.dalrinex.base.involvement.view.InvolvementPersonDetailsEntry;
import com.dalrinex.base.people.objects.FamilyMember;

/**
 * A relative's row on a person's record: the value is the text shown, the key the relative's people
 * id, so a tap opens the relative like a family member's row does.
 */
public class PersonDetailsRelative extends InvolvementPersonDetailsEntry {

    public interface PersonDetailsRelativeListener extends PersonDetailEntryListener {
    }

    public PersonDetailsRelative(Context context, ViewGroup parent, PersonDetailsRelativeListener listener, String value, String key) {
        super(context, parent, listener);
        FamilyMember relative = new FamilyMember();
        // The key becomes the member's id text, so a key that is not a number gives people id 0
        // through getID.
        relative.id = key;
        relative.name = value;
        relative.position = "Relative";
        populate(relative);
    }
}
