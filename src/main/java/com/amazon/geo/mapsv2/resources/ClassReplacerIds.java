package com.amazon.geo.mapsv2.resources;

/**
 * Hard-coded aapt ID; it must equal the value generated for the packaged resource.
 */
public final class ClassReplacerIds {

    // aapt resource value: 0x7f040003
    public static final int amazon_maps_class_replacer = 0x7f040003;
}
