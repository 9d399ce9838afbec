package com.dalrinex.base.people.objects;

import com.dalrinex.base.involvement.objects.InvolvementPerson;

/**
 * One person's record from FetchPerson / FetchPeople: the same record as InvolvementPerson, which
 * holds all of it.
 */
public class Person extends InvolvementPerson {
}
