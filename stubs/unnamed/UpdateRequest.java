package unnamed;

import java.util.Map;

/**
 * Stand-in of the update framework's check request (org.lzh.framework.updatepluginlib, not
 * served), under the name the rewrite gave it: the address the check asks and its query
 * parameters.
 */
public final class UpdateRequest {
    public String url;
    public Map<String, String> params;
}
