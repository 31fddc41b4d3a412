package unnamed;

/**
 * An emoji package's data: its preview images, price and description.
 */
public class EmojiPackageData {
    String descImgUrl;
    String descImgUrlLarge;
    double price;
    LocalizedDescription description;

    public String getDescImgUrl() {
        return descImgUrl;
    }

    public String getDescImgUrlLarge() {
        return descImgUrlLarge;
    }

    public double getPrice() {
        return price;
    }

    public LocalizedDescription getDescription() {
        return description;
    }
}
