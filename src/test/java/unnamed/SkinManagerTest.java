/*
 * Checks that a skin applied with true is still current for a freshly built SkinManager, while one
 * applied with false is not.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SkinManagerTest {

    @Test
    public void keptSkinStaysAppliedAfterARestartAPreviewDoesNot() {
        SkinManager.getInstance().apply(false, "ocean");
        // A new SkinManager instance plays the part of a restart: the preview applied with false
        // leaves it no current skin.
        assertNull(new SkinManager().getCurrentSkin());

        SkinManager.getInstance().apply(true, "forest");
        SkinTheme restarted = new SkinManager().getCurrentSkin();
        assertEquals("forest", restarted.id);
        // The kept skin's tint must match the singleton's, not only its id.
        assertEquals(SkinManager.getInstance().getCurrentSkin().tint, restarted.tint);
    }
}
