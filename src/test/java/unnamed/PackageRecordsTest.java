/*
 * Tests package records whose fields come from JSON bytes set with setData. Getters read that JSON
 * and fall back to defaults when the data or a field is absent, and descriptions follow the
 * default locale. Records are stored through DbUtils. updateRecord copies the local path, the
 * download object's values and a downloaded time into the row, but not other changed fields. It
 * writes nothing when the JSON has no download object.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.latin.leichte.R;
import com.lidroid.xutils.DbUtils;
import com.rendalia.ime.MainApp;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PackageRecordsTest {
    /**
     * Descriptions map language codes to text, with "default" as a key of its own.
     */
    private static final String DESCRIPTION = "{\"default\":\"Animals\",\"de\":\"Tiere\"}";
    /**
     * The download object gives the values updateRecord writes into the url, md5, length,
     * updateTime and downloads columns.
     */
    private static final String EMOTION = "{\"descImgUrl\":\"d1\",\"descImgUrl2\":\"d2\",\"iconImgUrl\":\"i\",\"price\":0.99,"
            + "\"download\":{\"url\":\"http://cdn/cats.zip\",\"md5\":\"abc\",\"length\":2048,\"updateTime\":77,\"downloads\":5}}";

    /**
     * Sets the JSON as the record's data and returns the same record, so each record is built in
     * one expression.
     */
    private static <T extends DbRecord<?>> T built(T record, String json) {
        record.setData(json.getBytes());
        return record;
    }

    @Test
    public void recordsAnswerFromTheirPackageJson() {
        DictionaryPackageRecord dict = built(new DictionaryPackageRecord(), "{\"description\":" + DESCRIPTION
                + ",\"categoryId\":4,\"wordCount\":1200,\"langs\":[\"en\",\"de\"]}");
        // No entry matches the test's default locale, so the "default" text is expected.
        assertEquals("Animals", dict.getDescription());
        assertEquals(4, dict.getCategoryId());
        assertEquals(1200, dict.getWordCount());
        assertEquals(Arrays.asList("en", "de"), dict.getLangs());

        EmotionEmojiPackageExternalRecord emoji = built(new EmotionEmojiPackageExternalRecord(),
                "{\"descImgUrl\":\"s\",\"descImgUrlLarge\":\"l\",\"price\":1.5,\"description\":" + DESCRIPTION + "}");
        assertEquals("s", emoji.getDescImgUrl());
        assertEquals("l", emoji.getDescImgUrlLarge());
        assertEquals(1.5, emoji.getPrice(), 0);
        assertEquals("Animals", emoji.getDescription());

        EmotionPackageRecord emotion = built(new EmotionPackageRecord(), EMOTION);
        CustomEmotionPackageRecord custom = built(new CustomEmotionPackageRecord(), EMOTION);
        assertEquals("d1", emotion.getDescImgUrl());
        assertEquals("d2", emotion.getDescImgUrl2());
        assertEquals("i", custom.getIconImgUrl());
        assertEquals(0.99, custom.getPrice(), 0);
        custom.setName("Cats");
        assertEquals("Cats", custom.getName());
        // A local name id makes getName return the app string for that id instead of the name set
        // just before.
        custom.setLocalNameId("st");
        assertEquals(MainApp.getInstance().getString(R.string.st), custom.getName());

        assertNotNull(built(new DictionaryCategoryRecord(), "{}").getDeserialized());
    }

    @Test
    public void recordsWithoutDataFallBack() {
        DictionaryPackageRecord dict = new DictionaryPackageRecord();
        // Without data the getters fall back: empty description, category -1, zero words, empty
        // langs, null URL and zero price.
        assertEquals("", dict.getDescription());
        assertEquals(-1, dict.getCategoryId());
        assertEquals(0, dict.getWordCount());
        assertTrue(dict.getLangs().isEmpty());
        assertEquals("", built(new EmotionEmojiPackageExternalRecord(), "{}").getDescription());
        EmotionPackageRecord emotion = new EmotionPackageRecord();
        assertNull(emotion.getIconImgUrl());
        assertEquals(0, emotion.getPrice(), 0);
        assertNull(new LanguagePackageRecord().getLang());
        // Data holding the JSON literal null still yields a null lang rather than an error.
        assertNull(built(new LanguagePackageRecord(), "null").getLang());
    }

    @Test
    public void descriptionFollowsTheDeviceLanguage() {
        Locale before = Locale.getDefault();
        try {
            Locale.setDefault(Locale.GERMANY);
            assertEquals("Tiere", built(new DictionaryPackageRecord(), "{\"description\":" + DESCRIPTION + "}").getDescription());
            // A description with neither the locale's language nor a default entry gives an empty
            // string.
            assertEquals("", built(new DictionaryPackageRecord(), "{\"description\":{\"fr\":\"Animaux\"}}").getDescription());
        } finally {
            // The default locale is JVM-wide, so it is restored even when an assert fails.
            Locale.setDefault(before);
        }
    }

    @Test
    public void languageRecordIdIsItsUpperCasedLanguageAlsoReadBack() {
        LanguagePackageRecord lang = built(new LanguagePackageRecord(), "{\"lang\":\"en_us\"}");
        // The id is lang upper-cased, so en_us gives EN_US; after the database round trip getLang
        // reads EN_US too.
        assertEquals("EN_US", lang.getId());
        DbUtils db = DbUtils.create(MainApp.getInstance());
        db.saveOrUpdate(lang);

        List<LanguagePackageRecord> stored = db.findAll(LanguagePackageRecord.class);
        assertEquals(1, stored.size());
        assertEquals("EN_US", stored.get(0).getId());
        assertEquals("EN_US", stored.get(0).getLang());
    }

    @Test
    public void updateRecordWritesExactlyItsColumns() {
        DbUtils db = DbUtils.create(MainApp.getInstance());
        EmotionPackageRecord cats = built(new EmotionPackageRecord(), EMOTION);
        cats.setId("cats");
        cats.setName("Cats");
        db.saveOrUpdate(cats);
        // Changed after saving, so the stored row keeping Cats shows that updateRecord does not
        // write the name.
        cats.setName("Not stored");

        cats.updateRecord(db, "/data/cats.zip");

        EmotionPackageRecord row = db.findById(EmotionPackageRecord.class, "cats");
        assertEquals("/data/cats.zip", row.getLocalPath());
        assertEquals("http://cdn/cats.zip", row.url);
        assertEquals("abc", row.md5);
        assertEquals(2048, row.length);
        assertEquals(77, row.updateTime);
        assertEquals(5, row.downloads);
        assertTrue(row.getDownloadedTime() > 0);
        assertEquals("Cats", row.getName());
        assertEquals("d1", row.getDescImgUrl());
    }

    @Test
    public void updateRecordWithoutDownloadInfoWritesNothing() {
        DbUtils db = DbUtils.create(MainApp.getInstance());
        EmotionPackageRecord cats = built(new EmotionPackageRecord(), "{\"price\":1}");
        cats.setId("cats");
        db.saveOrUpdate(cats);

        cats.updateRecord(db, "/data/cats.zip");

        // The JSON has no download object, so nothing is written and the local path stays null.
        assertNull(db.findById(EmotionPackageRecord.class, "cats").getLocalPath());
    }
}
