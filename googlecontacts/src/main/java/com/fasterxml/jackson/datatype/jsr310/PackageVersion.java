/*
 * Exposes a fixed Jackson version value, parsed once into a static constant, through the Versioned
 * interface.
 */
package com.fasterxml.jackson.datatype.jsr310;

import com.fasterxml.jackson.core.Version;
import com.fasterxml.jackson.core.Versioned;
import com.fasterxml.jackson.core.util.VersionUtil;

public final class PackageVersion implements Versioned {
  public final static Version VERSION = VersionUtil.parseVersion("2.4.2",
    "com.fasterxml.jackson.datatype", "jackson-datatype-jsr310");

  @Override
  public Version version() {
    return VERSION;
  }
}
