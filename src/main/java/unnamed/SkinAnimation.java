package unnamed;

import android.graphics.drawable.AnimationDrawable;

/**
 * Skinned animations.
 */
public class SkinAnimation {

    /** A frame animation whose frames have taken the skin's tint (SkinImageView builds it). */
    public static class FrameDrawable extends AnimationDrawable {
    }
}
