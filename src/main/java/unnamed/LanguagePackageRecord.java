/*
 * Table-mapped record for language packages whose id is taken from the payload's language code,
 * upper-cased with Locale.US.
 */
package unnamed;

import com.lidroid.xutils.db.annotation.Table;

import java.util.Locale;

@Table(name =  "LanguagePackageRecord")
public class LanguagePackageRecord extends DbRecord<LanguagePackageData> {
    @Override
    public LanguagePackageData deserialize(byte[] b) {
        return Serializer.deserialize(b, LanguagePackageData.class);
    }

    @Override
    public void setDeserialized(LanguagePackageData d) {
        super.setDeserialized(d);
        // The id is derived from the payload, so it must be set after super stores it; for
        // example, lang "en" gives the id "EN", and a payload with no lang sets the id to null.
        setId(getLang());
    }

    public String getLang() {
        LanguagePackageData d = getDeserialized();
        return (d != null && d.getLang() != null)?d.getLang().toUpperCase(Locale.US):null;
    }
}
