/*
 * Pairs a profile field kind with the string value entered for it, so edits can be sent as
 * kind/value pairs. The nested Type enum gives each kind a fixed numeric id, a label string
 * resource, an editable flag and the Android input type for its edit box. Type's Serializer lets
 * Gson write a kind as that numeric id instead of its name. getFamilyInvalidateFields gathers the
 * ids of the family address and statement kinds into a list of integers.
 */
package com.dalrinex.base.profile.objects;

import android.text.InputType;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.dalrinex.base.R;

import java.util.ArrayList;

/**
 * Holds one field edit: both members are final and the constructor stores them unchecked, so a
 * null type or value passes straight through to the getters.
 */
public class PersonEditField {

    private final Type type;
    private final String value;

    public PersonEditField(Type type, String value) {
        this.type = type;
        this.value = value;
    }

    /**
     * Ids are given explicitly and run 0 to 65 in declaration order, but getID never uses
     * ordinal(), so reordering constants leaves their serialized ids unchanged while changing an
     * id changes what is sent.
     */
    public enum Type {

        /**
         * UNKNOWN is one of six kinds marked not editable, along with DECEASED_DATE,
         * CUSTODY_ISSUE, TRANSPORT, MEMBER_HERE and ACTIVE_ANOTHER_CHURCH.
         */
        UNKNOWN(0, R.string.unknown, false, InputType.TYPE_CLASS_TEXT),
        TITLE(1, R.string.title, true, InputType.TYPE_CLASS_TEXT),
        FIRST(2, R.string.First_Name, true, InputType.TYPE_CLASS_TEXT),
        MIDDLE(3, R.string.middle_name, true, InputType.TYPE_CLASS_TEXT),
        LAST(4, R.string.LAST_NAME, true, InputType.TYPE_CLASS_TEXT),
        SUFFIX(5, R.string.suffix, true, InputType.TYPE_CLASS_TEXT),
        GOESBY(6, R.string.goes_by, true, InputType.TYPE_CLASS_TEXT),
        ALT_NAME(7, R.string.ALT_NAME, true, InputType.TYPE_CLASS_TEXT),
        FORMER(8, R.string.former_name, true, InputType.TYPE_CLASS_TEXT),
        GENDER(9, R.string.gender, true, InputType.TYPE_CLASS_TEXT),
        MARITAL_STATUS(10, R.string.MARITAL_STATUS, true, InputType.TYPE_CLASS_TEXT),
        BIRTH_DATE(11, R.string.BIRTHDAY, true, InputType.TYPE_CLASS_TEXT),
        WEDDING_DATE(12, R.string.wedding_date, true, InputType.TYPE_CLASS_TEXT),
        DECEASED_DATE(13, R.string.DECEASED_DATE, false, InputType.TYPE_CLASS_TEXT),
        FAMILY_ADDRESS_PRIMARY(14, R.string.primary_addrress, true, InputType.TYPE_CLASS_TEXT),
        FAMILY_ADDRESS1(15, R.string.address, true, InputType.TYPE_CLASS_TEXT),
        FAMILY_ADDRESS2(16, R.string.address_two, true, InputType.TYPE_CLASS_TEXT),
        FAMILY_CITY(17, R.string.city, true, InputType.TYPE_CLASS_TEXT),
        FAMILY_STATE(18, R.string.state, true, InputType.TYPE_CLASS_TEXT),
        /**
         * TYPE_CLASS_NUMBER makes the edit box offer a numeric keyboard for the zip code, as it
         * does for the phone kinds below.
         */
        FAMILY_ZIP(19, R.string.zip, true, InputType.TYPE_CLASS_NUMBER),
        FAMILY_COUNTRY(20, R.string.country, true, InputType.TYPE_CLASS_TEXT),
        /**
         * The personal address kinds reuse the family address label resources, so two kinds can
         * show the same title and only their ids tell them apart.
         */
        PERSONAL_ADDRESS_PRIMARY(21, R.string.primary_addrress, true, InputType.TYPE_CLASS_TEXT),
        PERSONAL_ADDRESS1(22, R.string.address, true, InputType.TYPE_CLASS_TEXT),
        PERSONAL_ADDRESS2(23, R.string.address_two, true, InputType.TYPE_CLASS_TEXT),
        PERSONAL_CITY(24, R.string.city, true, InputType.TYPE_CLASS_TEXT),
        PERSONAL_STATE(25, R.string.state, true, InputType.TYPE_CLASS_TEXT),
        PERSONAL_ZIP(26, R.string.zip, true, InputType.TYPE_CLASS_NUMBER),
        PERSONAL_COUNTRY(27, R.string.country, true, InputType.TYPE_CLASS_TEXT),
        /**
         * The email kinds OR the text class with the email address variation flag, giving a single
         * int that getnputType returns whole.
         */
        PRIMARY_EMAIL(28, R.string.primary_email, true, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS),
        PRIMARY_EMAIL_ACTIVE(29, R.string.primary_email_active, true, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS),
        ALT_EMAIL(30, R.string.ALT_EMAIL, true, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS),
        ALT_EMAIL_ACTIVE(31, R.string.ALT_EMAIL_ACTIVE, true, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS),
        HOME_PHONE(32, R.string.home_phone, true, InputType.TYPE_CLASS_NUMBER),
        WORK_PHONE(33, R.string.work_phone, true, InputType.TYPE_CLASS_NUMBER),
        MOBILE_PHONE(34, R.string.mobile_phone, true, InputType.TYPE_CLASS_NUMBER),
        DO_NOT_CALL(35, R.string.do_not_call, true, InputType.TYPE_CLASS_TEXT),
        DO_NOT_MAIL(36, R.string.do_not_mail, true, InputType.TYPE_CLASS_TEXT),
        DO_NOT_VISIT(37, R.string.do_not_visit, true, InputType.TYPE_CLASS_TEXT),
        DO_NOT_PUBLISH_PHONE(38, R.string.do_not_publish_phones, true, InputType.TYPE_CLASS_TEXT),
        FATHER_NAME(39, R.string.Father_Name, true, InputType.TYPE_CLASS_TEXT),
        MOTHER_NAME(40, R.string.mother_name, true, InputType.TYPE_CLASS_TEXT),
        SHIRT_SIZE(41, R.string.shirt_size, true, InputType.TYPE_CLASS_TEXT),
        EMERGENCY_NAME(42, R.string.Emergency_Name, true, InputType.TYPE_CLASS_TEXT),
        EMERGENCY_PHONE(43, R.string.Emergency_Phone, true, InputType.TYPE_CLASS_NUMBER),
        INTEREST_COACHING(44, R.string.coaching, true, InputType.TYPE_CLASS_TEXT),
        CUSTODY_ISSUE(45, R.string.CUSTODY_ISSUES, false, InputType.TYPE_CLASS_TEXT),
        TRANSPORT(46, R.string.transport, false, InputType.TYPE_CLASS_TEXT),
        MEMBER_HERE(47, R.string.member_here, false, InputType.TYPE_CLASS_TEXT),
        ACTIVE_ANOTHER_CHURCH(48, R.string.ACTIVE_IN_ANOTHER_CHURCH, false, InputType.TYPE_CLASS_TEXT),
        DOCTOR_NAME(49, R.string.doctor_name, true, InputType.TYPE_CLASS_TEXT),
        DOCTOR_PHONE(50, R.string.doctor_phone, true, InputType.TYPE_CLASS_NUMBER),
        INSURANCE_NAME(51, R.string.INSURANCE_NAME, true, InputType.TYPE_CLASS_TEXT),
        INSURANCE_POLICY_NUMBER(52, R.string.INSURANCE_POLICY_NUMBER, true, InputType.TYPE_CLASS_TEXT),
        ALLERGIES(53, R.string.ALLERGIES, true, InputType.TYPE_CLASS_TEXT),
        CAN_GIVE_TYLENOL(54, R.string.tylenol, true, InputType.TYPE_CLASS_TEXT),
        CAN_GIVE_ADVIL(55, R.string.advil, true, InputType.TYPE_CLASS_TEXT),
        CAN_GIVE_ROBITUSSIN(56, R.string.robutussin, true, InputType.TYPE_CLASS_TEXT),
        CAN_GIVE_MAALOX(57, R.string.maalox, true, InputType.TYPE_CLASS_TEXT),
        EMPLOYER(58, R.string.EMPLOYER, true, InputType.TYPE_CLASS_TEXT),
        OCCUPATION(59, R.string.OCCUPATION, true, InputType.TYPE_CLASS_TEXT),
        SCHOOL(60, R.string.school, true, InputType.TYPE_CLASS_TEXT),
        GRADE(61, R.string.grade, true, InputType.TYPE_CLASS_TEXT),
        ELECTRONIC_STATEMENTS(62, R.string.electronic_statements, true, InputType.TYPE_CLASS_TEXT),
        STATEMENT_TYPE(63, R.string.statement_type, true, InputType.TYPE_CLASS_TEXT),
        ENVELOPE_OPTIONS(64, R.string.envelope_option, true, InputType.TYPE_CLASS_TEXT),
        CAMPUS(65, R.string.campus, true, InputType.TYPE_CLASS_TEXT);

