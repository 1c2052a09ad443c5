// Stand-in for the Amazon Maps API's Shape model: only wrapped (GeoConverters.toShapeWrapper); nothing draws it.
package com.amazon.geo.mapsv2.model;

public class Shape {
}
