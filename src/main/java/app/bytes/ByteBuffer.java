package app.bytes;

/**
 * Bytes held in a circular, doubly linked list of segments: head is the first, head.prev the last.
 */
public class ByteBuffer {
    Segment head;
    /**
     * Total bytes across all segments; ByteString.write adds each written length here.
     */
    long size;
}
