/*
 * Checks, under Robolectric, that transcoding a BitmapResource gives a resource whose drawable
 * holds the very same Bitmap object and whose resource class is BitmapDrawable.
 */
package transcode;

import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPoolAdapter;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Robolectric supplies the Android classes, so Bitmap.createBitmap and application Resources work
 * in a plain JVM test.
 */
@RunWith(RobolectricTestRunner.class)
public class BitmapDrawableTranscoderTest {

    @Test
    public void wrapsTheBitmapInADrawableOfTheGivenResources() {
        Bitmap bitmap = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
        BitmapDrawableTranscoder transcoder = new BitmapDrawableTranscoder(RuntimeEnvironment.getApplication().getResources());
        Resource<BitmapDrawable> drawable = transcoder.transcode(BitmapResource.obtain(bitmap, new BitmapPoolAdapter()), new Options());
        // assertSame rather than assertEquals: the drawable must wrap the original Bitmap object,
        // not a copy.
        assertSame(bitmap, drawable.get().getBitmap());
        assertSame(BitmapDrawable.class, drawable.getResourceClass());
    }
}
