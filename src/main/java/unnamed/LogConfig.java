/*
 * Serializable holder of public mutable fields with no behaviour of its own; callers read and
 * assign the fields directly, and only the constructor sets any starting values.
 */
package unnamed;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

public final class LogConfig implements Serializable {

    public String tag;
    public boolean locked = false;
    
    public int level;
    
    public boolean dirty = false;
    
    /**
     * Starts as an empty non-null set, unlike indexMap, lines, headers, extras, items, names and
     * entries, which stay null until a caller assigns them.
     */
    public HashSet<String> tagSet = new java.util.HashSet<>();
    
    public String filePath;
    public String fileName;
    public int maxSize;
    public int retryCount;

    public int startIndex;
    public int endIndex;
    public int lastIndex;
    /**
     * Null until assigned, so callers must create the map before adding index lists to it.
     */
    public HashMap<String, ArrayList<Integer>> indexMap;
    public ArrayList<String> lines;

    public String replaceTag;
    public String newTag;

    public int timeout;
    public HashMap<String, String> headers;
    public String host;
    public String proxy;
    public String route;

    public HashMap<String, String> extras;
    public int count;
    public boolean flag;
    public String keyword;
    public int mode;
    public String url;
    public String title;
    public String summary;
    public ArrayList<LogEntry> items;

    public String content;
    public String description;
    public ArrayList<String> names;
    public String sender;
    public String receiver;
    public boolean verbose;
    public String label;

    public String message;
    public ArrayList<LogEntry> entries;
    public boolean enabled;

    public String note;
    public boolean encrypted;
    public int clientType;
    public String httpServerIp;
    public boolean placeholderPkgUsed;
    public String author;
    public int port;

    /**
     * lastIndex starts at -1 instead of Java's default 0; retryCount is set to 0, which equals its
     * default, and every other number starts at 0.
     */
    public LogConfig() {
        this.lastIndex = -1;
        this.retryCount = 0;
    }
}
