/*
 * Tests VoiceManager under Robolectric: sounds for keys, piano notes and named sounds, packs
 * absent from the assets, clearing packs, and the seek bars for volume and vibration. Each check
 * makes a play call, then uses played to run the main looper for 100 ms so the delayed play
 * happens. played then reads the ShadowSoundPool playbacks of every file in the pack's folder on
 * external storage. It writes each playback as name@level, the level being left volume times the
 * ring stream's maximum, rounded. setUp turns sound on; the volume comes from the saved
 * "voiceProgress".
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Environment;
import android.os.Looper;
import android.os.Vibrator;
import android.widget.SeekBar;

import com.rendalia.ime.MainApp;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSoundPool;

@RunWith(RobolectricTestRunner.class)
public class VoiceManagerTest {

    private VoiceManager manager;
    /**
     * The ring stream's maximum volume, which turns a played volume back into seek bar steps.
     */
    private int max;

    @Before
    public void setUp() {
        manager = VoiceManager.getInstance();
        max = ((AudioManager) MainApp.getInstance().getSystemService(Context.AUDIO_SERVICE))
                .getStreamMaxVolume(AudioManager.STREAM_RING);
        // Turns sound on for every test; one test switches it off to check the volume drops to 0.
        Preferences.putBoolean(SoundSettings.KEY_SOUND_ON, true);
    }

    /** The pack's pool, as VoiceManager keeps it. */
    @SuppressWarnings("unchecked")
    private SoundPool pool(String voice) throws Exception {
        Field cache = VoiceManager.class.getDeclaredField("cache");
        cache.setAccessible(true);
        // Throws if the pack is not in the cache, which is why played checks hasVoice first.
        return ((Map<String, Voice>) cache.get(manager)).get(voice).soundPool;
    }

    /** Runs the delayed play; returns the sound the pack played ("" for none) and its volume. */
    private String played(String voice) throws Exception {
        // Must follow the play call: the sound is posted to the main looper with a delay that
        // these 100 ms cover.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        if (!manager.hasVoice(voice)) {
            return "";
        }
        ShadowSoundPool pool = shadowOf(pool(voice));
        String sounds = "";
        // With the left volume at 4/max, a play of deleteKey.wav gives "deleteKey@4"; several
        // playbacks would be joined in listFiles order.
        for (File file : new File(Environment.getExternalStorageDirectory(), "Voice/" + voice).listFiles()) {
            for (ShadowSoundPool.Playback playback : pool.getPathPlaybacks(file.getPath())) {
                sounds += file.getName().replace(".wav", "@") + Math.round(playback.leftVolume * max);
            }
        }
        // Clears what was seen, so the next call reports only new plays.
        pool.clearPlayed();
        return sounds;
    }

    @Test
    public void playKeyPlaysThePacksSoundForEachKeyKind() throws Exception {
        // Saved progress 4 makes every expected level "@4".
        Preferences.putInt("voiceProgress", 4);
        // keycodes: delete, enter, space, a function key (shift), a letter
        int[] keys = {-5, 10, 32, -1, 'a'};
        // Each row is a pack, then the sound expected for each keycode in keys order; "" means
        // nothing plays, as with a letter in the piano pack.
        String[][] expected = {
                {"default", "defaultKey", "defaultKey", "defaultKey", "defaultKey", "defaultKey"},
                {"water", "functionKey", "functionKey", "functionKey", "functionKey", "voiceProgress"},
                {"mario", "deleteKey", "enterKey", "spaceKey", "functionKey", "voiceProgress"},
                {"pikachu", "deleteKey", "enterKey", "spaceKey", "functionKey", "voiceProgress"},
                {"piano", "deleteKey", "enterKey", "spaceKey", "functionKey", ""}};
        for (String[] pack : expected) {
            for (int i = 0; i < keys.length; i++) {
                manager.playKey(keys[i], pack[0]);
                // An empty expectation stays "" rather than becoming "@4".
                String sound = pack[i + 1].isEmpty() ? "" : pack[i + 1] + "@4";
                assertEquals(pack[0] + " " + keys[i], sound, played(pack[0]));
            }
        }
    }

    @Test
    public void playPianoPlaysTheKeysNoteThenFallsBack() throws Exception {
        Preferences.putInt("voiceProgress", 4);
        // A key with a note plays the piano pack's file 0_2.
        manager.playPiano('e', 0, 2, VoiceManager.PIANO);
        assertEquals("0_2@4", played(VoiceManager.PIANO));
        // no note for the key: the piano's default sound
        manager.playPiano('p', 2, 9, VoiceManager.PIANO);
        assertEquals("defaultKey@4", played(VoiceManager.PIANO));
        // another pack has no notes: the sound for the key's kind
        manager.playPiano(-5, 0, 2, VoiceManager.MARIO);
        assertEquals("deleteKey@4", played(VoiceManager.MARIO));
    }

    @Test
    public void playSoundPlaysFlashOrDefaultAtTheSavedVolume() throws Exception {
        Preferences.putInt("voiceProgress", 3);
        manager.playSound(VoiceManager.MARIO, "flashKey");
        assertEquals("flashKey@3", played(VoiceManager.MARIO));
        manager.playSound(VoiceManager.MARIO, null);
        assertEquals("defaultKey@3", played(VoiceManager.MARIO));
        // The volume is the saved progress over the ring maximum, here 3/max.
        assertEquals(3f / max, manager.getVolume(), 0.001f);

        // With sound off the sound still plays, but at volume 0.
        Preferences.putBoolean(SoundSettings.KEY_SOUND_ON, false);
        manager.playSound(VoiceManager.MARIO, null);
        assertEquals("defaultKey@0", played(VoiceManager.MARIO));
    }

    @Test
    public void packMissingFromAssetsPlaysNothing() throws Exception {
        manager.playKey(-5, "drums");
        manager.playPiano(-5, 0, 0, "drums");
        manager.playSound("drums", null);
        assertEquals("", played("drums"));
        // Copying a pack that is absent from the assets still reports true, yet leaves no pack to
        // play.
        assertTrue(manager.copyVoiceFromAssets("drums"));
        assertFalse(manager.hasVoice("drums"));
    }

    @Test
    public void clearVoicesExceptKeepsOnlyTheNamedPack() throws Exception {
        manager.copyVoiceFromAssets(VoiceManager.DEFAULT);
        manager.copyVoiceFromAssets(VoiceManager.WATER);
        // Leaves WATER as the only loaded pack, so DEFAULT has to be loaded again below.
        manager.clearVoicesExcept(VoiceManager.WATER);
        assertTrue(manager.hasVoice(VoiceManager.WATER));
        assertFalse(manager.hasVoice(VoiceManager.DEFAULT));
        // a cleared pack is loaded again when next played; no saved progress plays at half volume
        manager.playKey('a', VoiceManager.DEFAULT);
        // Integer division: a max of 7 would expect "defaultKey@3".
        assertEquals("defaultKey@" + max / 2, played(VoiceManager.DEFAULT));
    }

    @Test
    public void seekBarsSaveTheirProgressAndPreview() throws Exception {
        SeekBar voiceBar = new SeekBar(MainApp.getInstance());
        // With no pack named, the bar binds the DEFAULT pack and starts at half the ring maximum.
        assertEquals(VoiceManager.DEFAULT, manager.bindVoiceSeekBar(voiceBar, "volume"));
        assertEquals(max / 2, voiceBar.getProgress());
        voiceBar.setProgress(5);
        // Releasing the bar saves its progress and previews the default sound at that level.
        shadowOf(voiceBar).getOnSeekBarChangeListener().onStopTrackingTouch(voiceBar);
        assertEquals(5, Preferences.getInt("voiceProgress"));
        assertEquals("defaultKey@5", played(VoiceManager.DEFAULT));

        SeekBar vibrateBar = new SeekBar(MainApp.getInstance());
        manager.bindVibrateSeekBar(vibrateBar, "vibrate");
        vibrateBar.setProgress(30);
        // The vibrate level is saved on each change, before release, unlike the voice bar.
        assertEquals(30, Preferences.getInt(VoiceManager.VIBRATE_PROGRESS));
        shadowOf(vibrateBar).getOnSeekBarChangeListener().onStopTrackingTouch(vibrateBar);
        Vibrator vibrator = (Vibrator) MainApp.getInstance().getSystemService(Context.VIBRATOR_SERVICE);
        // Releasing the bar vibrates once for the saved 30 ms.
        assertEquals(30, shadowOf(vibrator).getMilliseconds());
    }

    @Test
    public void seekBarsReleasedUnmovedKeepTheirLevels() throws Exception {
        Preferences.putInt("voiceProgress", 4);
        Preferences.putInt(VoiceManager.VIBRATE_PROGRESS, 30);
        SeekBar voiceBar = new SeekBar(MainApp.getInstance());
        manager.bindVoiceSeekBar(voiceBar, "volume");
        // Releasing an unmoved bar keeps the saved 4 instead of overwriting it with a default.
        shadowOf(voiceBar).getOnSeekBarChangeListener().onStopTrackingTouch(voiceBar);
        assertEquals(4, Preferences.getInt("voiceProgress"));

        SeekBar vibrateBar = new SeekBar(MainApp.getInstance());
        manager.bindVibrateSeekBar(vibrateBar, "vibrate");
        shadowOf(vibrateBar).getOnSeekBarChangeListener().onStopTrackingTouch(vibrateBar);
        Vibrator vibrator = (Vibrator) MainApp.getInstance().getSystemService(Context.VIBRATOR_SERVICE);
        assertEquals(30, shadowOf(vibrator).getMilliseconds());
    }
}
