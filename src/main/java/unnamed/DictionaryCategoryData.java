package unnamed;

/**
 * A dictionary category's data; DictionaryCategoryRecord reads none of its fields, so it keeps none.
 */
public class DictionaryCategoryData {
}
