package com.amazon.geo.mapsv2.resources;

/**
 * Hard-coded aapt ID; it must equal the value generated for the packaged resource.
 */
public final class ServicesVersionIds {

    // aapt resource value: 0x7f090006
    public static final int amazon_maps_services_version = 0x7f090006;
}
