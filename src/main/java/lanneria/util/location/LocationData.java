/*
 * Holds one location's fields as a serializable value: id, parent id, name, description, alias,
 * create date, type, active flag, and contact and address details. Pairs such as getLocAlias and
 * getAlias, or setPhone and setPhoneno, read and write the same field. Equality uses only the id,
 * ignoring case. validData throws on the first broken rule, and isValidData turns that into a
 * boolean. clone copies only the identity, name, description, alias, parent id and create date.
 */
package lanneria.util.location;

import lanneria.util.ConstantDate;

import java.io.Serializable;

public class LocationData extends lanneria.util.ContactData implements Serializable, Cloneable{

    /**
     * The no-arg constructor uses this id. LocationInfo treats a lone child with this id as a
     * placeholder and drops it when a real child is added.
     */
    final public static String DEFAULT_LOCATION_ID = "L00000";
    /**
     * These two codes are the values isProvisioningLocation and isBillingLocation test m_cType
     * against.
     */
    public static final char TYPE_PROVISIONING = 'P';
    public static final char TYPE_BILLING = 'B';

    private String m_strLocationId;
    private String m_strLocationName;
    private String m_strLocationDescription;
    private String m_strAlias;
    private String m_strParentLocationId;
    private boolean m_bActive;
    private java.util.Date m_dateCreate;
    private char m_cType;
    private String m_strContactPerson;
    private String m_strAddr1;
    private String m_strAddr2;
    private String m_strCity;
    private String m_strState;
    private String m_strPhoneno;
    private String m_strZip;

    /**
     * Limits used by validData. The create-date limit is compared with the length of the date's
     * toString text, not with the date value.
     */
    private static final int LOCATION_NAME_LENGTH = 20;
    private static final int LOCATION_DESC_LENGTH = 255;
    private static final int LOCATION_ALIAS_LENGTH = 3;
    private static final int LOCATION_CREATE_DATE_LENGTH = 10;

    public LocationData() {
            this(DEFAULT_LOCATION_ID);
            m_dateCreate = ConstantDate.DB_DATE;
            m_cType = LocationData.TYPE_BILLING;
    }

    public LocationData(String locationId) {
        m_strLocationId = locationId;
    }

    /**
     * The copy starts from new LocationData(), so its type is billing, its active flag is false
     * and its contact, address and phone fields are null, whatever the source holds. Strings are
     * copied with new String, so the copy holds distinct string objects.
     */
    public Object clone(){

        LocationData obj = new LocationData();
            obj.m_strLocationId   = clone(this.m_strLocationId);
            obj.m_strLocationName = clone(this.m_strLocationName);
            obj.m_strLocationDescription = clone(this.m_strLocationDescription);
            obj.m_strAlias   = clone(this.m_strAlias);
            obj.m_strParentLocationId = clone(this.m_strParentLocationId);
            obj.m_dateCreate = clone(this.m_dateCreate);

            return obj;
    }
    private String clone(String l_strId)
    {
        return (l_strId == null) ? null : new String(l_strId);
    }

    /**
     * The shared DB_DATE instance is handed back as is, so clones keep pointing at that constant.
     * Any other date is copied, so changing the clone's Date does not alter the original.
     */
    private java.util.Date clone(java.util.Date l_date)
    {
        if(l_date == null || l_date.equals(ConstantDate.DB_DATE)){
            //if date is null or the DB default date then return that same object
            return l_date;
        }else{
            //return new date object
            return new java.util.Date(l_date.getTime());
        }
    }
    /**
     * Only the location id counts, compared ignoring case, so ids "l00001" and "L00001" are equal.
     * A null id on this object throws NullPointerException.
     */
    public boolean equals(Object refLocationData){
        boolean boolResultEqual = false;
        if(refLocationData != null && refLocationData instanceof LocationData){
            LocationData refLocData = (LocationData)refLocationData;
            if(m_strLocationId.equalsIgnoreCase(refLocData.getLocationId()))
            {
                boolResultEqual = true;
            }
        }
        return boolResultEqual;
    }

    public boolean getActive() {
        return m_bActive;
    }
    public String getAddr1() {
        return m_strAddr1;
    }
    public String getAddr2() {
        return m_strAddr2;
    }
    public String getAlias() {
        return m_strAlias;
    }
    public String getCity() {
        return m_strCity;
    }
    public String getContactPerson() {
        return m_strContactPerson;
    }
    public java.util.Date getCreateDate() {
        return m_dateCreate;
    }
    public String getDescription() {
        return m_strLocationDescription;
    }
    /**
     * The Loc- and Location- prefixed accessors delegate to getAlias, getCreateDate and
     * getDescription. Either name returns the same field.
     */
    public String getLocAlias() {
        return this.getAlias();
    }
    public java.util.Date getLocationCreateDate() {
        return this.getCreateDate();
    }
    public String getLocationDesc() {
        return this.getDescription();
    }
    public String getLocationId() {
        return m_strLocationId;
    }
    public String getLocationName() {
        return m_strLocationName;
    }
    public char getLocationType() {
        return m_cType;
    }
    public String getParentLocationId() {
        return m_strParentLocationId;
    }
    public String getPhone() {
        return this.getPhoneno();
    }
    public String getPhoneno() {
        return m_strPhoneno;
    }
    public String getState() {
        return m_strState;
    }
    public String getZip() {
        return m_strZip;
    }

