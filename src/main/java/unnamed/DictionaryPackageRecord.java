/*
 * Table-mapped record for dictionary packages whose getters read the deserialized
 * DictionaryPackageData and return a default value when no payload is attached.
 */
package unnamed;

import com.lidroid.xutils.db.annotation.Table;

import java.util.Vector;

@Table(name = "DictionaryPackageRecord")
public class DictionaryPackageRecord extends DbRecord<DictionaryPackageData> {
    @Override
    public DictionaryPackageData deserialize(byte[] b) {
        return Serializer.deserialize(b, DictionaryPackageData.class);
    }

    @Override
    public void setDeserialized(DictionaryPackageData d) {
        super.setDeserialized(d);
    }

    public String getDescription() {
        DictionaryPackageData d = getDeserialized();
        // A missing payload or description gives an empty string rather than null; otherwise
        // DescriptionUtils.getText picks the text from the localized description.
        return (d == null || d.getDescription() == null) ? "" : DescriptionUtils.getText(d.getDescription());
    }

    public int getCategoryId() {
        DictionaryPackageData d = getDeserialized();
        // -1 is returned when no payload is attached.
        return (d == null) ? -1 : d.getCategoryId();
    }

    public int getWordCount() {
        DictionaryPackageData d = getDeserialized();
        return (d == null) ? 0 : d.getWordCount();
    }

    public Vector<String> getLangs() {
        DictionaryPackageData d = getDeserialized();
        // With no payload, each call builds a new empty Vector, so this branch never returns null.
        return (d == null) ? new Vector<String>(): d.getLangs();
    }
}
