package unnamed;

/**
 * Stand-in of the update framework's parser (org.lzh.framework.updatepluginlib, not served),
 * under the name the rewrite gave it: turns the check's response body into an update. An update
 * without a download address means there is none.
 */
public abstract class UpdateParser {
    public abstract UpdateInfo parse(String response) throws Exception;
}
