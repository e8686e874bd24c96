/*
 * Holds two int identifiers, 0x7f050000 and 0x7f050001; the second is assigned in the static
 * block.
 */
package com.taltadex.driverapp;

public final class Raws {
    public static final int alert=0x7f050000;
    public static final int new_service;

    static {
        new_service=2131034113;
    }
}