    public boolean isBillingLocation() {
        return (getLocationType() == TYPE_BILLING);
    }

    public boolean isProvisioningLocation() {
        return (getLocationType() == TYPE_PROVISIONING);
    }

    /**
     * A location is root when its id equals its parent id exactly, case-sensitive, unlike equals.
     * A null on either side gives false.
     */
    public boolean isRootLocation() {
        String currentId = getLocationId();
        String parentId = getParentLocationId();
        boolean isRoot = false;
        if (currentId != null && parentId != null) {
            isRoot = currentId.equals(parentId);
        }
        return isRoot;
    }

    /**
     * Only InvalidLocationDataException is caught. A NullPointerException from a null field in
     * validData still reaches the caller.
     */
    public boolean isValidData(){
        boolean valid = true;
        try{
            validData();
        }catch(InvalidLocationDataException ex){
            valid = false;
        }

        return valid;
    }

    public void setActive(boolean b) {
        m_bActive = b;
    }
    public void setAddr1(String str) {
        m_strAddr1 = str;
    }
    public void setAddr2(String str) {
        m_strAddr2 = str;
    }
    /**
     * The alias is stored upper-cased, so "abc" becomes "ABC". A null value throws
     * NullPointerException.
     */
    public void setAlias(String value) {
        m_strAlias = value.toUpperCase();
    }
    public void setCity(String str) {
        m_strCity = str;
    }
    public void setContactPerson(String str) {
        m_strContactPerson = str;
    }
    public void setCreateDate(java.util.Date date) {
        m_dateCreate = date;
    }
    public void setDescription(String value) {
        m_strLocationDescription = value;
    }
    public void setLocAlias(String value) {
        this.setAlias(value);
    }
    public void setLocationCreateDate(java.util.Date date) {
        this.setCreateDate(date);
    }
    public void setLocationDesc(String value) {
        this.setDescription(value);
    }
    public void setLocationId(String str) {
        m_strLocationId = str;
    }
    public void setLocationName(String str) {
        m_strLocationName = str;
    }
    public void setLocationType(char c) {
        m_cType = c;
    }

    public void setParentLocationId(String str){
        m_strParentLocationId = str;
    }

    public void setPhone(String value) {
        this.setPhoneno(value);
    }
    public void setPhoneno(String str) {
        m_strPhoneno = str;
    }
    public void setState(String str) {
        m_strState = str;
    }
    public void setZip(String str) {
        m_strZip = str;
    }
    
    /**
     * The output includes only the id and active flag, e.g. " LocationID = L00001 Active = true".
     */
    public String toString() {
        StringBuffer buffer = new StringBuffer(" LocationID = ");
        buffer.append(m_strLocationId).append(" Active = ").append(m_bActive);
        return buffer.toString();
    }

    /**
     * The checks run in a fixed order and stop at the first failure: the untrimmed alias length,
     * then the trimmed lengths of name, description, alias and date text, then the blank checks,
     * and last the parent id. A null name, description, alias, create date or parent id throws
     * NullPointerException instead of InvalidLocationDataException.
     */
    public void validData() throws InvalidLocationDataException
    {
        // This check uses the untrimmed length, so alias "AB  " (4 characters) fails here even
        // though it trims to 2.
        if( ( m_strAlias.length() ) > LOCATION_ALIAS_LENGTH )
        {
            throw new InvalidLocationDataException("Alias cannot be greater than " + LOCATION_ALIAS_LENGTH + " characters");
        }
        //============================== LENGTH VALIDATION ====================================

        if(  ( m_strLocationName.trim().length() ) > LOCATION_NAME_LENGTH )
        {
             throw new InvalidLocationDataException("Location Name cannot be greater than " + LOCATION_NAME_LENGTH + " characters ");
        }
        else if((m_strLocationDescription.trim().length()) > LOCATION_DESC_LENGTH)
        {
              throw new InvalidLocationDataException("Location Description cannot be greater than " + LOCATION_DESC_LENGTH + " characters ");
        }
        else if((m_strAlias.trim().length()) > LOCATION_ALIAS_LENGTH )
        {
              throw new InvalidLocationDataException("Location Alias cannot be greater than " + LOCATION_ALIAS_LENGTH + " characters ");
        }
        else if((m_dateCreate.toString().trim().length()) > LOCATION_CREATE_DATE_LENGTH )
        {
              throw new InvalidLocationDataException("Location Create Date cannot be greater than " + LOCATION_CREATE_DATE_LENGTH + " characters ");
        }

        //============================== EMPTY VALIDATION ===================================

        else if(m_strLocationName.trim().equalsIgnoreCase(""))
        {
            throw new InvalidLocationDataException("Location Name cannot be blank");
        }
        else if(m_strLocationDescription.trim().equalsIgnoreCase(""))
        {
            throw new InvalidLocationDataException("Location Description cannot be blank");
        }
        else if(m_strAlias.trim().equalsIgnoreCase(""))
        {
            throw new InvalidLocationDataException("Location Alias cannot be blank");
        }
        else if(m_dateCreate.toString().trim().equalsIgnoreCase(""))
        {
            throw new InvalidLocationDataException("Location Create Date cannot be blank");
        }
        else if(m_strParentLocationId.trim().equalsIgnoreCase(""))
        {
            throw new InvalidLocationDataException("Parent Location cannot be blank");
        }

    }
}