        /**
         * Numeric id written to JSON by Serializer and used in the family invalidate list.
         */
        private final int id;
        /**
         * String resource shown as the field's title and in the selection dialog heading.
         */
        private final int resourceID;
        /**
         * When false, ProfileItemOptionView.setEditMode ignores requests to enter edit mode for
         * this kind.
         */
        private final boolean editable;
        /**
         * Android InputType flags for the edit box of this kind.
         */
        private final int inputType;

        Type(int id, int resourceID, boolean editable, int inputType) {
            this.id = id;
            this.resourceID = resourceID;
            this.editable = editable;
            this.inputType = inputType;
        }

        public int getID() {
            return this.id;
        }

        /**
         * Returns the stored flags unchanged, for example TYPE_CLASS_TEXT |
         * TYPE_TEXT_VARIATION_EMAIL_ADDRESS for PRIMARY_EMAIL.
         */
        public int getnputType() {
            return this.inputType;
        }

        public boolean isEditable() {
            return editable;
        }

        public int getStringID() {
            return this.resourceID;
        }

        /**
         * Once registered with Gson for Type, a field of kind FAMILY_ZIP is written as the number
         * 19 rather than the string "FAMILY_ZIP".
         */
        public static class Serializer implements JsonSerializer<Type> {

            @Override
            public JsonElement serialize(Type type, java.lang.reflect.Type typeOfSrc, JsonSerializationContext context) {
                return new JsonPrimitive(type.getID());
            }
        }
    }

    /**
     * Builds a new list on every call holding the nine ids 15 to 20 and 62 to 64;
     * FAMILY_ADDRESS_PRIMARY (14) is not included, and the caller may change the returned list
     * freely.
     */
    public static ArrayList<Integer> getFamilyInvalidateFields() {

        ArrayList<Integer> invalidateIDs = new ArrayList<>();
        invalidateIDs.add(Type.FAMILY_ADDRESS1.getID());
        invalidateIDs.add(Type.FAMILY_ADDRESS2.getID());
        invalidateIDs.add(Type.FAMILY_CITY.getID());
        invalidateIDs.add(Type.FAMILY_STATE.getID());
        invalidateIDs.add(Type.FAMILY_ZIP.getID());
        invalidateIDs.add(Type.FAMILY_COUNTRY.getID());
        invalidateIDs.add(Type.ELECTRONIC_STATEMENTS.getID());
        invalidateIDs.add(Type.STATEMENT_TYPE.getID());
        invalidateIDs.add(Type.ENVELOPE_OPTIONS.getID());

        return invalidateIDs;
    }

    public Type getType() {
        return this.type;
    }

    public String getValue() {
        return this.value;
    }

}
