-- The tables and columns the code names, created when missing. Each database (data/*.mv.db) runs
-- this on every connection, through INIT=RUNSCRIPT in the *Reader.properties files.
CREATE TABLE IF NOT EXISTS tblcustomer (customerid VARCHAR(20) PRIMARY KEY, customername VARCHAR(50));
CREATE TABLE IF NOT EXISTS tblcustomeremailrelation (customerid VARCHAR(20), emailid VARCHAR(100),
  PRIMARY KEY (customerid, emailid));
CREATE TABLE IF NOT EXISTS tblcdinfo (cdid VARCHAR(20) PRIMARY KEY, currentactive CHAR(1));
CREATE TABLE IF NOT EXISTS tblcusthours (customerid VARCHAR(20) PRIMARY KEY);
CREATE TABLE IF NOT EXISTS tblcustrate (customerid VARCHAR(20) PRIMARY KEY);
CREATE TABLE IF NOT EXISTS tbllocation (locationid VARCHAR(20) PRIMARY KEY, parentlocationid VARCHAR(20),
  locationname VARCHAR(20), locationdesc VARCHAR(255), locationcreatedate TIMESTAMP, localias VARCHAR(3),
  contactperson VARCHAR(50), addr1 VARCHAR(100), addr2 VARCHAR(100), city VARCHAR(50), state VARCHAR(50),
  zip VARCHAR(10), phoneno VARCHAR(20), active CHAR(1), locationtype CHAR(1));
CREATE TABLE IF NOT EXISTS tblhelpdesklocation (locationid VARCHAR(20) PRIMARY KEY, parentlocationid VARCHAR(20),
  locationname VARCHAR(20), locationdesc VARCHAR(255), locationcreatedate TIMESTAMP, localias VARCHAR(3),
  contactperson VARCHAR(50), addr1 VARCHAR(100), addr2 VARCHAR(100), city VARCHAR(50), state VARCHAR(50),
  zip VARCHAR(10));
CREATE TABLE IF NOT EXISTS tblstaff (staffid VARCHAR(20) PRIMARY KEY, firstname VARCHAR(50), lastname VARCHAR(50),
  securitylevel VARCHAR(10), loginname VARCHAR(50));
CREATE TABLE IF NOT EXISTS tblItOrg (PersonID VARCHAR(20) PRIMARY KEY, Fname VARCHAR(50), Lname VARCHAR(50),
  Login VARCHAR(50));
CREATE TABLE IF NOT EXISTS tblradiuspartner (partnerid VARCHAR(20) PRIMARY KEY, partnername VARCHAR(50),
  serverno INT, serverip VARCHAR(50));
-- elite_next_primary_key_id(name): the next number for that name, kept in tblprimarykeyid.
CREATE TABLE IF NOT EXISTS tblprimarykeyid (keyname VARCHAR(100) PRIMARY KEY, lastid INT);
CREATE ALIAS IF NOT EXISTS elite_next_primary_key_id AS $$
int next(java.sql.Connection connection, String name) throws java.sql.SQLException {
    java.sql.PreparedStatement update = connection.prepareStatement(
        "UPDATE tblprimarykeyid SET lastid = lastid + 1 WHERE keyname = ?");
    update.setString(1, name);
    if (update.executeUpdate() == 0) {
        java.sql.PreparedStatement insert = connection.prepareStatement(
            "INSERT INTO tblprimarykeyid (keyname, lastid) VALUES (?, 1)");
        insert.setString(1, name);
        insert.executeUpdate();
    }
    java.sql.PreparedStatement select = connection.prepareStatement(
        "SELECT lastid FROM tblprimarykeyid WHERE keyname = ?");
    select.setString(1, name);
    java.sql.ResultSet rs = select.executeQuery();
    rs.next();
    return rs.getInt(1);
}
$$;
