/*
 * Marker interface with no members, so it carries only its type.
 */
package unnamed;

public interface Marker3 {}
