package unnamed;

/**
 * Where and what to download for a package: its URL, MD5, size in bytes, last update time and
 * download count.
 */
public class DownloadInfo {
    String url;
    String md5;
    long length;
    long updateTime;
    int downloads;

    public String getUrl() {
        return url;
    }

    public String getMd5() {
        return md5;
    }

    public long getLength() {
        return length;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public int getDownloads() {
        return downloads;
    }
}
