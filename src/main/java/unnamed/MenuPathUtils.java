/*
 * Static wrappers that forward each argument unchanged to a MenuItem setter, to Paths.get or to
 * Files.write.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.view.MenuItem;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.OpenOption;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Static wrappers around MenuItem setters and java.nio.file calls.
 */
public final class MenuPathUtils {
    public static Path buildPath(String[] path) {
        return Paths.get( "", path);
    }

    /**
     * The two-argument shortcut setters and the icon tint setters exist on MenuItem from API level
     * 26 on.
     */
    public static void setNumericShortcut(MenuItem menuItem, char shortcutKey, int modifiers) {
        menuItem.setNumericShortcut(shortcutKey,modifiers);
    }

    public static void setIconTintList(MenuItem menuItem, ColorStateList iconTintList) {
        menuItem.setIconTintList(iconTintList);
    }

    public static void setIconTintMode(MenuItem menuItem, PorterDuff.Mode iconTintMode) {
        menuItem.setIconTintMode(iconTintMode);
    }

    public static void setContentDescription(MenuItem menuItem, CharSequence contentDescription) {
        menuItem.setContentDescription(contentDescription);
    }

    /**
     * With an empty options array, Files.write creates the file or truncates an existing one
     * before writing, and any I/O failure surfaces as IOException.
     */
    public static void writeBytes(Path newPath, byte[] buf, OpenOption[] openOptions) throws IOException {
        Files.write(newPath,buf,openOptions);
    }

    public static void setAlphabeticShortcut(MenuItem menuItem, char shortcutKey, int modifiers) {
        menuItem.setAlphabeticShortcut(shortcutKey,modifiers);
    }

    /**
     * Puts ".." before the parts, giving a path that starts one directory up; Paths.get does not
     * normalize it, so "a" becomes "../a" as written.
     */
    public static Path buildParentPath(String[] path0) {
        return Paths.get("..",path0);
    }
}
