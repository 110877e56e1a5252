/*
 * A Room entity for one listing row that can also travel through a Parcel. idService is the
 * primary key and must be non-null, while the other seven columns hold nullable boxed numbers or
 * Strings. writeToParcel and the Parcel constructor must agree field for field, and CREATOR is how
 * the Parcelable machinery rebuilds an instance.
 */
package com.vallerex.brokerapp.overlaycard.room;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity
public class ListingEntity implements Parcelable {
    /**
     * Parcelable readers look up this field by name. createFromParcel delegates to the Parcel
     * constructor, and newArray returns an array of the requested size whose slots are all null.
     */
    public static final Creator<ListingEntity> CREATOR = new Creator<ListingEntity>() {
        @Override
        public ListingEntity createFromParcel(Parcel in) {
            return new ListingEntity(in);
        }

        @Override
        public ListingEntity[] newArray(int size) {
            return new ListingEntity[size];
        }
    };

    @NonNull
    @PrimaryKey()
    @ColumnInfo(name = "idService")
    private String idService;

    @ColumnInfo(name = "id")
    private Integer id;

    @ColumnInfo(name = "apartmentTypeId")
    private  Integer apartmentTypeId;

    @ColumnInfo(name = "localityUuid")
    private String localityUuid;

    @ColumnInfo(name = "statusUpdatedAt")
    private Long statusUpdatedAt;

    @ColumnInfo(name = "price")
    private Integer price;

    @ColumnInfo(name = "service")
    private String service;

    @ColumnInfo(name = "status")
    private String status;

    /**
     * The DAO's read methods build each row with this empty constructor and then fill it through
     * the setters.
     */
    public ListingEntity() {
    }

    /**
     * Fields must be read in exactly the order writeToParcel writes them, so a new field goes at
     * the same position in both. The numeric fields are written as values, so a null stays null.
     */
    protected ListingEntity(Parcel in) {
        idService = in.readString();
        id = (Integer) in.readValue(Integer.class.getClassLoader());
        apartmentTypeId = (Integer) in.readValue(Integer.class.getClassLoader());
        localityUuid = in.readString();
        statusUpdatedAt = (Long) in.readValue(Long.class.getClassLoader());
        price = (Integer) in.readValue(Integer.class.getClassLoader());
        service = in.readString();
        status = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null, so the String fields round-trip null as null, just as the
        // numeric fields do through writeValue.
        dest.writeString(idService);
        dest.writeValue(id);
        dest.writeValue(apartmentTypeId);
        dest.writeString(localityUuid);
        dest.writeValue(statusUpdatedAt);
        dest.writeValue(price);
        dest.writeString(service);
        dest.writeString(status);
    }

    public String getIdService() {
        return idService;
    }

    public Integer getId() {
        return id;
    }

    public Integer getApartmentTypeId() {
        return apartmentTypeId;
    }

    public String getLocalityUuid() {
        return localityUuid;
    }

    public Long getStatusUpdatedAt() {
        return statusUpdatedAt;
    }

    public Integer getPrice() {
        return price;
    }

    public String getService() {
        return service;
    }

    public String getStatus() {
        return status;
    }

    public void setIdService(String idService) {
        this.idService = idService;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setApartmentTypeId(Integer apartmentTypeId) {
        this.apartmentTypeId = apartmentTypeId;
    }

    public void setLocalityUuid(String localityUuid) {
        this.localityUuid = localityUuid;
    }

    public void setStatusUpdatedAt(Long statusUpdatedAt) {
        this.statusUpdatedAt = statusUpdatedAt;
    }

    public void setPrice(Integer price) {
        this.price = price;
    }

    public void setService(String service) {
        this.service = service;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
