/*
 * Checks that a GifViewState survives a round trip through a Parcel for a GifImageView that holds
 * an ordinary ColorDrawable. The state keeps one null entry for each drawable slot, and restoring
 * it leaves the non-GIF drawable as it was.
 */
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
 * A GIF view's saved state (GifViewState) through a parcel. Only views without a GifDrawable are
 * used: a GifDrawable needs the library's native code, which has no build for this host.
 */
@RunWith(RobolectricTestRunner.class)
public class SavedStateTest {

    @Test
    public void stateOfAViewWithoutGifsKeepsOneEmptySlotPerDrawable() {
        GifImageView view = new GifImageView(RuntimeEnvironment.getApplication());
        Drawable image = new ColorDrawable(Color.RED);
        view.setImageDrawable(image);
        // Two drawables are passed, the image and the background, so the state has two slots.
        GifViewState state = new GifViewState(View.BaseSavedState.EMPTY_STATE, view.getDrawable(), view.getBackground());
        Parcel parcel = Parcel.obtain();
        state.writeToParcel(parcel, 0);
        // The read position is rewound to 0 so that CREATOR reads from the start of what was
        // written.
        parcel.setDataPosition(0);
        GifViewState restored = GifViewState.CREATOR.createFromParcel(parcel);
        assertArrayEquals(new long[][] {null, null}, restored.states);
        // Restoring slot 0 from its null entry must leave the very same drawable object in the
        // view.
        restored.restoreState(view.getDrawable(), 0);
        assertSame(image, view.getDrawable());
    }
}
