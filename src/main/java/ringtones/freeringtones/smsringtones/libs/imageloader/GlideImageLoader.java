package ringtones.freeringtones.smsringtones.libs.imageloader;

import android.content.Context;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;

import com.bumptech.glide.Glide;

import unnamed.HttpClient;

/**
 * Loads images from a URL, mapped by the API setting (HttpClient.resolveUrl), into image views
 * through Glide.
 */
public class GlideImageLoader {
    /**
     * Shows the placeholder while the image loads and when it fails.
     */
    public static void displayImage(Context context, ImageView imageView, String url, @DrawableRes int placeholder) {
        Glide.with(context)
                .load(HttpClient.resolveUrl(url))
                .placeholder(placeholder)
                .error(placeholder)
                .into(imageView);
    }
}
