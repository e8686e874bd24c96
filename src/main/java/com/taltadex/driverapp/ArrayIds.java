/*
 * Integer identifiers for string-array resources; MapActivity feeds map_types to its map-type
 * spinner.
 */
package com.taltadex.driverapp;

public final class ArrayIds {
    public static final int issues_type = 2131558401;
    public static final int map_types = 2131558402;
    public static final int on_service_options = 2131558400;
}
