package cz.weldalio.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Base64 text of Java objects, for sending them in line-based protocols.
 */
public class Base64 {

    /**
     * Serializes the object and encodes the bytes as one line of Base64 text.
     * @return the text, without line breaks, or null when the object cannot be serialized
     */
    public static String encodeObject(Serializable obj) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The stream is closed before toByteArray, so bytes still buffered by ObjectOutputStream
        // are flushed into the result.
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(obj);
        } catch (IOException ex) {
            return null;
        }
        // Fully qualified because this class shadows java.util.Base64. The basic encoder never
        // inserts line breaks.
        return java.util.Base64.getEncoder().encodeToString(bytes.toByteArray());
    }
}
