/*
 * Appends each JSONObject it receives to the wrapped JSONArray, so it can be passed as a
 * one-argument callback.
 */
package unnamed

import org.json.JSONArray
import org.json.JSONObject

class JsonArrayAppender(private val nodeArray: JSONArray) : Function1<JSONObject, Unit> {

    override fun invoke(nodeJson: JSONObject) {
        collect(nodeJson)
    }

    fun collect(nodeJson: JSONObject) {
        nodeArray.put(nodeJson)
    }
}
