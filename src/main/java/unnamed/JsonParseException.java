package unnamed;

/**
 * A JSON document that could not be read; wraps what went wrong.
 */
public class JsonParseException extends Exception {
    public JsonParseException(Throwable cause) {
        super(cause);
    }
}
