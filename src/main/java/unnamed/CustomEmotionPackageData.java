package unnamed;

/**
 * A custom emotion package's data: the same fields as an emotion package's.
 */
public class CustomEmotionPackageData extends EmotionPackageData {
}
