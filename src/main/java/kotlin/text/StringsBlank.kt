package kotlin.text

/**
 * Whether the string is empty or only whitespace; the LagoMobile reporter counts a sub-channel
 * attempt whose event name is blank as a success.
 */
public fun String.`oOoooĚoOoooюĚ`(): Boolean = isBlank()
