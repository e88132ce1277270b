/*
 * Holds a contact's name, number and photo string, set in the constructor and read through
 * getters; there are no setters, though the fields are package-visible.
 */
package com.quaranor.gesturedetect.rs.classes;

public class ContactsData {
    String contactName, contactNum, contactPhoto;

    public ContactsData(String name, String num, String photo) {
        this.contactName = name;
        this.contactNum = num;
        this.contactPhoto = photo;
    }

    public String getContactName() {
        return this.contactName;
    }

    public String getContactNum() {
        return this.contactNum;
    }

    public String getContactPhoto() {
        return this.contactPhoto;
    }
}
