/*
 * Works out the running Java major version once, at class load, from the java.version property.
 */
package unnamed;

/**
 * Current Java version.
 */
public final class JavaVersion {

    /**
     * Major Java version.
     */
    public static final int majorVersion;

    static {
        final String versionString = System.getProperty("java.version");

        int version = -1;

        try {
            String[] versionElements = versionString.split("[._]");

            version = Integer.parseInt(versionElements[0]);

            // Legacy form: "1.8.0_292" splits into [1, 8, 0, 292], so the second element, 8, is
            // used.
            if (version == 1 && versionElements.length > 1) {
                version = Integer.parseInt(versionElements[1]);
            }
        } catch (NumberFormatException nfe) {
            version = -1;
        }

        // Handles forms like "17-ea": the first parse fails, so the leading digits "17" are parsed
        // here. If there are no leading digits, parseInt throws and the value stays -1.
        if (version == -1) {
            try {
                StringBuilder majorValue = new StringBuilder();
                for (int index = 0; index < versionString.length(); ++index) {
                    final char value = versionString.charAt(index);

                    if (!Character.isDigit(value)) {
                        break;
                    }

                    majorValue.append(value);
                }

                version = Integer.parseInt(majorValue.toString());
            } catch (NumberFormatException nfe) {
                //NO-OP
            }
        }

        // When nothing parses, version 6 is assumed.
        if (version == -1) {
            version = 6;
        }

        majorVersion = version;
    }
}
