// Stand-in for Unimodules' ReactModuleRegistryProvider: holds the Expo packages (and singleton modules) that ModuleRegistryAdapter exposes to React.
package org.unimodules.adapters.react;

import org.unimodules.core.interfaces.Package;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ReactModuleRegistryProvider {
  private final List<Package> packages;

  /**
   * singletonModules is dropped, unlike Unimodules.
   */
  public ReactModuleRegistryProvider(List<Package> packages, List<?> singletonModules) {
    this.packages = packages == null ? Collections.<Package>emptyList() : new ArrayList<>(packages);
  }
}
