/*
 * Carries an update check's answer in public mutable fields: the forced and ignore flags, the
 * update text and URL, and the version code and name, which toString prints on one line.
 */
package unnamed;

/**
 数据返回
 */

public final class UpdateInfo {

    public boolean forced;
    public String updateContent;
    public String updateUrl;
    public int versionCode;
    public String versionName;
    public boolean ignore;

    /**
     * The output keeps a comma right after the brace, e.g. Update{, forced=false, ...}.
     */
    public String toString() {
        return "Update{" +
                ", forced=" + forced +
                ", updateContent='" + updateContent + '\'' +
                ", updateUrl='" + updateUrl + '\'' +
                ", versionCode=" + versionCode +
                ", versionName='" + versionName + '\'' +
                ", ignore=" + ignore +
                '}';
    }
}
