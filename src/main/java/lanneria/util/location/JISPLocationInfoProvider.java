/*
 * Provides location records from the tbllocation table. The select list adds phone, an active flag
 * and a location type to the twelve base columns, and getNewLocationData maps each result row
 * vector onto a LocationData by position. main wires a billing reader into the provider, runs init
 * and prints the resulting tree to standard output.
 */
package lanneria.util.location;

import lanneria.util.SqlVectorExecutorWrapperBillingReader;
import lanneria.util.db.Reader;
import lanneria.util.db.defpool.DefaultReaderFactory;

import java.util.Vector;

public class JISPLocationInfoProvider extends LocationInfoProvider {
    protected String getLocationDataQuery() {
        return
            "select " +
              "  locationid, parentlocationid, " +
              "  locationname, locationdesc, " +
              "  locationcreatedate, localias, contactperson, " +
              "  addr1, addr2, city, state, zip,phoneno,active, locationtype " +
            " from tbllocation";
    }

    public String getLocationIdParentIdQuery() {
        return "select locationid, parentlocationid from tbllocation";
    }

    /**
     * Columns map by index in select order, so the vector needs fifteen elements: 12 is the phone,
     * 13 the active flag and 14 the location type.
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
        locationData.setPhone((String)vector.elementAt(12));
        // The flag starts false and only "Y" or "y" sets it true. Null, "N" and any other text all
        // leave the location inactive.
        boolean active = false;
        String activeFlag = ((String) vector.elementAt(13));
        if (activeFlag != null) {
            if(activeFlag.equalsIgnoreCase ("Y") )	{
                active = true;
            }else if(activeFlag.equalsIgnoreCase ("N")){
                active = false;
            }

        }
        locationData.setActive(active);

        // Only the first character is kept, so "B" and "Billing" both give 'B' (TYPE_BILLING). A
        // null column throws NullPointerException, and an empty string throws
        // StringIndexOutOfBoundsException.
        locationData.setLocationType(((String) vector.elementAt(14)).charAt(0));

        return locationData;
    }

    protected LocationInfo getNewLocationInfo(String locationId) {
        return new LocationInfo(locationId);
    }

    public void init() {
        super.init();
    }

    /**
     * Standalone run: takes the Billing reader, sets it as the vector executor before init,
     * then prints the tree from getLocationInfo(null).
     */
    public static void main(String args[]) {
        try {
            JISPLocationInfoProvider provider = new JISPLocationInfoProvider();
            Reader reader = new DefaultReaderFactory().getBillingReader();
            provider.setVectorExecutor(
                new SqlVectorExecutorWrapperBillingReader(
                    reader
                    )
                );
            provider.init();
            LocationInfo location = provider.getLocationInfo(null);
            if(location != null) {
                location.printTree();
            } else {
                System.out.println("null");
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
        // Exits with status 0 even after a caught exception has been printed.
        System.exit(0);
    }
}
