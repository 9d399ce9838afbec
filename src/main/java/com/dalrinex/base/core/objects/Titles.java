/*
 * A title option plus a placeholder factory; the placeholder keeps value 0 and an empty code, and
 * only its description is set.
 */
package com.dalrinex.base.core.objects;

import com.dalrinex.base.core.option.BaseOption;

/** One entry of the server's titles list. */
public class Titles extends BaseOption {

    /** The "select" entry that pickers show before a choice is made. */
    public static Titles createSelectHolder() {
        Titles holder = new Titles();
        holder.description = "Select";
        return holder;
    }
}
