/*
 * Entity with four fields, mapped by AirPlayConfigDao one to one onto columns. Equality and hash
 * come from the address alone, so a set or map holds at most one config per address whatever its
 * name, endpoint or flag. The no-argument constructor is the one the DAO uses when reading rows.
 */
package com.evvetia.moonplayer.dataservice.model;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * A LAN video server as its GET /config describes it, stored by AirPlayConfigDao under its
 * address. Two configs with one address are the same server.
 */
@Entity
public class AirPlayConfig {
    /**
     * Serves as the text primary key, so storing a config with an existing address replaces that
     * row.
     */
    @Id
    private String address;
    private String serverName;
    private String listEndpoint;
    /**
     * Stored as INTEGER 0 or 1, and false for a new config.
     */
    private boolean version6;

    public AirPlayConfig() {
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getListEndpoint() {
        return listEndpoint;
    }

    public void setListEndpoint(String listEndpoint) {
        this.listEndpoint = listEndpoint;
    }

    public boolean isVersion6() {
        return version6;
    }

    public void setVersion6(boolean version6) {
        this.version6 = version6;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof AirPlayConfig)) return false;
        AirPlayConfig that = (AirPlayConfig) o;
        // Two configs with null addresses count as equal, which matches hashCode returning 0 for
        // null.
        return address != null ? address.equals(that.address) : that.address == null;
    }

    @Override
    public int hashCode() {
        return address != null ? address.hashCode() : 0;
    }
}
