package com.rendalia.skin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.rendalia.ime.MainApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.SkinAnimation;
import unnamed.SkinManager;

@RunWith(RobolectricTestRunner.class)
public class SkinImageViewTest {
    private MainApp app;
    private Bitmap icon;
    private SkinImageView view;

    @Before
    public void setUp() {
        app = MainApp.getInstance();
        icon = Bitmap.createBitmap(2, 1, Bitmap.Config.ARGB_8888);
        icon.setPixel(0, 0, Color.WHITE);
        icon.setPixel(1, 0, Color.TRANSPARENT);
        view = new SkinImageView(app);
    }

    private static Bitmap bitmapOf(Drawable d) {
        return ((BitmapDrawable) d).getBitmap();
    }

    private void assertTinted(Bitmap shown, int tint) {
        assertEquals(tint, shown.getPixel(0, 0));
        assertEquals(0, Color.alpha(shown.getPixel(1, 0)));
    }

    private AnimationDrawable animation() {
        AnimationDrawable anim = new AnimationDrawable();
        anim.addFrame(new BitmapDrawable(app.getResources(), icon), 100);
        anim.addFrame(new BitmapDrawable(app.getResources(), icon), 250);
        return anim;
    }

    @Test
    public void appliedSkinTintsBitmapsDrawablesAndFrameAnimations() {
        SkinManager.getInstance().apply(false, "ocean");
        int tint = SkinManager.getInstance().getCurrentSkin().tint;

        view.setImageBitmap(icon);
        assertTinted(bitmapOf(view.getDrawable()), tint);

        view.setImageDrawable(new BitmapDrawable(app.getResources(), icon));
        assertTinted(bitmapOf(view.getDrawable()), tint);

        view.setBackground(animation());
        AnimationDrawable shown = (AnimationDrawable) view.getBackground();
        assertTrue(shown instanceof SkinAnimation.FrameDrawable);
        assertEquals(2, shown.getNumberOfFrames());
        assertEquals(100, shown.getDuration(0));
        assertEquals(250, shown.getDuration(1));
        assertTinted(bitmapOf(shown.getFrame(0)), tint);
        assertTinted(bitmapOf(shown.getFrame(1)), tint);

        view.setImageBitmap(null);
        assertNull(bitmapOf(view.getDrawable()));
    }

    @Test
    public void withoutSkinImagesShowUnchanged() {
        view.setImageBitmap(icon);
        assertSame(icon, bitmapOf(view.getDrawable()));
        BitmapDrawable drawable = new BitmapDrawable(app.getResources(), icon);
        view.setImageDrawable(drawable);
        assertSame(drawable, view.getDrawable());
        AnimationDrawable anim = animation();
        view.setBackground(anim);
        assertSame(anim, view.getBackground());
    }
}
