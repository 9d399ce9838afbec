/*
 * Holds one person's full profile record (names, dates, contact details, addresses, family links,
 * picture and registration and giving preferences) and exposes it through getters that often turn
 * stored int flags into booleans or format dates as text. Edits come back through updateField,
 * which maps each PersonEditField.Type to one field and parses numeric values from strings. A
 * timestamp set by setValid and cleared by invalidate lets isValid treat the record as fresh for
 * one hour. The picture arrives as Base64 text and is decoded to bytes on first request, then
 * kept.
 */
package com.dalrinex.base.people.objects;

import android.util.Base64;

import com.dalrinex.base.core.helpers.DateTimeHelper;
import com.dalrinex.base.core.stores.SystemStore;
import com.dalrinex.base.profile.objects.PersonEditField;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;

public class PersonExtended {

    /**
     * Starts as an empty list, so getRoles returns a non-null list unless setRoles is given null.
     */
    private ArrayList<String> roles = new ArrayList<>();

    /**
     * Returns the stored list itself, so changes made by the caller change this object's roles.
     */
    public ArrayList<String> getRoles() {
        return roles;
    }

    /**
     * Keeps the passed reference rather than a copy; later changes to the caller's list show up
     * here.
     */
    public void setRoles(ArrayList<String> roles) {
        this.roles = roles;
    }

    private int id = 0;
    private int familyID = 0;
    /**
     * Time in epoch milliseconds of the last setValid call; 0 means never set or invalidated.
     * Marked transient so Java serialization leaves it out and it comes back as 0, making a
     * restored object read as not valid.
     */
    private transient long updated = 0L;
    private int campusID = 0;

    private String title = "";
    private String first = "";
    private String middle = "";
    private String last = "";
    private String suffix = "";
    private String goesBy = "";
    private String alt = "";
    private String former = "";

    private int genderID = 0;
    private String genderText = "";
    private int maritalStatusID = 0;
    private String maritalStatusText = "";
    /**
     * Int flags: hasBirthday, hasWeddingDate and isDeceased gate whether the matching date is
     * shown as text, independent of whether the Date itself is null.
     */
    private int hasBirthday = 0;
    private Date birthdayDate;
    private int age = -1;
    private int hasWeddingDate = 0;
    private Date weddingDate;
    private int isDeceased = 0;
    private Date deceasedDate;
    private int statusID = 0;
    private String statusText = "";

    /**
     * The active flags are read with == 1, while the do-not flags below are read with > 0, so a
     * stored 2 counts as true only for the do-not flags.
     */
    private String primaryEmail = "";
    private int primaryEmailActive = 0;
    private String altEmail = "";
    private int altEmailActive = 0;
    private String homePhone = "";
    private String workPhone = "";
    private String mobilePhone = "";
    private int doNotCall = 0;
    private int doNotMail = 0;
    private int doNotVisit = 0;
    private int doNotPublishPhones = 0;

    private String occupation = "";
    private String employer = "";
    private String school = "";
    private String grade = "";

    /**
     * Both addresses start as empty objects, so the address getters below can call into them
     * without a null check unless replaced.
     */
    private Address familyAddress = new Address();
    private Address personalAddress = new Address();

    private ArrayList<FamilyMember> familyMembers = new ArrayList<FamilyMember>();
    /**
     * LinkedHashMap keeps entries in insertion order when iterated.
     */
    private LinkedHashMap<Integer, String> relatedFamily = new LinkedHashMap<Integer, String>();

    /**
     * pictureData is Base64 text; getPictureBytes decodes it into pictureBytes on first use.
     */
    private String pictureData = "";
    private String pictureUrl = "";
    private int pictureX = 0;
    private int pictureY = 0;

    /**
     * Registration answers; the int fields are flags that the getters below read as true when
     * greater than 0.
     */
    private String regFatherName = "";
    private String regMotherName = "";
    private String regShirtSize = "";
    private String regEmergencyName = "";
    private String regEmergencyPhone = "";
    private int regCustodyIssue = 0;
    private int regTransport = 0;
    private int regCoaching = 0;
    private int regMemberHere = 0;
    private int regActiveAnotherChurch = 0;
    private String regDoctor = "";
    private String regDoctorPhone = "";
    private String regHealthInsurance = "";
    private String regPolicyNumber = "";
    private String regAllergies = "";
    private int regTylenol = 0;
    private int regAdvil = 0;
    private int regRobitussin = 0;
    private int regMaalox = 0;

    private int electronicStatement = 0;
    private int statementType = 0;
    private int envelopeOption = 0;

    /**
     * True for any positive stored value, false for 0 or a negative one.
     */
    public boolean getAdvil() {
        return regAdvil > 0;
    }

    public String getAllergies() {
        return regAllergies;
    }

    public String getAltEmail() {
        return altEmail;
    }

