/*
 * Marks a type that carries annotations through AnnotationSource and declares nothing further.
 */
package unnamed

interface AnnotatedTypeMarker : AnnotationSource
