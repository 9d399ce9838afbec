/*
 * A state option plus a placeholder factory that builds a new instance with value 0, an empty code
 * and the description Select.
 */
package com.dalrinex.base.core.objects;

import com.dalrinex.base.core.option.BaseOption;

/** One entry of the server's state list. */
public class State extends BaseOption {

    /** The "select" entry that pickers show before a choice is made. */
    public static State createSelectHolder() {
        State holder = new State();
        holder.description = "Select";
        return holder;
    }
}
