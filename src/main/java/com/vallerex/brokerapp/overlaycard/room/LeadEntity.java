/*
 * Holds one lead's contact details, demand details and property-sharing details, and carries them
 * between Android components as a Parcelable. writeToParcel writes every field in a fixed order,
 * and the Parcel constructor reads them back in that same order, so the two must always change
 * together. Null values are written as placeholders: an empty string, an empty list, 0, false or
 * Constants.DEFAULT_VALUE_INT. A lead that goes through a parcel therefore comes back with those
 * values in place of nulls. The rent and buy shared-property ids are stored as comma-separated
 * strings, and the list-based accessors convert them through Util.
 */
package com.vallerex.brokerapp.overlaycard.room;

import android.os.Parcel;
import android.os.Parcelable;

import com.vallerex.brokerapp.util.Constants;
import com.vallerex.brokerapp.util.Util;

import java.util.ArrayList;
import java.util.List;

public class LeadEntity implements Parcelable {

    /**
     * Returns 0 because none of the written fields is a file descriptor, so no special-contents
     * flag is needed.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Field order here must match the reads in LeadEntity(Parcel) exactly. Adding, removing or
     * reordering one write without the same change there shifts every later read onto the wrong
     * value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null string is written as "" instead of null. For example, a lead with no
        // leadDemandUserId is rebuilt with "", so a null check after unparcelling no longer
        // detects the missing value.
        if(this.leadDemandUserId != null)
            dest.writeString(this.leadDemandUserId);
        else
            dest.writeString("");

        if(this.projectName != null)
            dest.writeString(this.projectName);
        else
            dest.writeString("");

        if(this.phoneNumber != null)
            dest.writeString(this.phoneNumber);
        else
            dest.writeString("");

        if(this.name != null)
            dest.writeString(this.name);
        else
            dest.writeString("");

        if(this.serviceTypeGroup != null)
            dest.writeString(this.serviceTypeGroup);
        else
            dest.writeString("");

        if(this.id != null)
            dest.writeString(this.id);
        else
            dest.writeString("");

        if(this.buildingName != null)
            dest.writeString(this.buildingName);
        else
            dest.writeString("");

        if(this.aggMinPrice != null)
            dest.writeString(this.aggMinPrice);
        else
            dest.writeString("");

        // A null list is written as an empty list, so createStringArrayList in the constructor
        // returns an empty list rather than null.
        if(this.aggApartmentTypeIds != null)
            dest.writeStringList(this.aggApartmentTypeIds);
        else
            dest.writeStringList(new ArrayList<String>());

        if(this.aggMaxPrice != null)
            dest.writeString(this.aggMaxPrice);
        else
            dest.writeString("");

        if(this.localityName != null)
            dest.writeString(this.localityName);
        else
            dest.writeString("");

        if(this.number != null)
            dest.writeString(this.number);
        else
            dest.writeString("");


        // createdAt is a primitive long, so unlike the boxed fields it needs no null check.
        dest.writeLong(this.createdAt);

        // writeValue stores a type tag with the value, and the constructor's readValue followed by
        // a cast to Integer relies on that tag. A null furnishTypeId is replaced with
        // Constants.DEFAULT_VALUE_INT, so it is never rebuilt as null.
        if(this.furnishTypeId != null)
            dest.writeValue(this.furnishTypeId);
        else
            dest.writeValue(Constants.DEFAULT_VALUE_INT);

        if(this.userPhoneId != null)
            dest.writeString(this.userPhoneId);
        else
            dest.writeString("");

        // The Boolean is packed into one byte, 1 for true and 0 otherwise, so a null isBlocked is
        // rebuilt as false.
        if(this.isBlocked != null)
            dest.writeByte((byte) (this.isBlocked ? 1 : 0));
        else
            dest.writeByte((byte) (0 ));

        if(this.sharedPropertiesIdsRent != null)
            dest.writeString(this.sharedPropertiesIdsRent);
        else
            dest.writeString("");

        if(this.sharedPropertiesIdsBuy != null)
            dest.writeString(this.sharedPropertiesIdsBuy);
        else
            dest.writeString("");

        // Null timestamps are written as 0, which matches the initial value the two timestamp
        // fields are given.
        if(this.lastPropertySharedTimestampRent != null)
            dest.writeLong(this.lastPropertySharedTimestampRent);
        else
            dest.writeLong(0);

        if(this.lastPropertySharedTimestampBuy != null)
            dest.writeLong(this.lastPropertySharedTimestampBuy);
        else
            dest.writeLong(0);

        // Both SMS counts go through writeValue with 0 in place of null. This guarantees the
        // constructor's last two readValue calls receive an Integer.
        if (this.missedCallSmsCount != null) {
            dest.writeValue(this.missedCallSmsCount);
        } else {
            dest.writeValue(0);
        }

        if (this.matchingPropertiesSmsCount != null) {
            dest.writeValue(this.matchingPropertiesSmsCount);
        } else {
            dest.writeValue(0);
        }

    }


    /**
     * Android calls createFromParcel to rebuild a LeadEntity through the protected Parcel
     * constructor, and calls newArray when it needs an array of them.
     */
    public static final Creator<LeadEntity> CREATOR = new Creator<LeadEntity>() {
        @Override
        public LeadEntity createFromParcel(Parcel in) {
            return new LeadEntity(in);
        }

        @Override
        public LeadEntity[] newArray(int size) {
            return new LeadEntity[size];
        }
    };


