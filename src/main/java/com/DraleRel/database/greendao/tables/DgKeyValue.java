/*
 * Holds one row of a key-value table: a string key plus three string slots and three long slots,
 * with getters and setters and no logic of its own. Callers choose which slots a given key uses.
 */
package com.DraleRel.database.greendao.tables;

/**
 * One row of table DG_KEY_VALUE (DgKeyValueDao): a key with three text and three number slots.
 * DatabaseManager keeps the total feed-show counter in value4 of the row "total_feed_show".
 */
public class DgKeyValue {
    private String key;
    private String value1;
    private String value2;
    private String value3;
    /**
     * The number slots are primitive longs, so an unset number reads as 0 and cannot be told apart
     * from a stored 0.
     */
    private long value4;
    private long value5;
    private long value6;

    /**
     * Leaves value1 to value3 null and value5 and value6 at 0, for rows that use only the first
     * number slot.
     */
    public DgKeyValue(String key, long value4) {
        this.key = key;
        this.value4 = value4;
    }

    /**
     * Sets every column, in the order key, value1 to value6.
     */
    public DgKeyValue(String key, String value1, String value2, String value3,
                      long value4, long value5, long value6) {
        this.key = key;
        this.value1 = value1;
        this.value2 = value2;
        this.value3 = value3;
        this.value4 = value4;
        this.value5 = value5;
        this.value6 = value6;
    }

    /**
     * Every field keeps its default (strings null, numbers 0) until a setter runs.
     */
    public DgKeyValue() {
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue1() {
        return value1;
    }

    public void setValue1(String value1) {
        this.value1 = value1;
    }

    public String getValue2() {
        return value2;
    }

    public void setValue2(String value2) {
        this.value2 = value2;
    }

    public String getValue3() {
        return value3;
    }

    public void setValue3(String value3) {
        this.value3 = value3;
    }

    public long getValue4() {
        return value4;
    }

    public void setValue4(long value4) {
        this.value4 = value4;
    }

    public long getValue5() {
        return value5;
    }

    public void setValue5(long value5) {
        this.value5 = value5;
    }

    public long getValue6() {
        return value6;
    }

    public void setValue6(long value6) {
        this.value6 = value6;
    }
}
