/*
 * Database record in the CustomEmotionPackageRecord table that stores serialized custom emotion
 * package data and reads it back through null-safe getters. deserialize hands the bytes to
 * Serializer with CustomEmotionPackageData as the target class. Each getter reads
 * getDeserialized(), so a record with no payload gives null URLs or a price of 0 instead of
 * failing. A local name id, when set, sends getName to CustomEmotionManager for a localized name.
 */
package unnamed;

import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;

/**
 * Save the download data of CustomEmotionPackageRecord .
 * @see unnamed.DbRecord
 */

@Table(name = "CustomEmotionPackageRecord")
public class CustomEmotionPackageRecord extends DbRecord<CustomEmotionPackageData>{
	
	/**
	 * Transient, so it is never written to the table and is null on a freshly loaded record until
	 * setLocalNameId is called.
	 */
	@Transient
	String localNameId;
	
	@Override
	public CustomEmotionPackageData deserialize(byte[] b) {
		return Serializer.deserialize(b, CustomEmotionPackageData.class);
	}
    @Override
    public void setDeserialized(CustomEmotionPackageData d) {
        super.setDeserialized(d);
    }
    
    public String getDescImgUrl() {
        CustomEmotionPackageData d = getDeserialized();
        return (d != null && d.getDescImgUrl() != null)?d.getDescImgUrl():null;
    }
    
    public String getDescImgUrl2() {
        CustomEmotionPackageData d = getDeserialized();
        return (d != null && d.getDescImgUrl2() != null)?d.getDescImgUrl2():null;
    }
    
    public String getIconImgUrl() {
        CustomEmotionPackageData d = getDeserialized();
        return (d != null && d.getIconImgUrl() != null)?d.getIconImgUrl():null;
    }
    
    public double getPrice() {
        CustomEmotionPackageData d = getDeserialized();
        return (d == null)?0:d.getPrice();
    }
    
	public String getLocalNameId() {
		return localNameId;
	}
	
	public void setLocalNameId(String localNameId) {
		this.localNameId = localNameId;
	}
    
	@Override
	public String getName() {
		// A null or empty id, as judged by StringUtils.isEmpty, keeps the stored name; otherwise
		// the name comes from CustomEmotionManager for that id.
		return StringUtils.isEmpty(localNameId) ? 
				super.getName() : CustomEmotionManager.getInstance().getLocalName(localNameId); 
	}
}
