/*
 * Table-mapped record that turns its stored bytes into DictionaryCategoryData through Serializer
 * and passes the payload to the base class unchanged.
 */
package unnamed;

import com.lidroid.xutils.db.annotation.Table;

@Table(name =  "DictionaryCategoryRecord")
public class DictionaryCategoryRecord extends DbRecord<DictionaryCategoryData> {
    @Override
    public DictionaryCategoryData deserialize(byte[] b) {
        return Serializer.deserialize(b, DictionaryCategoryData.class);
    }
    
    @Override
    public void setDeserialized(DictionaryCategoryData d) {
        super.setDeserialized(d);
    }
}
