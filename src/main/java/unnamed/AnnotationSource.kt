package unnamed

/**
 * Something that annotations can be read from.
 */
interface AnnotationSource
