/*
 * Holds the service endpoint addresses as constants, each built from three string pieces in its
 * own static initializer in declaration order, plus one mutable static value.
 */
package unnamed;

public final class ApiEndpoints {

    /**
     * Final and assigned exactly once in the static block below, so the value is fixed once the
     * class has initialised.
     */
    public final static String trackUrl;

    static {
        trackUrl = Strings.concat("https://", "pay.vendor.example", "/newapi/tj.php");
    }

    public final static String indexUrl;

    static {
        indexUrl = Strings.concat("https://", "pay.vendor.example", "/newapi/index.php");
    }

    public final static String wxOrderQueryUrl;

    static {
        wxOrderQueryUrl = Strings.concat("https://", "pay.vendor.example", "/newapi/wx/orderquery.php");
    }

    public final static String alipayOrderQueryUrl;

    static {
        alipayOrderQueryUrl = Strings.concat("https://", "pay.vendor.example", "/newapi/alipay/orderquery.php");
    }

    public final static String codePayUrl;

    static {
        codePayUrl = Strings.concat("https://", "pay.vendor.example", "/newapi/vpay/codepayapi.php");
    }

    public final static String smsPayUrl;

    static {
        smsPayUrl = Strings.concat("https://", "pay.vendor.example", "/newapi/vpay/smspayapi.php");
    }

    public final static String channelUrl;

    static {
        channelUrl = Strings.concat("https://", "pay.vendor.example", "/newapi/getchannel.php");
    }

    public final static String complainUrl;

    static {
        complainUrl = Strings.concat("https://", "pay.vendor.example", "/contact/checkcomplain.php");
    }

    /**
     * Not final, so any code can overwrite it at runtime; it holds 1920 until then.
     */
    public static int screenWidth = 1920;
}
