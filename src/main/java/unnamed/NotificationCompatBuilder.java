/*
 * Collects notification content, actions and flags, then builds a platform Notification. The
 * constructor creates the Notification right away, sets its timestamp to the construction time,
 * and stores the context and channel id. setFlag sets or clears bits directly on that
 * Notification. truncate caps text length, and setLargeIcon scales oversized icons on older
 * platforms. build hands this builder to NotificationBuilderImpl and returns what its platform
 * builder produces.
 */
package unnamed;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;

import androidx.core.R$dimen;

import java.util.ArrayList;

public final class NotificationCompatBuilder {
    public CharSequence contentTitle;
    public CharSequence contentText;
    public PendingIntent contentIntent;
    public Bitmap largeIcon;
    public CharSequence subText;
    public int progressMax;
    public int progress;
    public boolean progressIndeterminate;
    public String category;
    public Bundle extras;
    public final ArrayList<NotificationAction> actions = new ArrayList<>();
    public final ArrayList<ExtraAction> extraActions = new ArrayList<>();
    public final ArrayList<NotificationAction> publicActions = new ArrayList<>();
    public final boolean showWhen;
    public boolean localOnly;
    public final Notification notification;
    public final Context context;
    public String channelId;
    @Deprecated
    public final ArrayList<String> people;
    public final boolean showBadge;

    public NotificationCompatBuilder(Context context, String str) {
        this.showWhen = true;
        this.localOnly = false;
        Notification notification = new Notification();
        this.notification = notification;
        this.context = context;
        this.channelId = str;
        // The timestamp is fixed at construction, not at build time.
        notification.when = System.currentTimeMillis();
        notification.audioStreamType = -1;
        this.people = new ArrayList<>();
        this.showBadge = true;
    }

    public final void setFlag(int i, boolean z) {
        Notification notification = this.notification;
        if (z) {
            // Example: flags 0x1 with setFlag(0x2, true) become 0x3, and setFlag(0x2, false) then
            // clears them back to 0x1; other bits are left unchanged.
            notification.flags = i | notification.flags;
        } else {
            notification.flags = (~i) & notification.flags;
        }
    }

    public static CharSequence truncate(CharSequence charSequence) {
        // Null passes through; a 6000-character sequence is cut to its first 5120 characters, and
        // anything shorter is returned as is.
        return (charSequence != null && charSequence.length() > 5120) ? charSequence.subSequence(0, 5120) : charSequence;
    }

    public final Notification build() {
        // A new impl is built from this builder on every call.
        NotificationBuilderImpl builderImpl = new NotificationBuilderImpl(this);
        // Fails fast when the impl has no back reference to this builder
        builderImpl.compatBuilder.getClass();
        int i = Build.VERSION.SDK_INT;
        Notification.Builder platformBuilder = builderImpl.platformBuilder;
        Notification build;
        if (i >= 26) {
            build = platformBuilder.build();
        } else if (i >= 24) {
            build = platformBuilder.build();
        } else {
            // Only below API 24 are the impl's extras set on the platform builder before building.
            platformBuilder.setExtras(builderImpl.extras);
            build = platformBuilder.build();
        }
        return build;
    }

    public final void setLargeIcon(Bitmap bitmap) {
        // Scaling happens only for a non-null bitmap below API 27; otherwise the bitmap is stored
        // unchanged.
        if (bitmap != null && Build.VERSION.SDK_INT < 27) {
            Resources resources = this.context.getResources();
            int dimensionPixelSize = resources.getDimensionPixelSize(R$dimen.compat_notification_large_icon_max_width);
            int dimensionPixelSize2 = resources.getDimensionPixelSize(R$dimen.compat_notification_large_icon_max_height);
            if (bitmap.getWidth() > dimensionPixelSize || bitmap.getHeight() > dimensionPixelSize2) {
                // The smaller of the two ratios keeps the aspect ratio, and max(1, …) avoids
                // dividing by zero. Example: limits of 100x100 and a 400x200 bitmap give min(0.25,
                // 0.5) = 0.25, which scales it to 100x50.
                double min = Math.min((double) dimensionPixelSize / Math.max(1, bitmap.getWidth()), (double) dimensionPixelSize2 / Math.max(1, bitmap.getHeight()));
                bitmap = Bitmap.createScaledBitmap(bitmap, (int) Math.ceil(bitmap.getWidth() * min), (int) Math.ceil(bitmap.getHeight() * min), true);
            }
        }
        this.largeIcon = bitmap;
    }
}
