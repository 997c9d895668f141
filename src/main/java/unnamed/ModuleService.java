package unnamed;

/**
 * What the VPN side (the service process and the consent page) asks of the SDK: resource ids, key
 * names, code values and logging. Found through ModuleServiceLoader.
 */
public interface ModuleService {
    int getResourceStr(String flag);

    int getDrawableIcon(String flag);

    int getAccCodeValue(String flag);

    String getAccKeyString(String flag);

    void execStartVpnService();

    void debugPrintln(String msg);
}
