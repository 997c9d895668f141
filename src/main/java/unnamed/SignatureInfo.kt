/*
 * Holds return info and per-parameter info; the no-argument form has neither.
 */
package unnamed

class SignatureInfo(val returnInfo: NodeMapHolder?, val parametersInfo: List<NodeMapHolder>) {
    constructor() : this(null, listOf())
}
