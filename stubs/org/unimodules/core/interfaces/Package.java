// Stand-in for Unimodules' Package: a bundle of Expo modules handed to the module registry.
package org.unimodules.core.interfaces;

/**
 * Unlike Unimodules, declares no module factory methods.
 */
public interface Package {
}
