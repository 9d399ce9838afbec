/*
 * Holds an address's parts as text. Parts are written one at a time through setField and read back
 * singly or as two joined forms that skip empty parts.
 */
package com.dalrinex.base.people.objects;

import android.text.TextUtils;

import com.dalrinex.base.profile.objects.PersonEditField;

/**
 * One postal address of a person or family.
 */
public class Address {
    private String address1 = "", address2 = "", city = "", state = "", zip = "", country = "";
    private boolean primary;

    public String getAddress1() { return address1; }

    public String getAddress2() { return address2; }

    public String getCity() { return city; }

    public String getState() { return state; }

    public String getZip() { return zip; }

    public String getCountry() { return country; }

    public boolean isPrimary() { return primary; }

    /** "address1\naddress2\ncity, state zip", leaving out empty parts. */
    public String getFormatted() {
        // The joins are nested so separators sit only between parts that are present. With
        // address1 "1 Main St", address2 and state empty, city "Ames" and zip "50010", the result
        // is "1 Main St\nAmes 50010".
        return join("\n", address1, address2, join(" ", join(", ", city, state), zip));
    }

    /** The address on one line, as a map search. */
    public String getLinkFormat() {
        return join(" ", address1, address2, city, state, zip, country);
    }

    public void setField(PersonEditField.Type type, String value) {
        switch (type) {
            case FAMILY_ADDRESS1: case PERSONAL_ADDRESS1: address1 = value; break;
            case FAMILY_ADDRESS2: case PERSONAL_ADDRESS2: address2 = value; break;
            case FAMILY_CITY: case PERSONAL_CITY: city = value; break;
            case FAMILY_STATE: case PERSONAL_STATE: state = value; break;
            case FAMILY_ZIP: case PERSONAL_ZIP: zip = value; break;
            case FAMILY_COUNTRY: case PERSONAL_COUNTRY: country = value; break;
            // Only the exact text "1" sets primary; "0", "true", null or any other value clears
            // it.
            case FAMILY_ADDRESS_PRIMARY: case PERSONAL_ADDRESS_PRIMARY: primary = "1".equals(value); break;
            default: break;
        }
    }

    private static String join(String separator, String... parts) {
        StringBuilder b = new StringBuilder();
        for (String part : parts)
            if (!TextUtils.isEmpty(part)) b.append(b.length() > 0 ? separator : "").append(part);
        return b.toString();
    }
}
