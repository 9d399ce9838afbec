/*
 * The fields are filled by JSON deserialisation, and only roles has a setter. The roles list
 * starts empty, but a reply or setRoles can make it null, and both role methods allow for that.
 */
package com.dalrinex.base.core.objects;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in user as the server's Authenticate reply describes it (JSON keys = field names).
 */
public class User {
    private int userID;
    private int peopleID;
    private int campusID;
    private String userName = "";
    private ArrayList<String> roles = new ArrayList<>();

    public int getUserID() {
        return userID;
    }

    public int getPeopleID() {
        return peopleID;
    }

    public int getCampusID() {
        return campusID;
    }

    public String getUserName() {
        return userName;
    }

    public ArrayList<String> getRoles() {
        return roles;
    }

    public void setRoles(ArrayList<String> roles) {
        this.roles = roles;
    }

    /**
     * Joins the roles with a comma and a space; e.g. [Admin, Edit] gives "Admin, Edit". A null
     * list gives an empty string.
     */
    public String getRoleList() {
        return roles == null ? "" : TextUtils.join(", ", roles);
    }

    /**
     * An empty requirement passes when roles exists, but a null roles list always fails.
     */
    public boolean hasAllRoles(List<String> required) {
        return roles != null && roles.containsAll(required);
    }
}
