/*
 * Holds one device's id, name, address, type and rssi, and can be serialized. Only the address
 * takes part in equals and hashCode, so a list or set treats two scans of one address as one
 * device.
 */
package com.drarebex.modernchef.entity;

import java.io.Serializable;

/**
 * A paired or scanned scale. Two devices are the same device when their addresses are equal.
 */
public class BleDevice implements Serializable {
    private int id;
    private String deviceName;
    private String deviceAddress;
    private int deviceType;
    private int rssi;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceAddress() {
        return deviceAddress;
    }

    public void setDeviceAddress(String deviceAddress) {
        this.deviceAddress = deviceAddress;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public int getRssi() {
        return rssi;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    /**
     * Name, type and rssi are ignored, so a device scanned again with a new rssi still equals the
     * old entry. Two devices that both have a null address are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof BleDevice)) return false;
        String other = ((BleDevice) o).deviceAddress;
        return deviceAddress == null ? other == null : deviceAddress.equals(other);
    }

    /**
     * This agrees with equals: a null address gives 0, and any other address gives its string
     * hash.
     */
    @Override
    public int hashCode() {
        return deviceAddress == null ? 0 : deviceAddress.hashCode();
    }
}
