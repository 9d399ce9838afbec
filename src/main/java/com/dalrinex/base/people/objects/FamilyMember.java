/*
 * Holds one family member and combines its private parts into joined text lines.
 */
package com.dalrinex.base.people.objects;

/**
 * One member of a person's family; id is the people id as text, as a person link carries it.
 */
public class FamilyMember {
    public String id = "0";
    public String name = "";
    public String position = "";
    private String memberStatus = "", gender = "", pictureUrl = "";
    private int age, pictureX, pictureY;

    public int getID() {
        // An id that is not a plain integer, such as "12a" or empty text, gives 0 instead of
        // throwing.
        try {
            return Integer.parseInt(id);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public String getName() { return name; }

    /**
     * Position "Son" with status "Member" gives "Son, Member"; an empty status leaves only the
     * position.
     */
    public String getPositionMemberStatus() { return memberStatus.isEmpty() ? position : position + ", " + memberStatus; }

    /**
     * Age 0 means no age is added: "Male" alone, otherwise something like "Male, 34".
     */
    public String getGenderAge() { return age == 0 ? gender : gender + ", " + age; }

    public String getPictureUrl() { return pictureUrl; }

    public int getPictureX() { return pictureX; }

    public int getPictureY() { return pictureY; }
}
