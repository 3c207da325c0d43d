/*
 * Holds one row of a device's version table as separate fields that callers fill through setters
 * and read back through the getters present; nothing is checked, parsed or derived here. Every
 * field is a boxed Integer or a String that starts as null, so a column that was never set reads
 * back as null and toString prints the word null for it. toString joins all the fields into one
 * line and pairs related columns with slashes.
 */
package swdl.SystemComponents;

/**
 * One row of a device's version table (nmaVerTable).
 */
public class NmaVerEntry {
    /**
     * Rows are addressed by this index; DefaultAPI.checkVersionAPI reads a row's version string by
     * appending a row index to the nmaVerString column OID.
     */
    private Integer nmaVerIndex;
    private String nmaVerComponentName;
    /**
     * Kept exactly as given: no octet-to-text decoding happens here, unlike the Swdl.oct2Dis call
     * that DefaultAPI applies to the raw column value.
     */
    private String nmaVerVersionString;
    private String nmaVerObjectID;
    private String nmaVerInstanceID;
    private Integer nmaVerLocationID;
    private Integer nmaVerType;
    private String nmaVerFilepath;
    /**
     * Distinct from nmaVerFileSetType; toString prints the two together as "fileset <id>/<type>".
     */
    private Integer nmaVerFilesetID;
    private Integer nmaVerArchiveFlag;
    private Integer nmaVerSize;
    private Integer nmaVerMaxSize;
    private Integer nmaVerOpStatus;
    private Integer nmaVerAdminStatus;
    private Integer nmaVerState;
    private String nmaVerCause;
    private Integer nmaVerCurrentIndex;
    private Integer nmaVerNextIndex;
    private Integer nmaVerFallbackIndex;
    /**
     * The three date columns are plain Integers with no unit conversion; toString prints them in
     * the order sys, box, activation.
     */
    private Integer nmaVerSysUpgradeDate;
    private Integer nmaVerBoxUpgradeDate;
    private Integer nmaVerActivationDate;
    private Integer nmaVerFileSetType;

    public Integer getNmaVerIndex() {
        return nmaVerIndex;
    }

    /**
     * No range or null check, so a null index stays null and prints as "nmaVerEntry null".
     */
    public void setNmaVerIndex(Integer nmaVerIndex) {
        this.nmaVerIndex = nmaVerIndex;
    }

    public void setNmaVerComponentName(String nmaVerComponentName) {
        this.nmaVerComponentName = nmaVerComponentName;
    }

    public String getNmaVerVersionString() {
        return nmaVerVersionString;
    }

    public void setNmaVerVersionString(String nmaVerVersionString) {
        this.nmaVerVersionString = nmaVerVersionString;
    }

    public String getNmaVerObjectID() {
        return nmaVerObjectID;
    }

    public void setNmaVerObjectID(String nmaVerObjectID) {
        this.nmaVerObjectID = nmaVerObjectID;
    }

    public void setNmaVerInstanceID(String nmaVerInstanceID) {
        this.nmaVerInstanceID = nmaVerInstanceID;
    }

    public Integer getNmaVerLocationID() {
        return nmaVerLocationID;
    }

    public void setNmaVerLocationID(Integer nmaVerLocationID) {
        this.nmaVerLocationID = nmaVerLocationID;
    }

    public Integer getNmaVerType() {
        return nmaVerType;
    }

    public void setNmaVerType(Integer nmaVerType) {
        this.nmaVerType = nmaVerType;
    }

    public void setNmaVerFilepath(String nmaVerFilepath) {
        this.nmaVerFilepath = nmaVerFilepath;
    }

    public void setNmaVerFilesetID(Integer nmaVerFilesetID) {
        this.nmaVerFilesetID = nmaVerFilesetID;
    }

    public void setNmaVerArchiveFlag(Integer nmaVerArchiveFlag) {
        this.nmaVerArchiveFlag = nmaVerArchiveFlag;
    }

    public void setNmaVerSize(Integer nmaVerSize) {
        this.nmaVerSize = nmaVerSize;
    }

    public void setNmaVerMaxSize(Integer nmaVerMaxSize) {
        this.nmaVerMaxSize = nmaVerMaxSize;
    }

    public Integer getNmaVerOpStatus() {
        return nmaVerOpStatus;
    }

    public void setNmaVerOpStatus(Integer nmaVerOpStatus) {
        this.nmaVerOpStatus = nmaVerOpStatus;
    }

    public void setNmaVerAdminStatus(Integer nmaVerAdminStatus) {
        this.nmaVerAdminStatus = nmaVerAdminStatus;
    }

    public void setNmaVerState(Integer nmaVerState) {
        this.nmaVerState = nmaVerState;
    }

    public void setNmaVerCause(String nmaVerCause) {
        this.nmaVerCause = nmaVerCause;
    }

    public void setNmaVerCurrentIndex(Integer nmaVerCurrentIndex) {
        this.nmaVerCurrentIndex = nmaVerCurrentIndex;
    }

    public void setNmaVerNextIndex(Integer nmaVerNextIndex) {
        this.nmaVerNextIndex = nmaVerNextIndex;
    }

    public void setNmaVerFallbackIndex(Integer nmaVerFallbackIndex) {
        this.nmaVerFallbackIndex = nmaVerFallbackIndex;
    }

    public void setNmaVerSysUpgradeDate(Integer nmaVerSysUpgradeDate) {
        this.nmaVerSysUpgradeDate = nmaVerSysUpgradeDate;
    }

    public void setNmaVerBoxUpgradeDate(Integer nmaVerBoxUpgradeDate) {
        this.nmaVerBoxUpgradeDate = nmaVerBoxUpgradeDate;
    }

    public void setNmaVerActivationDate(Integer nmaVerActivationDate) {
        this.nmaVerActivationDate = nmaVerActivationDate;
    }

    public Integer getNmaVerFileSetType() {
        return nmaVerFileSetType;
    }

    public void setNmaVerFileSetType(Integer nmaVerFileSetType) {
        this.nmaVerFileSetType = nmaVerFileSetType;
    }

    /**
     * Example: an entry with only index 3 and version "1.2" set starts "nmaVerEntry 3: null 1.2
     * null/null location null type null", and every later column also prints null.
     */
    @Override
    public String toString() {
        return "nmaVerEntry " + nmaVerIndex + ": " + nmaVerComponentName + " " + nmaVerVersionString + " " + nmaVerObjectID
                + "/" + nmaVerInstanceID + " location " + nmaVerLocationID + " type " + nmaVerType + " file " + nmaVerFilepath
                + " fileset " + nmaVerFilesetID + "/" + nmaVerFileSetType + " archive " + nmaVerArchiveFlag + " size "
                + nmaVerSize + "/" + nmaVerMaxSize + " status " + nmaVerOpStatus + "/" + nmaVerAdminStatus + "/" + nmaVerState
                + " cause " + nmaVerCause + " index " + nmaVerCurrentIndex + "/" + nmaVerNextIndex + "/" + nmaVerFallbackIndex
                + " dates " + nmaVerSysUpgradeDate + "/" + nmaVerBoxUpgradeDate + "/" + nmaVerActivationDate;
    }
}
