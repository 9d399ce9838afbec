/*
 * Plain data holder with public fields: type is 0, and label and info are empty until set.
 */
package com.dalrinex.base.people.objects;

/**
 * One phone (type 1) or e-mail (type 2) entry, labelled "Cell", "Home", "Work", "EMail1" or "EMail2".
 */
public class Contact {
    public int type;
    public String label = "";
    public String info = "";
}
