package swdl.SWRepository;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import swdl.SystemComponents.device.DeviceType;
import swdl.SystemComponents.device.DeviceTypeConstantInformation;

/**
 * A software component of the depot. Each component is described by a properties file in the depot
 * folder (see README "Software depot"):
 * <pre>
 * version=...            nmaVerString of the software
 * name=...               nmaVerComponentName
 * deviceType=SC          the device type it is for (DeviceTypeConstantInformation type string)
 * fileSetType=1          nmaVerFileSetType
 * snmpProtocolCode=0x03  SNMP version of the software (hexadecimal after the first two characters)
 * file=sc/sc.bin         the software file, relative to the depot folder (its size is the transfer size)
 * slkFile=...            optional: the software license key file, relative to the depot folder
 * location=2             nmaVerLocationID it is meant for (2 flash bank 1, 3 flash bank 2)
 * filesetIndex=1         nmaVerFilesetIndex
 * opType=1               operation type of the software (4: conversion)
 * </pre>
 * Its version-table OID is its device type's OID, as the devices record it.
 */
public class SWComponent {
    private String nmaVersionString = "";
    private String nmaVerComponentName = "";
    private DeviceType deviceType;
    private int fileSetType;
    private String snmpProtocolCode;
    private String swdlDepotPath;
    private String slkDepotPath;
    private long xferTotalUnits;
    private int locationID;
    private int filesetIndex;
    private int opType;
    private volatile int nmaVerIndex = -1;

    public SWComponent() {
    }

    /**
     * Reads a component description of the depot folder.
     *
     * @throws IOException when the file cannot be read or a value is missing or wrong
     */
    public SWComponent(File depotDir, File description) throws IOException {
        Properties p = new Properties();
        try (InputStream in = new FileInputStream(description)) {
            p.load(in);
        }
        nmaVersionString = required(p, "version");
        nmaVerComponentName = p.getProperty("name", nmaVersionString).trim();
        DeviceTypeConstantInformation type = DeviceTypeConstantInformation.getInstanceByName(required(p, "deviceType"))
                .orElseThrow(() -> new IOException("Unknown deviceType in " + description));
        deviceType = new DeviceType(type);
        snmpProtocolCode = required(p, "snmpProtocolCode");
        swdlDepotPath = required(p, "file");
        slkDepotPath = p.getProperty("slkFile");
        try {
            fileSetType = Integer.parseInt(required(p, "fileSetType"));
            locationID = Integer.parseInt(required(p, "location"));
            filesetIndex = Integer.parseInt(required(p, "filesetIndex"));
            opType = Integer.parseInt(required(p, "opType"));
        } catch (NumberFormatException e) {
            throw new IOException("Not a number in " + description + ": " + e.getMessage());
        }
        xferTotalUnits = new File(depotDir, swdlDepotPath).length();
    }

    private static String required(Properties p, String key) throws IOException {
        String value = p.getProperty(key);
        if (value == null || value.trim().isEmpty()) {
            throw new IOException("No " + key + " given");
        }
        return value.trim();
    }

    public String getNmaVersionString() {
        return nmaVersionString;
    }

    public String getNmaVerComponentName() {
        return nmaVerComponentName;
    }

    public DeviceType getDeviceType() {
        return deviceType;
    }

    public int getFileSetType() {
        return fileSetType;
    }

    public String getSNMPProtocolCode() {
        return snmpProtocolCode;
    }

    /**
     * @return the software file's path under the depot that the clear transfer server serves
     */
    public String getSWDLDepotPath() {
        return swdlDepotPath;
    }

    /**
     * @return the software file's path under the depot that the secure transfer server serves
     */
    public String getSecureSWDLDepotPath() {
        return swdlDepotPath;
    }

    public String getSLKDepotPath() {
        return slkDepotPath;
    }

    public String getSecureSLKDepotPath() {
        return slkDepotPath;
    }

    /**
     * @return the size of the software file in bytes (0 when the file is missing)
     */
    public long getXferTotalUnits() {
        return xferTotalUnits;
    }

    public int getLocationID() {
        return locationID;
    }

    public int getFilesetIndex() {
        return filesetIndex;
    }

    public int getOpType() {
        return opType;
    }

    public String getNmaVerTableOID() {
        return deviceType.getOid();
    }

    /**
     * @return the version-table row the last transfer put this software in, -1 before
     */
    public int getNmaVerIndex() {
        return nmaVerIndex;
    }

    public void setNmaVerIndex(int nmaVerIndex) {
        this.nmaVerIndex = nmaVerIndex;
    }

    @Override
    public String toString() {
        return nmaVersionString + " (" + (deviceType == null ? "" : deviceType.getDeviceTypeString()) + ", " + swdlDepotPath + ")";
    }
}
