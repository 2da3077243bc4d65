/*
 * Provides location records from the tblhelpdesklocation table. One query selects twelve location
 * columns and another selects only id and parent id pairs. getNewLocationData turns one result row
 * vector into a LocationData by column position, so the select list and that mapping must change
 * together.
 */
package lanneria.util.location;

import java.util.Vector;

public class JHotLineLocationInfoProvider extends LocationInfoProvider {
    protected String getLocationDataQuery() {
        return
            "select " +
              "  locationid, parentlocationid, " +
              "  locationname, locationdesc, " +
              "  locationcreatedate, localias, contactperson, " +
              "  addr1, addr2, city, state, zip " +
            " from tblhelpdesklocation";
    }

    public String getLocationIdParentIdQuery() {
        return "select locationid, parentlocationid from tblhelpdesklocation";
    }

    /**
     * Element i is the i-th name in the select list. Element 4 must be a java.util.Date or the
     * cast throws ClassCastException. The active flag and location type are not read, so they keep
     * the no-arg LocationData values: inactive and TYPE_BILLING.
     */
    protected LocationData getNewLocationData(Vector vector) {
        LocationData locationData = new LocationData();
        locationData.setLocationId((String)vector.elementAt(0));
        locationData.setParentLocationId((String)vector.elementAt(1));
        locationData.setLocationName((String)vector.elementAt(2));
        locationData.setDescription((String)vector.elementAt(3));
        locationData.setCreateDate((java.util.Date)vector.elementAt(4));
        locationData.setAlias((String)vector.elementAt(5));
        locationData.setContactPerson((String)vector.elementAt(6));
        locationData.setAddr1((String)vector.elementAt(7));
        locationData.setAddr2((String)vector.elementAt(8));
        locationData.setCity((String)vector.elementAt(9));
        locationData.setState((String)vector.elementAt(10));
        locationData.setZip((String)vector.elementAt(11));
        return locationData;
    }

    protected LocationInfo getNewLocationInfo(String locationId) {
        return new LocationInfo(locationId);
    }

    public void init() {
        super.init();
    }
}
