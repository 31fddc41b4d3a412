package unnamed;

import android.media.AudioAttributes;
import android.media.SoundPool;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * A voice pack loaded for playing: the pack's zip is unpacked into a folder and each sound in it
 * is loaded into one SoundPool, known by its file name without the extension.
 */
public class Voice {

    private static final int MAX_STREAMS = 5;

    /** The pool holding the pack's sounds; null once released. */
    public SoundPool soundPool;

    /** Sound name (file name without extension) to its SoundPool id. */
    public Map<String, Integer> soundIds = new HashMap<String, Integer>();

    /** Name of the sound a pack plays for any key it has no other sound for. */
    public final String defaultKey = "defaultKey";

    /** Name of the flash sound. */
    public final String flashKey = "flashKey";

    /** Name of the sound played for the letter keys. */
    public final String voiceProgressKey = "voiceProgress";

    /**
     * Unpacks the zip into dir and loads every sound it holds.
     */
    public static Voice load(File zip, String dir) throws IOException {
        File folder = new File(dir);
        folder.mkdirs();
        Voice voice = new Voice();
        voice.soundPool = new SoundPool.Builder()
                .setMaxStreams(MAX_STREAMS)
                .setAudioAttributes(new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_ASSISTANCE_SONIFICATION)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .build())
                .build();
        ZipFile zipFile = new ZipFile(zip);
        try {
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                if (entry.isDirectory()) {
                    continue;
                }
                String fileName = new File(entry.getName()).getName();
                File file = new File(folder, fileName);
                FileUtils.writeToFile(file.getPath(), zipFile.getInputStream(entry));
                int dot = fileName.lastIndexOf('.');
                String name = dot > 0 ? fileName.substring(0, dot) : fileName;
                voice.soundIds.put(name, voice.soundPool.load(file.getPath(), 1));
            }
        } finally {
            zipFile.close();
        }
        return voice;
    }

    /**
     * Frees the pool; the voice plays nothing afterwards.
     */
    public void release() {
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
    }
}
