/*
 * Glide transcoder that turns a decoded Bitmap resource into a BitmapDrawable resource tied to the
 * Resources given at construction; the options are not used.
 */
package transcode;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.util.Preconditions;

import com.bumptech.glide.load.Options;

import com.bumptech.glide.load.engine.Resource;

import com.bumptech.glide.load.resource.transcode.ResourceTranscoder;

public class BitmapDrawableTranscoder implements ResourceTranscoder<Bitmap, BitmapDrawable> {
  private final Resources resources;

  public BitmapDrawableTranscoder(@NonNull Resources resources) {
    // checkNotNull fails at construction when resources is null, instead of on a later transcode.
    this.resources = Preconditions.checkNotNull(resources);
  }

  @Nullable
  @Override
  public Resource<BitmapDrawable> transcode(@NonNull Resource<Bitmap> toTranscode,
      @NonNull Options options) {
    // LazyBitmapDrawableResource wraps the bitmap resource and builds the BitmapDrawable with
    // these Resources when it is requested.
    return com.bumptech.glide.load.resource.bitmap.LazyBitmapDrawableResource.obtain(resources, toTranscode);
  }
}
