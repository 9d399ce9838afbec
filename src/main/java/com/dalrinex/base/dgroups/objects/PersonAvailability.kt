/*
 * Three slot values for one day, from morning to evening.
 */
package com.dalrinex.base.dgroups.objects

import com.dalrinex.base.core.annotations.External

/** One day of a person's availability; a slot above 0 is free. */
class PersonAvailability {
    @External var morning = 0
    @External var afternoon = 0
    @External var evening = 0
}