    /**
     * Only exactly 1 counts as active; 2 or -1 read as false.
     */
    public boolean getAltEmailActive() {
        return altEmailActive == 1;
    }

    public String getAltName() {
        return alt;
    }

    public boolean getAnotherChurch() {
        return regActiveAnotherChurch > 0;
    }

    /**
     * Needs both the flag set and a non-null date; otherwise returns an empty string, never null.
     */
    public String getBirthday() {
        if (hasBirthday > 0 && birthdayDate != null) {
            return DateTimeHelper.INSTANCE.getShortDate(birthdayDate);
        } else {
            return "";
        }
    }

    public Date getBirthdayDate() {
        return birthdayDate;
    }

    public int getCampusID() {
        return campusID;
    }

    public boolean getCoaching() {
        return regCoaching > 0;
    }

    public boolean getCustodyIssue() {
        return regCustodyIssue > 0;
    }

    public Date getDeceasedDate() {
        return deceasedDate;
    }

    /**
     * Same rule as getBirthday: isDeceased must be positive and deceasedDate non-null, else an
     * empty string.
     */
    public String getDeceasedDateText() {
        if (isDeceased > 0 && deceasedDate != null) {
            return DateTimeHelper.INSTANCE.getShortDate(deceasedDate);
        } else {
            return "";
        }
    }

    public boolean getDoNotCall() {
        return doNotCall > 0;
    }

    public boolean getDoNotMail() {
        return doNotMail > 0;
    }

    public boolean getDoNotPublishPhones() {
        return doNotPublishPhones > 0;
    }

    public boolean getDoNotVisit() {
        return doNotVisit > 0;
    }

    public String getDoctorName() {
        return regDoctor;
    }

    public String getDoctorPhone() {
        return regDoctorPhone;
    }

    public boolean getElectronicStatements() {
        return electronicStatement > 0;
    }

    public String getEmergencyName() {
        return regEmergencyName;
    }

    public String getEmergencyPhone() {
        return regEmergencyPhone;
    }

    public String getEmployer() {
        return employer;
    }

    public int getEnvelopeOption() {
        return envelopeOption;
    }

    /**
     * Address getters pass straight through to the family or personal Address object; no values
     * are stored here.
     */
    public String getFamilyAddress1() {
        return familyAddress.getAddress1();
    }

    public String getFamilyAddress2() {
        return familyAddress.getAddress2();
    }

    public boolean getFamilyAddressPrimary() {
        return familyAddress.isPrimary();
    }

    public String getFamilyCity() {
        return familyAddress.getCity();
    }

    public String getFamilyCountry() {
        return familyAddress.getCountry();
    }

    /**
     * Throws IndexOutOfBoundsException for an index below 0 or not less than getFamilyMemberCount.
     */
    public FamilyMember getFamilyMember(int index) {
        return familyMembers.get(index);
    }

    public int getFamilyMemberCount() {
        return familyMembers.size();
    }

    public ArrayList<FamilyMember> getFamilyMembers() {
        return familyMembers;
    }

    public String getFamilyState() {
        return familyAddress.getState();
    }

    public String getFamilyZip() {
        return familyAddress.getZip();
    }

    public String getFather() {
        return regFatherName;
    }

    public String getFirst() {
        return first;
    }

    public String getFormerName() {
        return former;
    }

    /**
     * Uses goesBy when it is non-null and non-empty, otherwise first, then a space and last, then
     * ", suffix" only when suffix is non-empty. Example: goesBy "Al", first "Alan", last "Lee",
     * suffix "III" gives "Al Lee, III"; with goesBy "" and suffix "" it gives "Alan Lee".
     */
    public String getFullName() {
        return ((goesBy != null && goesBy.length() > 0) ? goesBy : first) + " " + last + ((suffix != null && suffix.length() > 0) ? ", " + suffix : "");
    }

    public int getGenderID() {
        return genderID;
    }

    public String getGoesBy() {
        return goesBy;
    }

    public String getGrade() {
        return grade;
    }

    public String getHomePhone() {
        return homePhone;
    }

    public int getID() {
        return id;
    }

    public String getInsurance() {
        return regHealthInsurance;
    }

    public String getLast() {
        return last;
    }

    public boolean getMaalox() {
        return regMaalox > 0;
    }

    public int getMaritalStatusID() {
        return maritalStatusID;
    }

    public boolean getMemberHere() {
        return regMemberHere > 0;
    }

    public String getMiddle() {
        return middle;
    }

    public String getMobilePhone() {
        return mobilePhone;
    }

    public String getMother() {
        return regMotherName;
    }

    public String getOccupation() {
        return occupation;
    }

    public String getPersonalAddress1() {
        return personalAddress.getAddress1();
    }

    public String getPersonalAddress2() {
        return personalAddress.getAddress2();
    }

