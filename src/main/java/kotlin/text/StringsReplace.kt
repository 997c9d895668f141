package kotlin.text

/**
 * The string's text with every [oldValue] replaced by [newValue]; the view models fill the
 * placeholders of their request paths with it.
 */
public fun String.`O0oooŷO0oooـŷ`(oldValue: String, newValue: String): String = replace(oldValue, newValue)
