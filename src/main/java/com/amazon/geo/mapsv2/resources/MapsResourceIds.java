package com.amazon.geo.mapsv2.resources;

/**
 * These IDs run consecutively in name order. A new string resource that sorts among them can shift
 * the later values, so regenerate them rather than edit by hand.
 */
public final class MapsResourceIds {

    // aapt resource value: 0x7f0e0045
    public static final int amazon_maps_api_build = 0x7f0e0045;

    // aapt resource value: 0x7f0e0046
    public static final int amazon_maps_service_missing_manual_message = 0x7f0e0046;

    // aapt resource value: 0x7f0e0047
    public static final int amazon_maps_service_missing_message = 0x7f0e0047;

    // aapt resource value: 0x7f0e0048
    public static final int amazon_maps_service_missing_title = 0x7f0e0048;

    // aapt resource value: 0x7f0e0049
    public static final int amazon_maps_service_update_manual_message = 0x7f0e0049;

    // aapt resource value: 0x7f0e004a
    public static final int amazon_maps_service_update_message = 0x7f0e004a;

    // aapt resource value: 0x7f0e004b
    public static final int amazon_maps_service_update_title = 0x7f0e004b;

    // aapt resource value: 0x7f0e004c
    public static final int amazon_maps_unhandled_title = 0x7f0e004c;

    // aapt resource value: 0x7f0e004d
    public static final int amazon_maps_update = 0x7f0e004d;
}
