/*
 * Keeps the playback state of a view's GIF drawables when the view state is saved and restored.
 * The public constructor takes one snapshot per drawable from its native handle. writeToParcel
 * writes the count and then each snapshot, and the private constructor reads them back in that
 * order. restoreState gives a snapshot back to a GifDrawable and starts it. Slots are matched by
 * position only, so drawables must reach restoreState at the indices they had when saved.
 */
package pl.droidsonroids.gif;

import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import androidx.annotation.NonNull;

class GifViewState extends View.BaseSavedState {

    /**
     * Restores through the private constructor, which reads back in the order writeToParcel
     * writes.
     */
    public static final Parcelable.Creator<GifViewState> CREATOR = new Creator<GifViewState>() {
        @Override
        public GifViewState createFromParcel(Parcel in) {
            return new GifViewState(in);
        }

        @Override
        public GifViewState[] newArray(int size) {
            return new GifViewState[size];
        }
    };

    // Saved state per drawable; null where the drawable is not a GIF.
    final long[][] states;

    /**
     * Applies a saved state only if its slot is non-null and the drawable is still a GifDrawable.
     * sourceIndex must be below states.length.
     */
    void restoreState(Drawable drawable, int sourceIndex) {
        if (states[sourceIndex] != null && drawable instanceof GifDrawable) {
            GifDrawable gifDrawable = (GifDrawable) drawable;
            // The drawable's native handle restores the snapshot using the drawable's buffer, and
            // its result goes straight to startAnimation.
            gifDrawable.startAnimation(gifDrawable.mNativeInfoHandle.restoreSavedState(states[sourceIndex], gifDrawable.mBuffer));
        }
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The count goes first. A null entry round-trips through writeLongArray and
        // createLongArray as null.
        dest.writeInt(states.length);
        for (long[] frameState : states) {
            dest.writeLongArray(frameState);
        }
    }

    /**
     * Holds one slot per drawable, in argument order.
     */
    GifViewState(Parcelable superState, Drawable... drawables) {
        super(superState);
        // A null drawable, or one that is not a GifDrawable, fails the instanceof test and gets a
        // null slot, which keeps the indices aligned.
        states = new long[drawables.length][];
        for (int i = 0; i < drawables.length; i++) {
            Drawable drawable = drawables[i];
            states[i] = drawable instanceof GifDrawable ? ((GifDrawable) drawable).mNativeInfoHandle.getSavedState() : null;
        }
    }

    private GifViewState(Parcel in) {
        super(in);
        states = new long[in.readInt()][];
        for (int i = 0; i < states.length; i++) {
            states[i] = in.createLongArray();
        }
    }
}
