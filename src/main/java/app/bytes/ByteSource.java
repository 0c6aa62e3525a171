/*
 * Reads bytes into a ByteBuffer, exposing a Timeout and closing.
 */
package app.bytes;

import java.io.Closeable;
import java.io.IOException;

public interface ByteSource extends Closeable {
    long read(ByteBuffer sink, long byteCount) throws IOException;

    Timeout timeout();

    @Override
    void close() throws IOException;
}
