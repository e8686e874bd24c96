/*
 * Declares a final class with no fields, methods or behavior.
 */
package com.taltadex.driverapp;

public final class EmptyHolder {
}
