/*
 * Writes bytes taken from a ByteBuffer, with flushing, a per-sink Timeout and closing.
 */
package app.bytes;

import java.io.Closeable;
import java.io.Flushable;
import java.io.IOException;

public interface ByteSink extends Closeable, Flushable {
    void write(ByteBuffer source, long byteCount) throws IOException;

    @Override
    void flush() throws IOException;

    Timeout timeout();

    @Override
    void close() throws IOException;
}