    /**
     * Both SMS counts start at 0 rather than null, so a new lead reports zero for each until they
     * are set.
     */
    public LeadEntity() {
        this.missedCallSmsCount = 0;
        this.matchingPropertiesSmsCount = 0;
    }

    /**
     * Reads each value in the order writeToParcel wrote it. The two zero counts set first are then
     * overwritten by the final two reads.
     */
    protected LeadEntity(Parcel in) {
        this.missedCallSmsCount = 0;
        this.matchingPropertiesSmsCount = 0;
        this.leadDemandUserId = in.readString();
        this.projectName = in.readString();
        this.phoneNumber = in.readString();
        this.name = in.readString();
        this.serviceTypeGroup = in.readString();
        this.id = in.readString();
        this.buildingName = in.readString();
        this.aggMinPrice = in.readString();
        this.aggApartmentTypeIds = in.createStringArrayList();
        this.aggMaxPrice = in.readString();
        this.localityName = in.readString();
        this.number = in.readString();
        this.createdAt = in.readLong();
        this.furnishTypeId = (Integer) in.readValue(Integer.class.getClassLoader());
        this.userPhoneId = in.readString();
        this.isBlocked = in.readByte() != 0;
        this.sharedPropertiesIdsRent = in.readString();
        this.sharedPropertiesIdsBuy = in.readString();
        this.lastPropertySharedTimestampRent = in.readLong();
        this.lastPropertySharedTimestampBuy = in.readLong();
        this.missedCallSmsCount = (Integer) in.readValue(Integer.class.getClassLoader());
        this.matchingPropertiesSmsCount = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    private String leadDemandUserId;
    private Integer missedCallSmsCount;
    private Integer matchingPropertiesSmsCount;
    private String projectName;
    private String phoneNumber;
    private String name;
    private String serviceTypeGroup;
    private String id;
    private String buildingName;
    private String aggMinPrice;
    /**
     * This is the only list-valued field, and it is parcelled with writeStringList and
     * createStringArrayList.
     */
    private List<String> aggApartmentTypeIds;
    private String aggMaxPrice;
    private String localityName;
    private String number;
    private long createdAt;
    private Integer furnishTypeId;
    private String userPhoneId;
    private Boolean isBlocked;
    /**
     * Holds ids as one comma-separated string. setSharedMatchingPropertiesIdsRent and
     * getSharedMatchingPropertyIdsRent read and write this field as a list.
     */
    private String sharedPropertiesIdsRent;
    private String sharedPropertiesIdsBuy;
    /**
     * Starts at 0 so the getter returns 0 rather than null for a lead that has never had a share
     * time set.
     */
    private Long lastPropertySharedTimestampRent = Long.valueOf(0);
    private Long lastPropertySharedTimestampBuy = Long.valueOf(0);

    public String getLeadDemandUserId() {
        return leadDemandUserId;
    }

    public void setLeadDemandUserId(String leadDemandUserId) {
        this.leadDemandUserId = leadDemandUserId;
    }

    public Integer getMissedCallSmsCount() {
        return missedCallSmsCount;
    }

    public void setMissedCallSmsCount(Integer missedCallSmsCount) {
        this.missedCallSmsCount = missedCallSmsCount;
    }

    public Integer getMatchingPropertiesSmsCount() {
        return matchingPropertiesSmsCount;
    }

    public void setMatchingPropertiesSmsCount(Integer matchingPropertiesSmsCount) {
        this.matchingPropertiesSmsCount = matchingPropertiesSmsCount;
    }



    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getServiceTypeGroup() {
        return serviceTypeGroup;
    }

    public void setServiceTypeGroup(String serviceTypeGroup) {
        this.serviceTypeGroup = serviceTypeGroup;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBuildingName() {
        return buildingName;
    }

    public void setBuildingName(String buildingName) {
        this.buildingName = buildingName;
    }

    public String getAggMinPrice() {
        return aggMinPrice;
    }

    public void setAggMinPrice(String aggMinPrice) {
        this.aggMinPrice = aggMinPrice;
    }

    public String getAggMaxPrice() {
        return aggMaxPrice;
    }

    public void setAggMaxPrice(String aggMaxPrice) {
        this.aggMaxPrice = aggMaxPrice;
    }

    public String getLocalityName() {
        return localityName;
    }

    public void setLocalityName(String localityName) {
        this.localityName = localityName;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public Boolean getIsBlocked() {
        return isBlocked;
    }

    public void setIsBlocked(Boolean isBlocked) {
        this.isBlocked = isBlocked;
    }

    /**
     * Returns the list object held by the field itself, so a caller that changes it changes this
     * lead's data.
     */
    public List<String> getAggApartmentTypeIds() {
        return aggApartmentTypeIds;
    }

    public void setAggApartmentTypeIds(List<String> aggApartmentTypeIds) {
        this.aggApartmentTypeIds = aggApartmentTypeIds;
    }

    public String getSharedPropertiesIdsRent() {
        return sharedPropertiesIdsRent;
    }

    public void setSharedPropertiesIdsRent(String sharedPropertiesIdsRent) {
        this.sharedPropertiesIdsRent = sharedPropertiesIdsRent;
    }

    /**
     * Joins the list into one comma-separated string through Util and stores it in
     * sharedPropertiesIdsRent. This string form is what gets parcelled.
     */
    public void setSharedMatchingPropertiesIdsRent(List<String> sharedMatchingPropertiesIdsRent) {
        this.setSharedPropertiesIdsRent(Util.convertListToCommaSeparatedString(sharedMatchingPropertiesIdsRent));
    }

    /**
     * Parses sharedPropertiesIdsRent anew on each call. Because the field is a String, changes to
     * the returned list are kept only if the list is passed back through
     * setSharedMatchingPropertiesIdsRent.
     */
    public List<String> getSharedMatchingPropertyIdsRent() {
        return Util.covertCommaSeparatedStringToList(this.getSharedPropertiesIdsRent());
    }

    public String getSharedPropertiesIdsBuy() {
        return sharedPropertiesIdsBuy;
    }

    public void setSharedPropertiesIdsBuy(String sharedPropertiesIdsBuy) {
        this.sharedPropertiesIdsBuy = sharedPropertiesIdsBuy;
    }

    /**
     * Buy-side counterpart of setSharedMatchingPropertiesIdsRent; it stores the joined string in
     * sharedPropertiesIdsBuy.
     */
    public void setSharedMatchingPropertiesIdsBuy(List<String> sharedMatchingPropertiesIdsBuy) {
        this.setSharedPropertiesIdsBuy(Util.convertListToCommaSeparatedString(sharedMatchingPropertiesIdsBuy));
    }

    /**
     * Parses sharedPropertiesIdsBuy on each call, the same way as the rent getter.
     */
    public List<String> getSharedMatchingPropertyIdsBuy() {
        return Util.covertCommaSeparatedStringToList(this.getSharedPropertiesIdsBuy());
    }

    /**
     * Can return null if the setter was given null, even though writeToParcel writes 0 for that
     * case.
     */
    public Long getLastPropertySharedTimestampRent() {
        return lastPropertySharedTimestampRent;
    }

    public void setLastPropertySharedTimestampRent(Long lastPropertySharedTimestampRent) {
        this.lastPropertySharedTimestampRent = lastPropertySharedTimestampRent;
    }

    public Long getLastPropertySharedTimestampBuy() {
        return lastPropertySharedTimestampBuy;
    }

    public void setLastPropertySharedTimestampBuy(Long lastPropertySharedTimestampBuy) {
        this.lastPropertySharedTimestampBuy = lastPropertySharedTimestampBuy;
    }

    public Integer getFurnishTypeId() {
        return furnishTypeId;
    }

    public void setFurnishTypeId(Integer furnishTypeId) {
        this.furnishTypeId = furnishTypeId;
    }

    public String getUserPhoneId() {
        return userPhoneId;
    }

    public void setUserPhoneId(String userPhoneId) {
        this.userPhoneId = userPhoneId;
    }

}
