// Stand-in for the Amazon Maps API's CoverageGapConfig: only passed along; the stand-in map has no coverage gaps.
package com.amazon.geo.mapsv2.delegate;

public interface CoverageGapConfig {
}
