package pl.droidsonroids.gif;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertSame;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A GIF view's saved state (e_2) through a parcel. Only views without a GifDrawable are used: a
 * GifDrawable needs the library's native code, which has no build for this host.
 */
@RunWith(RobolectricTestRunner.class)
public class SavedStateTest {

    @Test
    public void stateOfAViewWithoutGifsKeepsOneEmptySlotPerDrawable() {
        GifImageView view = new GifImageView(RuntimeEnvironment.getApplication());
        Drawable image = new ColorDrawable(Color.RED);
        view.setImageDrawable(image);
        e_2 state = new e_2(View.BaseSavedState.EMPTY_STATE, view.getDrawable(), view.getBackground());
        Parcel parcel = Parcel.obtain();
        state.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        e_2 restored = e_2.CREATOR.createFromParcel(parcel);
        assertArrayEquals(new long[][] {null, null}, restored.a);
        restored.c(view.getDrawable(), 0);
        assertSame(image, view.getDrawable());
    }
}
