package unnamed;

import android.content.Intent;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.annotation.Transient;

/**
 * A resource package's row in the database: its id and name, the package's data as stored bytes
 * (JSON), and the download columns. T is the data the bytes hold; each record says how to read it.
 */
public abstract class DbRecord<T> {
    String id;
    String name;
    byte[] data;
    long updateAt;
    String url;
    String md5;
    long length;
    long updateTime;
    int downloads;
    String localPath;

    @Transient
    T deserialized;
    @Transient
    boolean deserializedSet;

    public abstract T deserialize(byte[] b);

    public void setDeserialized(T d) {
        deserialized = d;
        deserializedSet = true;
    }

    /**
     * The package's data; a record read from the database deserializes its stored bytes when first
     * asked, once, even when they read as null.
     */
    public T getDeserialized() {
        if (!deserializedSet && data != null) {
            setDeserialized(deserialize(data));
        }
        return deserialized;
    }

    /** Stores a package's data bytes and reads them at once, so the record answers from them. */
    public void setData(byte[] data) {
        this.data = data;
        setDeserialized(deserialize(data));
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUpdateAt(long updateAt) {
        this.updateAt = updateAt;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setLength(long length) {
        this.length = length;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setDownloads(int downloads) {
        this.downloads = downloads;
    }

    /** Where the downloaded package lies on the device; a record with one is a local package. */
    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    /** Records that the package now lies at localPath, in this record and in its row. */
    public void updateRecord(DbUtils dbUtils, String localPath) {
        setLocalPath(localPath);
        dbUtils.update(this, "localPath");
    }

    /** The skin id that a skin notification's intent carries. */
    public static String getSkinId(Intent intent) {
        return intent.getStringExtra(SkinManager.getInstance().idKey);
    }

    /** The skin (package) name that a skin notification's intent carries. */
    public static String getSkinName(Intent intent) {
        return intent.getStringExtra(SkinManager.getInstance().packageNameKey);
    }
}
