/*
 * Plugs ParcelFileDescriptor handling into ContentUriLoader: openFile opens the uri read-only
 * through the ContentResolver, closeFile closes what openFile returned, and getDataClass names the
 * result type.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.FileNotFoundException;
import java.io.IOException;

public final class ParcelFileDescriptorLoader extends ContentUriLoader {
    public ParcelFileDescriptorLoader(ContentResolver contentResolver, Uri mediaStoreUri) {
        super(contentResolver, mediaStoreUri);
    }

    @Override
    public Object openFile(ContentResolver contentResolver, Uri uri) throws FileNotFoundException {
        AssetFileDescriptor assetFileDescriptor = contentResolver.openAssetFileDescriptor(uri, "r");
        // A null AssetFileDescriptor from the resolver becomes a FileNotFoundException naming the
        // uri, so callers handle one failure type.
        if (assetFileDescriptor == null) {
            throw new FileNotFoundException("FileDescriptor is null for: " + uri);
        } else {
            return assetFileDescriptor.getParcelFileDescriptor();
        }
    }

    /**
     * Expects the object openFile returned; anything else fails with ClassCastException.
     */
    @Override
    public void closeFile(Object parcelFileDescriptor) throws IOException {
        ((ParcelFileDescriptor) parcelFileDescriptor).close();
    }

    @Override
    public Class<ParcelFileDescriptor> getDataClass() {
        return ParcelFileDescriptor.class;
    }
}
