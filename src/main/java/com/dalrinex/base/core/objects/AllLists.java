/*
 * A plain holder filled by JSON deserialisation: there are no setters, so each list comes only
 * from the reply's matching key. Each getter returns the stored list itself, so changes made to it
 * show in this object. SystemStore's update methods turn any null list into an empty one.
 */
package com.dalrinex.base.core.objects;

import java.util.ArrayList;

/**
 * The person-form lists of /MobileAPIv2/SystemLists; a list the reply leaves out is null.
 */
public class AllLists {
    private ArrayList<Campus> campuses;
    private ArrayList<Country> countries;
    private ArrayList<MaritalStatus> maritalStatuses;
    private ArrayList<State> states;
    private ArrayList<Titles> titles;

    public ArrayList<Campus> getCampuses() {
        return campuses;
    }

    public ArrayList<Country> getCountries() {
        return countries;
    }

    public ArrayList<MaritalStatus> getMaritalStatuses() {
        return maritalStatuses;
    }

    public ArrayList<State> getStates() {
        return states;
    }

    public ArrayList<Titles> getTitles() {
        return titles;
    }
}