    public boolean getPersonalAddressPrimary() {
        return personalAddress.isPrimary();
    }

    public String getPersonalCity() {
        return personalAddress.getCity();
    }

    public String getPersonalCountry() {
        return personalAddress.getCountry();
    }

    public String getPersonalState() {
        return personalAddress.getState();
    }

    public String getPersonalZip() {
        return personalAddress.getZip();
    }

    /**
     * Cache for the decoded picture; null until getPictureBytes first runs.
     */
    private byte[] pictureBytes;

    /**
     * Decodes pictureData once with Base64.DEFAULT and returns the same array on later calls, so
     * callers share one array. Base64.decode throws IllegalArgumentException on bad padding, and
     * nothing is cached in that case.
     */
    public byte[] getPictureBytes() {
        if (pictureBytes == null) {
            pictureBytes = Base64.decode(pictureData, Base64.DEFAULT);
        }
        return pictureBytes;
    }

    public String getPictureData() {
        return this.pictureData;
    }


    public String getPictureUrl() {
        return pictureUrl;
    }

    public int getPictureX() {
        return pictureX;
    }

    public int getPictureY() {
        return pictureY;
    }

    public String getPolicyNumber() {
        return regPolicyNumber;
    }

    public String getPrimaryEmail() {
        return primaryEmail;
    }

    /**
     * Same == 1 rule as getAltEmailActive.
     */
    public boolean getPrimaryEmailActive() {
        return primaryEmailActive == 1;
    }

    public boolean getRobitussin() {
        return regRobitussin > 0;
    }

    public String getSchool() {
        return school;
    }

    public String getShirtSize() {
        return regShirtSize;
    }

    public int getStatementType() {
        return statementType;
    }

    public String getSuffix() {
        return suffix;
    }

    public String getTitle() {
        return title;
    }

    public boolean getTransport() {
        return regTransport > 0;
    }

    public boolean getTylenol() {
        return regTylenol > 0;
    }

    public Date getWeddingDate() {
        return weddingDate;
    }

    /**
     * Returns the short date only when hasWeddingDate is positive and weddingDate is non-null,
     * else an empty string.
     */
    public String getWeddingDateText() {
        if (hasWeddingDate > 0 && weddingDate != null) {
            return DateTimeHelper.INSTANCE.getShortDate(weddingDate);
        } else {
            return "";
        }
    }

    public String getWorkPhone() {
        return workPhone;
    }

    /**
     * True only for a non-null, non-empty pictureData; getPictureBytes can still be called when
     * this is false.
     */
    public boolean hasPicture() {
        return pictureData != null && pictureData.length() != 0;
    }

    /**
     * Setting updated to 0 makes isValid false, because the current time minus 0 is far above one
     * hour.
     */
    public void invalidate() {
        this.updated = 0;
    }

    /**
     * 3600000 ms is one hour. Example: after setValid at time T, this returns true up to T +
     * 3599999 and false from T + 3600000 on. A new object also starts with updated at 0 and so
     * reads as not valid.
     */
    public boolean isValid() {
        return (System.currentTimeMillis() - this.updated) < 3600000;
    }

    /**
     * Call after loading or refreshing the record so isValid reports it as fresh for the next
     * hour.
     */
    public void setValid() {
        this.updated = System.currentTimeMillis();
    }

