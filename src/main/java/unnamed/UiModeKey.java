/*
 * Builds a Glide cache key from the app version signature combined with the night-mode bits of the
 * current configuration, so a resource loaded in light mode and in dark mode gets different keys.
 * forContext masks uiMode with UI_MODE_NIGHT_MASK, so other uiMode bits do not change the key.
 * updateDiskCacheKey feeds the wrapped key first and the mode second, and equals and hashCode use
 * the same two values.
 */
package unnamed;

import android.content.Context;
import android.content.res.Configuration;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.signature.ApplicationVersionSignature;
import com.bumptech.glide.util.Util;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

/** A {@link Key} that takes into account the ui night mode. */
public final class UiModeKey implements Key {
    private final int uiMode;
    private final Key key;

    private UiModeKey(int uiMode, Key key) {
        this.uiMode = uiMode;
        this.key = key;
    }

    @NonNull
    public static Key forContext(@NonNull Context context) {
        Key key = ApplicationVersionSignature.obtain(context);
        int uiMode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return new UiModeKey(uiMode, key);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        key.updateDiskCacheKey(messageDigest);
        // ByteBuffer writes big-endian, so a mode of 0x20 adds the bytes 00 00 00 20 to the
        // digest.
        messageDigest.update(ByteBuffer.allocate(4).putInt(uiMode).array());
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof UiModeKey) {
            UiModeKey other = (UiModeKey) o;
            return uiMode == other.uiMode && key.equals(other.key);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return Util.hashCode(key, uiMode);
    }
}
