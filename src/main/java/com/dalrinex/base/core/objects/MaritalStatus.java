/*
 * A marital status option with a placeholder factory that keeps value 0 and an empty code.
 * SystemStore.getMaritalStatus returns a fully blank instance, not this placeholder, when an id is
 * not found.
 */
package com.dalrinex.base.core.objects;

import com.dalrinex.base.core.option.BaseOption;

/** One entry of the server's marital status list. */
public class MaritalStatus extends BaseOption {

    /** The "select" entry that pickers show before a choice is made. */
    public static MaritalStatus createSelectHolder() {
        MaritalStatus holder = new MaritalStatus();
        holder.description = "Select";
        return holder;
    }
}