    /**
     * Applies one edited value, given as a string, to the field that the type names. Numeric types
     * go through Integer.parseInt, which throws NumberFormatException for null or non-numeric text
     * and leaves that field unchanged.
     */
    public void updateField(PersonEditField.Type field, String value) {

        // There is no default branch, so a type not listed here changes nothing and raises no
        // error.
        switch (field) {
            case TITLE:
                title = value;
                break;
            case FIRST:
                first = value;
                break;
            case MIDDLE:
                middle = value;
                break;
            case LAST:
                last = value;
                break;
            case SUFFIX:
                suffix = value;
                break;
            case GOESBY:
                goesBy = value;
                break;
            case ALT_NAME:
                alt = value;
                break;
            case FORMER:
                former = value;
                break;
            // The ID is stored first and then used to look up its description in SystemStore, so
            // both genderText and genderID follow the new value.
            case GENDER:
                genderID = Integer.parseInt(value);
                genderText = SystemStore.getGender(genderID).getDescription();
                break;
            case MARITAL_STATUS:
                maritalStatusID = Integer.parseInt(value);
                maritalStatusText = SystemStore.getMaritalStatus(maritalStatusID).description;
                break;
            // The flag is set to 1 before parsing, so if getTouchPointDate yields null the flag
            // stays on but getBirthday still returns an empty string because it also checks the
            // date.
            case BIRTH_DATE:
                hasBirthday = 1;
                birthdayDate = DateTimeHelper.INSTANCE.getTouchPointDate(value);
                break;
            case WEDDING_DATE:
                hasWeddingDate = 1;
                weddingDate = DateTimeHelper.INSTANCE.getTouchPointDate(value);
                break;
            case DECEASED_DATE:
                isDeceased = 1;
                deceasedDate = DateTimeHelper.INSTANCE.getTouchPointDate(value);
                break;
            // These pass the type through unchanged, leaving the Address object to decide which of
            // its fields the type selects.
            case FAMILY_ADDRESS1:
            case FAMILY_ADDRESS2:
            case FAMILY_CITY:
            case FAMILY_STATE:
            case FAMILY_ZIP:
            case FAMILY_COUNTRY:
                familyAddress.setField(field, value);
                break;
            // Whatever primary value the family address gets, the personal address is passed "0"
            // under the same FAMILY_ADDRESS_PRIMARY type, so only the family side can be left
            // marked primary by this call.
            case FAMILY_ADDRESS_PRIMARY:
                familyAddress.setField(field, value);
                personalAddress.setField(field, "0");
                break;
            case PERSONAL_ADDRESS1:
            case PERSONAL_ADDRESS2:
            case PERSONAL_CITY:
            case PERSONAL_STATE:
            case PERSONAL_ZIP:
            case PERSONAL_COUNTRY:
                personalAddress.setField(field, value);
                break;
            // The mirror of the family case: the family address is passed "0" under the
            // PERSONAL_ADDRESS_PRIMARY type.
            case PERSONAL_ADDRESS_PRIMARY:
                personalAddress.setField(field, value);
                familyAddress.setField(field, "0");
                break;
            case PRIMARY_EMAIL:
                primaryEmail = value;
                break;
            // Stored as parsed; getPrimaryEmailActive later treats only 1 as active.
            case PRIMARY_EMAIL_ACTIVE:
                primaryEmailActive = Integer.parseInt(value);
                break;
            case ALT_EMAIL:
                altEmail = value;
                break;
            case ALT_EMAIL_ACTIVE:
                altEmailActive = Integer.parseInt(value);
                break;
            case HOME_PHONE:
                homePhone = value;
                break;
            case MOBILE_PHONE:
                mobilePhone = value;
                break;
            case WORK_PHONE:
                workPhone = value;
                break;
            // Any integer is stored; the getters treat every positive value as true.
            case DO_NOT_CALL:
                doNotCall = Integer.parseInt(value);
                break;
            case DO_NOT_MAIL:
                doNotMail = Integer.parseInt(value);
                break;
            case DO_NOT_VISIT:
                doNotVisit = Integer.parseInt(value);
                break;
            case DO_NOT_PUBLISH_PHONE:
                doNotPublishPhones = Integer.parseInt(value);
                break;
            case SHIRT_SIZE:
                regShirtSize = value;
                break;
            case FATHER_NAME:
                regFatherName = value;
                break;
            case MOTHER_NAME:
                regMotherName = value;
                break;
            case EMERGENCY_NAME:
                regEmergencyName = value;
                break;
            case EMERGENCY_PHONE:
                regEmergencyPhone = value;
                break;
            case INTEREST_COACHING:
                regCoaching = Integer.parseInt(value);
                break;
            case DOCTOR_NAME:
                regDoctor = value;
                break;
            case DOCTOR_PHONE:
                regDoctorPhone = value;
                break;
            case INSURANCE_NAME:
                regHealthInsurance = value;
                break;
            case INSURANCE_POLICY_NUMBER:
                regPolicyNumber = value;
                break;
            case ALLERGIES:
                regAllergies = value;
                break;
            // Stored as parsed ints and read back as booleans by the getters, where any value
            // above 0 counts as permission.
            case CAN_GIVE_TYLENOL:
                regTylenol = Integer.parseInt(value);
                break;
            case CAN_GIVE_ADVIL:
                regAdvil = Integer.parseInt(value);
                break;
            case CAN_GIVE_ROBITUSSIN:
                regRobitussin = Integer.parseInt(value);
                break;
            case CAN_GIVE_MAALOX:
                regMaalox = Integer.parseInt(value);
                break;
            case EMPLOYER:
                employer = value;
                break;
            case OCCUPATION:
                occupation = value;
                break;
            case SCHOOL:
                school = value;
                break;
            case GRADE:
                grade = value;
                break;
            case ELECTRONIC_STATEMENTS:
                electronicStatement = Integer.parseInt(value);
                break;
            case STATEMENT_TYPE:
                statementType = Integer.parseInt(value);
                break;
            case ENVELOPE_OPTIONS:
                envelopeOption = Integer.parseInt(value);
                break;
            // Non-numeric text throws before campusID changes, so the old campus is kept.
            case CAMPUS:
                campusID = Integer.parseInt(value);
                break;
        }
    }

}
