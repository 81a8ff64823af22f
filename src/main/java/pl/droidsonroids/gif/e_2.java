package pl.droidsonroids.gif;

import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import androidx.annotation.NonNull;

class e_2 extends View.BaseSavedState {

    /**
     * Restores through the private constructor, which reads back in the order writeToParcel
     * writes.
     */
    public static final Parcelable.Creator<e_2> CREATOR = new Creator<e_2>() {
        @Override
        public e_2 createFromParcel(Parcel in) {
            return new e_2(in);
        }

        @Override
        public e_2[] newArray(int size) {
            return new e_2[size];
        }
    };

    // Saved state per drawable; null where the drawable is not a GIF.
    final long[][] a;

    /**
     * Applies a saved state only if its slot is non-null and the drawable is still a GifDrawable.
     * sourceIndex must be below a.length.
     */
    void c(Drawable drawable, int sourceIndex) {
        if (a[sourceIndex] != null && drawable instanceof GifDrawable) {
            GifDrawable gifDrawable = (GifDrawable) drawable;
            gifDrawable.startAnimation(gifDrawable.mNativeInfoHandle.restoreSavedState(a[sourceIndex], gifDrawable.mBuffer));
        }
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The count goes first. A null entry round-trips through writeLongArray and
        // createLongArray as null.
        dest.writeInt(a.length);
        for (long[] frameState : a) {
            dest.writeLongArray(frameState);
        }
    }

    /**
     * Holds one slot per drawable, in argument order.
     */
    e_2(Parcelable superState, Drawable... drawables) {
        super(superState);
        a = new long[drawables.length][];
        for (int i = 0; i < drawables.length; i++) {
            Drawable drawable = drawables[i];
            a[i] = drawable instanceof GifDrawable ? ((GifDrawable) drawable).mNativeInfoHandle.getSavedState() : null;
        }
    }

    private e_2(Parcel in) {
        super(in);
        a = new long[in.readInt()][];
        for (int i = 0; i < a.length; i++) {
            a[i] = in.createLongArray();
        }
    }
}
