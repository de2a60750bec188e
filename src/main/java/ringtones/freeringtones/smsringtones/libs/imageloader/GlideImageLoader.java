package ringtones.freeringtones.smsringtones.libs.imageloader;

import android.content.Context;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;

import com.bumptech.glide.Glide;

/**
 * Loads images from a URL into image views through Glide.
 */
public class GlideImageLoader {
    /**
     * Shows the placeholder while the image loads and when it fails.
     */
    public static void displayImage(Context context, ImageView imageView, String url, @DrawableRes int placeholder) {
        Glide.with(context)
                .load(url)
                .placeholder(placeholder)
                .error(placeholder)
                .into(imageView);
    }
}
