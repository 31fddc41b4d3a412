/*
 * Table-mapped record for emotion packages that adds a persisted downloadedTime column to the base
 * record. The getters read the deserialized EmotionPackageData and fall back to null or 0.
 * updateRecord turns the payload into DownloadInfo through ModelConverter and copies its download
 * fields onto this record. It also copies the given local path, stamps the current time, and
 * writes only the listed columns through DbUtils.
 */
package unnamed;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

/**
 * Save the download data of EmotionPackageRecord .
 * @see unnamed.DbRecord
 */
@Table(name =  "EmotionPackageRecord")
public class EmotionPackageRecord extends DbRecord<EmotionPackageData> {

	  /**
	   * Milliseconds since the epoch, taken from System.currentTimeMillis in updateRecord; it
	   * stays 0 until that runs.
	   */
	  @Column(column = "downloadedTime")
	    long downloadedTime;
	@Override
	public EmotionPackageData  deserialize(byte[] b) {
		return Serializer.deserialize(b, EmotionPackageData.class);
	}
	@Override
	public void setDeserialized(EmotionPackageData d) {
        super.setDeserialized(d);
    }
    public String getDescImgUrl() {
        EmotionPackageData d = getDeserialized();
        return (d != null && d.getDescImgUrl() != null)?d.getDescImgUrl():null;
    }
    public String getDescImgUrl2() {
        EmotionPackageData d = getDeserialized();
        return (d != null && d.getDescImgUrl2() != null)?d.getDescImgUrl2():null;
    }
    public String getIconImgUrl() {
        EmotionPackageData d = getDeserialized();
        return (d != null && d.getIconImgUrl() != null)?d.getIconImgUrl():null;
    }
    
    public double getPrice() {
        EmotionPackageData d = getDeserialized();
        return (d == null)?0:d.getPrice();
    }
    public long getDownloadedTime() {
        return downloadedTime;
    }
    public void setDownloadedTime(long downloadedTime) {
        this.downloadedTime = downloadedTime;
    }
    @Override
    public void updateRecord(DbUtils dbUtils, String localPath) {
    	EmotionPackageData d = getDeserialized();
        DownloadInfo downloadInfo = ModelConverter.toDownloadInfo(d);
        // When the conversion returns null, nothing is changed or written, and that includes
        // localPath.
        if (downloadInfo != null) {
        	setUrl(downloadInfo.getUrl());
        	setMd5(downloadInfo.getMd5());
        	setLength(downloadInfo.getLength());
        	setUpdateTime(downloadInfo.getUpdateTime());
        	setDownloads(downloadInfo.getDownloads());
        	setDownloadedTime(System.currentTimeMillis());
        	setLocalPath(localPath);
            // Only the named columns are updated, so every setter above must run before this call;
            // the serialized payload column and any unlisted columns keep their stored values.
            dbUtils.update(this, "updateAt", "url", "md5", "length", "updateTime", "downloads", "localPath", "downloadedTime");
        }
    }
}
