/*
 * Immutable holder for one unit row. All four values are Strings, so the count and number can go
 * straight into TextViews, as CustomAdapter does.
 */
package com.jalrivo.free_cprogramming.model;

/**
 * One unit: its id, name, topic count and number.
 */
public class DataModel {
    private final String ID;
    private final String unitName;
    private final String count;
    private final String unitno;

    public DataModel(String ID, String unitName, String count, String unitno) {
        this.ID = ID;
        this.unitName = unitName;
        this.count = count;
        this.unitno = unitno;
    }

    public String getID() {
        return ID;
    }

    public String getUnitName() {
        return unitName;
    }

    public String getCount() {
        return count;
    }

    public String getUnitno() {
        return unitno;
    }
}
