/*
 * Table-mapped record for external emoji packages that deserializes EmojiPackageData through
 * Serializer and reads its fields with fallbacks: null URLs, a price of 0, or an empty
 * description.
 */
package unnamed;

import com.lidroid.xutils.db.annotation.Table;

@Table(name = "EmotionEmojiPackageExternalRecord")
public class EmotionEmojiPackageExternalRecord extends DbRecord<EmojiPackageData> {
    @Override
    public EmojiPackageData deserialize(byte[] b) {
        return Serializer.deserialize(b, EmojiPackageData.class);
    }

    @Override
    public void setDeserialized(EmojiPackageData d) {
        super.setDeserialized(d);
    }

    public String getDescImgUrl() {
        EmojiPackageData d = getDeserialized();
        return (d != null && d.getDescImgUrl() != null)?d.getDescImgUrl():null;
    }

    public String getDescImgUrlLarge() {
        EmojiPackageData d = getDeserialized();
        return (d != null && d.getDescImgUrlLarge() != null)?d.getDescImgUrlLarge():null;
    }

    public double getPrice() {
        EmojiPackageData d = getDeserialized();
        return (d == null)?0:d.getPrice();
    }

    public String getDescription() {
        EmojiPackageData d = getDeserialized();
        // Two guards, so a missing payload and a payload with no description both end in an empty
        // string.
        LocalizedDescription desc = (d != null)?d.getDescription():null;
        return desc == null?"":DescriptionUtils.getText(desc);
    }
}
