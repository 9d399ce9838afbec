/*
 * Adds a factory for the placeholder entry to the plain option; the new entry keeps value 0 and an
 * empty code, and only its description is set.
 */
package com.dalrinex.base.core.objects;

import com.dalrinex.base.core.option.BaseOption;

/** One entry of the server's country list. */
public class Country extends BaseOption {

    /** The "select" entry that pickers show before a choice is made. */
    public static Country createSelectHolder() {
        Country holder = new Country();
        holder.description = "Select";
        return holder;
    }
}
