/*
 * Read-only holder for one lead: contact data, service type, building or project, price range,
 * apartment types, locality and blocked flag, each returned by its getter as stored.
 */
package com.vallerex.brokerapp.overlaycard.model.Leads;

public class Lead {
    private String project_name;
    private String phone_number;
    private String lead_demand_user_id;
    /**
     * This field is primitive, so it reads false when never set, while the Integer and String
     * fields stay null.
     */
    private boolean is_blocked;
    private String id;
    private String name;
    private String service_type_group;
    private String building_name;
    /**
     * The price bounds are strings, not numbers, so callers must parse them.
     */
    private String agg_min_price;
    /**
     * Apartment types are string ids; the getter returns the stored array itself.
     */
    private String[] agg_apartment_type_ids;
    private String agg_max_price;
    /**
     * The locality name sits one level down, reached through getPolygonUuid().getLocalityName().
     */
    private PolygonUuid polygon_uuid;
    private Integer furnish_type_id;
    private String number;
    private String created_at;
    private String user_phone_uid;

    public String getProjectName() {
        return project_name;
    }

    public String getLeadDemandUserId() {
        return lead_demand_user_id;
    }

    public String getPhoneNumber(){
        return phone_number;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getServiceTypeGroup() {
        return service_type_group;
    }

    public String getBuildingName() {
        return building_name;
    }

    public String getAggMinPrice() {
        return agg_min_price;
    }

    public String[] getAggApartmentTypeIds() {
        return agg_apartment_type_ids;
    }

    public String getAggMaxPrice() {
        return agg_max_price;
    }

    public PolygonUuid getPolygonUuid() {
        return polygon_uuid;
    }

    public String getNumber() {
        return number;
    }

    public String getCreatedAt() {
        return created_at;
    }

    public Integer getFurnishTypeId() {
        return furnish_type_id;
    }

    public String getUserPhoneUid() {
        return user_phone_uid;
    }

    public boolean getIsBlocked() {
        return is_blocked;
    }
}
