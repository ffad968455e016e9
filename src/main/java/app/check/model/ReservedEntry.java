/*
 * Empty final class with no fields or methods, so it holds no state.
 */
package app.check.model;

public final class ReservedEntry {
}
