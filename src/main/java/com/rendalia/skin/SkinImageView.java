/*
 * Image view that passes every bitmap or drawable set as its image or background through the
 * current skin's tint before handing it to ImageView. The static skinBitmap and skinDrawable do
 * the tinting and can also be called on their own. Both return their input unchanged when no skin
 * is current or the input is null.
 */
package com.rendalia.skin;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import unnamed.CustomEmotionManager;
import unnamed.SkinAnimation;
import unnamed.SkinManager;
import unnamed.SkinTheme;

public class SkinImageView extends ImageView {


    public SkinImageView(Context context) {
        super(context);
    }

    public SkinImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SkinImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(skinBitmap(bm));
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(skinDrawable(drawable));
    }

    @Override
    public void setBackgroundDrawable(Drawable background) {
        super.setBackgroundDrawable(skinDrawable(background));
    }

    @Override
    public void setBackground(Drawable background) {
        super.setBackground(skinDrawable(background));
    }

    // 皮肤着色
    public static Bitmap skinBitmap(Bitmap bm) {
        SkinTheme skinTheme = SkinManager.getInstance().getCurrentSkin();
        if (skinTheme == null) {
            return bm;
        }
        if (bm == null) {
            return bm;
        }
        // The bitmap is replaced by the one CustomEmotionManager builds from it using the skin's
        // tint.
        bm = CustomEmotionManager.getInstance().themeBitmap(bm,- 1, skinTheme.tint);
        return bm;
    }

    // 皮肤着色
    public static Drawable skinDrawable(Drawable drawable) {
        SkinTheme skinTheme = SkinManager.getInstance().getCurrentSkin();
        if (skinTheme == null) {
            return drawable;
        }
        if (drawable == null) {
            return drawable;
        }
        // Only BitmapDrawable and AnimationDrawable are rebuilt; any other drawable type is
        // returned untinted.
        if (drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            drawable = CustomEmotionManager.getInstance().themeDrawable(bitmap, - 1, skinTheme.tint);
        }
        else if (drawable instanceof AnimationDrawable) {
            AnimationDrawable aniD = (AnimationDrawable) drawable;
            SkinAnimation.FrameDrawable frame = new SkinAnimation.FrameDrawable();
            // Each frame is tinted by a recursive call and keeps its duration, so a three-frame
            // animation becomes a three-frame FrameDrawable with the same timings, one-shot flag
            // and running state.
            for (int i = 0; i < aniD.getNumberOfFrames(); i++) {
                Drawable preD = aniD.getFrame(i);
                int duration = aniD.getDuration(i);
                frame.addFrame(skinDrawable(preD), duration);
            }
            frame.setOneShot(aniD.isOneShot());
            if (aniD.isRunning()) {
                frame.start();
            }
            drawable = frame;
        }
        return drawable;
    }
}
