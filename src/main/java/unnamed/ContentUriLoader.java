package unnamed;

import android.content.ContentResolver;
import android.net.Uri;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Loads the data behind a content Uri through a ContentResolver; a subclass opens and closes it.
 */
public abstract class ContentUriLoader {
    public final ContentResolver contentResolver;
    public final Uri uri;

    public ContentUriLoader(ContentResolver contentResolver, Uri uri) {
        this.contentResolver = contentResolver;
        this.uri = uri;
    }

    public abstract Object openFile(ContentResolver contentResolver, Uri uri) throws FileNotFoundException;

    public abstract void closeFile(Object data) throws IOException;

    public abstract Class<?> getDataClass();
}
