/*
 * Holds one person's detailed record: addresses and family members keyed by string, a single list
 * of email and phone contacts, relatives, status flags and scalar identity fields. Contact getters
 * scan emailPhone for a type code (1 for phones, 2 for emails) plus a label, and return a fresh
 * empty Contact when nothing matches, so callers never get null. The clearEmpty methods prune in
 * place, so the collection instances callers hold stay the same and keep their order. Freshness
 * comes from lastUpdated, which is set at construction and zeroed by invalidate, so isValid is
 * true only within an hour of construction.
 */
package com.dalrinex.base.involvement.objects;

import com.dalrinex.base.people.objects.Address;
import com.dalrinex.base.people.objects.Contact;
import com.dalrinex.base.people.objects.FamilyMember;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An encapsulation object for people information
 * usually taken from a detailed people search.
 *
 */
public class InvolvementPerson {

    // Standard people information
    public LinkedHashMap<String, Address> addresses = new LinkedHashMap<>();
    /**
     * Phones and emails share this list and are told apart only by Contact.type and label, as the
     * getters below match them.
     */
    public ArrayList<Contact> emailPhone = new ArrayList<>();
    public LinkedHashMap<String, FamilyMember> family = new LinkedHashMap<>();

    // Custom People Format

    public ArrayList<String> getStatusFlags() {
        return statusFlags;
    }

    public void setStatusFlags(ArrayList<String> statusFlags) {
        this.statusFlags = statusFlags;
    }

    /**
     * People id of a relative (as text) to the text shown for them.
     */
    public LinkedHashMap<String, String> relatives = new LinkedHashMap<>();
    public ArrayList<String> statusFlags  = new ArrayList<>();


    /**
     * hasID treats only positive values as a real id.
     */
    private int id = 0; // 0 = invalid
    private int familyID = 0; // Primary people ID for the family

    private String birthday;
    /**
     * transient keeps this timestamp out of Java serialization, so only the in-memory object
     * tracks freshness.
     */
    private transient long lastUpdated = 0;
    private String first = "";
    private String last = "";
    private String suffix = "";
    private String gender = "";
    private int age = 0;
    /**
     * Any positive value counts as deceased in isDeceased and getGenderAgeDeceased.
     */
    private int deceased = 0; // 0 = not deceased
    /**
     * getNonPrimaryAddress only recognises the keys "Family" and "Personal" here.
     */
    private String primaryAddress = ""; // Key of the primary entry in addresses
    private String picture = ""; // Internal Picture Name
    private String pictureUrl = "";
    private byte[] pictureBytes;
    private int pictureX, pictureY;

    private String statusText;
    private int status;

    public InvolvementPerson() {
        // Starts the one-hour validity window checked by isValid.
        lastUpdated = System.currentTimeMillis();
    }

    public int getAddressCount() {
        if (addresses != null) {
            return addresses.size();
        }
        return 0;
    }

    public void removeWorkandHomePhone()
    {
        // Filters into a copy and then refills emailPhone, so the list object stays the same; the
        // empty if-branch drops type 1 entries labelled "Work" or "Home".
        ArrayList<Contact> list = new ArrayList<>();
        for(Contact cell : emailPhone)
        {
            if(( cell.type == 1 && cell.label.equals("Work") )
                    || (cell.type == 1 && cell.label.equals("Home"))) {
            }
            else
            {
                list.add(cell);
            }
        }
        emailPhone.clear();
        emailPhone.addAll(list);
    }

    public void clearEmptyEmailPhone()
    {
        ArrayList<Contact> list = new ArrayList<>();
        if(emailPhone != null)
        {
            for(Contact cell : emailPhone)
            {
                // Keeps only contacts with non-empty info; a cell entry with a number and a work
                // entry with "" leaves just the cell entry.
                if(!cell.info.isEmpty())
                {
                    list.add(cell);
                }
            }
            emailPhone.clear();
            emailPhone.addAll(list);
        }
    }

    public Contact getAltEmail()
    {
        for(Contact cell : emailPhone)
        {
            // Returns the first match, so a duplicate "EMail2" entry later in the list is never
            // returned.
            if(cell.type == 2 && cell.label.equals("EMail2")){
                return cell;
            }

        }
        return new Contact(); // Probably never be applicable
    }

    public Contact getCellPhone()
    {
        for(Contact cell : emailPhone)
        {
            // Same scan as getAltEmail, for type 1 entries labelled "Cell".
            if(cell.type == 1 && cell.label.equals("Cell")){
                return cell;
            }

        }
        return new Contact(); // Probably never be applicable

    }

    public Contact getWorkPhone()
    {
        for(Contact cell : emailPhone)
        {
            if(cell.type == 1 && cell.label.equals("Work")){
                return cell;
            }

        }
        return new Contact(); // Probably never be applicable

    }

    public Contact getHomePhone()
    {
        for(Contact cell : emailPhone)
        {
            if(cell.type == 1 && cell.label.equals("Home")){
                return cell;
            }

        }
        return new Contact(); // Probably never be applicable

    }



