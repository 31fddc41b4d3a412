package unnamed;

/**
 * An emotion (sticker) package's data: its preview images, icon, price and, under "download", where
 * to download it (ModelConverter.toDownloadInfo reads that).
 */
public class EmotionPackageData {
    String descImgUrl;
    String descImgUrl2;
    String iconImgUrl;
    double price;
    DownloadInfo download;

    public String getDescImgUrl() {
        return descImgUrl;
    }

    public String getDescImgUrl2() {
        return descImgUrl2;
    }

    public String getIconImgUrl() {
        return iconImgUrl;
    }

    public double getPrice() {
        return price;
    }
}
