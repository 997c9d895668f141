/*
 * Empty marker interface that declares no members.
 */
package unnamed

interface TypeMarker
