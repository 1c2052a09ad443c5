// Stand-in for the Amazon Maps API's Handle: the common type of the handles the maps service works with.
package com.amazon.geo.mapsv2.handle;

public interface Handle {
}
