package app.bytes;

/**
 * A run of bytes in an array, readable from pos up to limit, and a link in a buffer's ring.
 */
final class Segment {
    final byte[] data;
    int pos;
    int limit;
    /** True when another segment or byte string refers to the same data array. */
    boolean shared;
    /** True when this segment may append to data. */
    boolean owner;
    Segment next;
    Segment prev;

    Segment(byte[] data, int pos, int limit, boolean shared, boolean owner) {
        this.data = data;
        this.pos = pos;
        this.limit = limit;
        this.shared = shared;
        this.owner = owner;
    }

    /** Links segment in right after this one and returns it. */
    Segment push(Segment segment) {
        // Requires this segment to already sit in a ring, since next is dereferenced. next must be
        // read before it is replaced, and segment's old links are overwritten.
        segment.prev = this;
        segment.next = next;
        next.prev = segment;
        next = segment;
        return segment;
    }
}
