package unnamed

/**
 * How the Gson that [GsonHelper] creates writes long values: as numbers, or as strings.
 */
enum class ResultType {
    NUMBER,
    STRING
}
