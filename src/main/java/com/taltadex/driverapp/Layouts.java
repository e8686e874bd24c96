/*
 * Holds int identifiers for ten layouts, four of them blank finals set in the static block. The
 * values run from 0x7f0e0000 through 0x7f0e0009 without gaps.
 */
package com.taltadex.driverapp;

public final class Layouts {
    public static final int activity_login;
    public static final int activity_main;
    public static final int analytics=0x7f0e0002;
    public static final int dashboard=0x7f0e0003;
    public static final int exchanger=0x7f0e0004;
    public static final int map;
    public static final int message=0x7f0e0006;
    public static final int pre_register=0x7f0e0007;
    public static final int profile=0x7f0e0008;
    public static final int settings;

    static {
        // 2131623936 is 0x7f0e0000, the first value in that range.
        activity_login=2131623936;
        activity_main=2131623937;
        map=2131623941;
        settings=2131623945;
    }
}
