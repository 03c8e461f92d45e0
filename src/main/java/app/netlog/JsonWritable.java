package app.netlog;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;

/** A record that appends itself as one compact JSON object and returns its kind. */
public interface JsonWritable {
    /**
     * Each implementation shown writes its opening brace first and returns the same kind it writes
     * as "k".
     */
    String appendJson(StringBuilder sb) throws IOException, NoSuchAlgorithmException;
}
