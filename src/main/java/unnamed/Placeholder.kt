/*
 * Empty class with no state or members.
 */
package unnamed

class Placeholder
