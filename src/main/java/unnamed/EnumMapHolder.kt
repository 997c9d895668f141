package unnamed

import java.util.EnumMap

/**
 * EnumMap iterates in Key.KeyKind declaration order and rejects null keys.
 */
class EnumMapHolder(
  val valuesByKind: EnumMap<Key.KeyKind, KeyValue>
)
