package unnamed;

/**
 * Names of the VPN service's log files.
 */
public final class LogFileNames {
    public static String buildFileName(StringBuilder builder, String name, String suffix) {
        return builder.append(name).append(suffix).toString();
    }
}
