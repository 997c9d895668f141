/*
 * An immutable image request: the source URI, target width and height, a cacheable flag and a
 * rotation.
 */
package unnamed;

import android.net.Uri;

public final class ImageSpec {

    public final boolean cacheable;
    public final int height;
    public final int rotation;

    public final Uri uri;
    public final int width;


    @Deprecated
    public ImageSpec(Uri uri, int width, int height, boolean cacheable, int rotation) {
        // getClass() throws NullPointerException on a null uri before any field is set.
        uri.getClass();
        this.uri = uri;
        this.width = width;
        this.height = height;
        this.cacheable = cacheable;
        this.rotation = rotation;
    }

}
