/*
 * Holds one search-history row. id is null until the DAO inserts the row and writes the new row id
 * back. name may be null. latitude and longitude are primitives, so they are stored as 0 when
 * never set.
 */
package com.dalralio.app.member.db;

/**
 * An address picked in the address search, kept as search history. Stored by HistoryNameDao
 * (table HISTORY_NAME).
 */
public class HistoryName {

    /**
     * A null id makes DBManager.deleteHistoryName delete by name instead of by key.
     */
    private Long id;
    private String name;
    private double latitude;
    private double longitude;

    public HistoryName() {
    }

    public HistoryName(Long id, String name, double latitude, double longitude) {
        this.id = id;
        this.name = name;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
