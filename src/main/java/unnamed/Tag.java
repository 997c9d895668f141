/*
 * Empty marker interface declaring no methods or constants.
 */
package unnamed;

public interface Tag {
}