    public String getBirthday() {
        return birthday;
    }

    public int getFamilyID() {
        return familyID;
    }

    public String getFirst() {
        return first;
    }

    public String getLast() {
        return last;
    }

    public String getFullName() {
        // With first "Ana", last "Ruiz" and suffix "Jr" this gives "Ana Ruiz, Jr"; a null or empty
        // suffix gives "Ana Ruiz".
        return first + " " + last + (suffix != null && suffix.length() > 0 ? ", " + suffix : "");
    }

    public String getGender() {
        return gender;
    }

    public String getGenderAgeDeceased() {
        // Age 0 is left out: gender "F", age 42 and deceased 1 give "F, 42, Deceased", while age 0
        // gives "F, Deceased".
        String genderAgeDeceased = age == 0 ? gender :  gender + ", " + age;
        if(deceased > 0)
        {
            genderAgeDeceased += ", Deceased";
        }
        return genderAgeDeceased;
    }

    public String getGenderAgeShort()
    {
        return age == 0 ? gender :  gender + ", " + age;
    }

    public String getAgeShort()
    {
        // Concatenating with "" turns the int into text, and age 0 becomes an empty string.
        return age == 0 ? "" : age + "";
    }

    public int getID() {
        return id;
    }

    public String getPicture() {
        return picture;
    }

    public byte[] getPictureBytes() {
        return pictureBytes;
    }

    public void setPictureBytes(byte[] pictureBytes){
        this.pictureBytes = pictureBytes;
    }

    public int getPictureX() {
        return pictureX;
    }

    public int getPictureY() {
        return pictureY;
    }

    public void clearEmptyAddresses() {
        LinkedHashMap<String, Address> map = new LinkedHashMap<>();
        if(addresses != null) {
            for (Map.Entry<String, Address> entry : addresses.entrySet()) {
                // Keeps only addresses whose state is non-empty, copying into a new LinkedHashMap
                // so insertion order survives the refill.
                if (!entry.getValue().getState().isEmpty()) {
                    map.put(entry.getKey(), entry.getValue());
                }
            }
            addresses.clear();
            addresses.putAll(map);
        }
    }

    public String getPrimaryAddress() {
        try {
            // Only a key that exists in addresses is formatted; the catch turns a null anywhere in
            // this chain into "".
            if (addresses != null && primaryAddress != null && addresses.containsKey(primaryAddress)) {
                return addresses.get(primaryAddress).getFormatted();
            }
            // Couldn't load the address! :O
            return "";
        } catch (NullPointerException ex)
        {
            return "";
        }
    }

    public String getNonPrimaryAddress(){
        try {
            if (addresses != null && primaryAddress != null) {
                // Returns whichever of "Family" and "Personal" is not primary; any other key, or a
                // missing entry that throws NullPointerException, gives "".
                if (primaryAddress.equals("Family")) {
                    return addresses.get("Personal").getFormatted();
                } else if (primaryAddress.equals("Personal")) {
                    return addresses.get("Family").getFormatted();
                }
            }
            // Couldn't load the address! :O
            return "";
        } catch (NullPointerException e)
        {
            return "";
        }
    }

    public Contact getPrimaryEmail()
    {
        for(Contact cell : emailPhone)
        {
            if(cell.type == 2 && cell.label.equals("EMail1")){
                return cell;
            }

        }
        return new Contact(); // Probably never be applicable
    }

    public String getStatusText()
    {
        return statusText;
    }

    public boolean hasID()
    {
        return id > 0;
    }

    public boolean hasPicture()
    {
        // Depends only on the bytes, not on the picture name or URL.
        return pictureBytes != null;
    }

    public String getPictureUrl()
    {
        return pictureUrl;
    }





    // Invalidation
    public void invalidate()
    {
        // Nothing else here resets lastUpdated, so after this isValid stays false for the life of
        // the object.
        lastUpdated = 0;
    }

    public boolean isDeceased()
    {
        return deceased > 0;
    }

    public boolean isValid() {

        // 3600000 ms is one hour; an object built 59 minutes ago is valid and one built 61 minutes
        // ago is not.
        return System.currentTimeMillis() - lastUpdated < 3600000; // Valid for one hour
    }

    public void clearEmptyFamilyMembers() {
        LinkedHashMap<String, FamilyMember> map = new LinkedHashMap<>();
        if(family != null) {
            for (Map.Entry<String, FamilyMember> entry : family.entrySet()) {
                // Family members with an empty name are dropped, and the remaining ones keep their
                // order.
                if (!entry.getValue().name.isEmpty()) {
                    map.put(entry.getKey(), entry.getValue());
                }
            }
            family.clear();
            family.putAll(map);
        }
    }

    public void clearEmptyRelatives()
    {
        if(relatives != null) {
            // removeIf on the values view deletes the whole map entry whose shown text is empty.
            relatives.values().removeIf(""::equals);
        }
    }

}
