package unnamed

import kotlin.reflect.jvm.internal.impl.load.java.AnnotationQualifierApplicabilityType
import kotlin.reflect.jvm.internal.impl.load.java.JavaDefaultQualifiers as KeyValue
import java.util.EnumMap

/**
 * EnumMap iterates in AnnotationQualifierApplicabilityType declaration order and rejects null keys.
 */
class EnumMapHolder(
  val valuesByKind: EnumMap<AnnotationQualifierApplicabilityType, KeyValue>
)
