/*
 * Represents an immutable byte string over the byte arrays of a ByteBuffer's segment chain,
 * without joining them into one array. The constructor walks the chain twice: first to count the
 * segments covering byteCount, then to record each array and fill the directory. Index-based reads
 * and comparisons map a position to a segment by binary search over cumulative end offsets; text,
 * hex, substring and lowercase conversions build a flat ByteString copy and delegate to it.
 */
package app.bytes;

import java.util.Arrays;

public final class SegmentedByteString extends ByteString {
    public final transient byte[][] segments;
    /**
     * The first segments.length entries are cumulative end offsets in the string; the rest are
     * each segment's start position in its array. For two segments holding 5 bytes from pos 2 and
     * 3 bytes from pos 0, directory is [5, 8, 2, 0] and size() is 8.
     */
    public final transient int[] directory;

    public SegmentedByteString(ByteBuffer buffer, int byteCount) {
        super(null);
        Util.checkOffsetAndCount(buffer.size, 0, byteCount);

        int offset = 0;
        int segmentCount = 0;
        // Counts only as many segments as needed to reach byteCount; the last one may hold more
        // bytes than are used.
        for (Segment s = buffer.head; offset < byteCount; s = s.next) {
            if (s.limit == s.pos) {
                throw new AssertionError("s.limit == s.pos"); // Empty segment.
            }
            offset += s.limit - s.pos;
            segmentCount++;
        }

        this.segments = new byte[segmentCount][];
        this.directory = new int[segmentCount * 2];

        offset = 0;
        segmentCount = 0;
        for (Segment s = buffer.head; offset < byteCount; s = s.next) {
            this.segments[segmentCount] = s.data;
            offset += s.limit - s.pos;
            // Keep the stored offset from exceeding byteCount.
            this.directory[segmentCount] = offset > byteCount ? byteCount : offset;
            this.directory[segments.length + segmentCount] = s.pos;
            // The data arrays are now referenced here as well, so each source segment is flagged
            // shared.
            s.shared = true;
            segmentCount++;
        }
    }

    @Override public String utf8() {
        return toByteString().utf8();
    }

    @Override public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        return o instanceof ByteString && ((ByteString) o).size() == size()
                && rangeEquals(0, (ByteString) o, 0, size());
    }

    @Override public byte getByte(int pos) {
        Util.checkOffsetAndCount(directory[segments.length - 1], pos, 1);
        int segment = segmentIndex(pos);
        // Cumulative offset of the segment's first byte. With directory [5, 8, 2, 0], pos 6 falls
        // in segment 1, so the array index is 6 - 5 + 0 = 1.
        int segmentOffset = segment == 0 ? 0 : directory[segment - 1];
        return segments[segment][pos - segmentOffset + directory[segments.length + segment]];
    }

    @Override public String base64() {
        return toByteString().base64();
    }

    @Override public int hashCode() {
        // A cached value of 0 means not yet computed, so a string whose hash really is 0 is
        // rehashed on each call.
        int result = hash;
        if (result != 0) {
            return result;
        }

        result = 1;
        for (int s = 0, segmentCount = segments.length, p = 0; s < segmentCount; s++) {
            byte[] segment = segments[s];

            int segmentPos = directory[segmentCount + s];
            int nextSegmentOffset = directory[s];
            int segmentSize = nextSegmentOffset - p;

            for (int i = segmentPos, limit = segmentPos + segmentSize; i < limit; i++) {
                result = 31 * result + segment[i];
            }

            p = nextSegmentOffset;
        }
        return hash = result;
    }

    @Override public boolean rangeEquals(
            int offset, ByteString other, int otherOffset, int byteCount) {
        if (offset < 0 || offset > size() - byteCount) {
            return false;
        }

        for (int s = segmentIndex(offset); byteCount > 0; s++) {
            int segmentOffset = s == 0 ? 0 : directory[s - 1];
            // The expression reduces to directory[s] - offset: the bytes left in this segment from
            // offset, capped at byteCount. For offset 3 and byteCount 4 with directory [5, 8, 2,
            // 0], segment 0 supplies 2 bytes and segment 1 the other 2.
            int segmentSize = Math.min(byteCount, directory[s] - segmentOffset + segmentOffset - offset);

            int segmentPos = offset - segmentOffset + directory[segments.length + s];
            if (!other.arrayRangeEquals(otherOffset, segments[s], segmentPos, segmentSize)) {
                return false;
            }

            offset += segmentSize;
            otherOffset += segmentSize;
            byteCount -= segmentSize;
        }

        return true;
    }

    @Override public boolean arrayRangeEquals(
            int offset, byte[] other, int otherOffset, int byteCount) {
        // Out-of-range bounds on either side yield false rather than an exception.
        if (offset < 0 || offset > size() - byteCount
                || otherOffset < 0 || otherOffset > other.length - byteCount) {
            return false;
        }

        for (int s = segmentIndex(offset); byteCount > 0; s++) {
            int segmentOffset = s == 0 ? 0 : directory[s - 1];
            int segmentSize = Math.min(byteCount, directory[s] - segmentOffset + segmentOffset - offset);

            int segmentPos = offset - segmentOffset + directory[segments.length + s];
            if (!Util.arrayRangeEquals(
                    segments[s], segmentPos, other, otherOffset, segmentSize)) {
                return false;
            }

            offset += segmentSize;
            otherOffset += segmentSize;
            byteCount -= segmentSize;
        }

        return true;
    }

    @Override public int size() {
        return directory[segments.length - 1];
    }

    @Override public ByteString substring(int beginIndex, int endIndex) {
        return toByteString().substring(beginIndex, endIndex);
    }

    @Override public ByteString toAsciiLowercase() {
        return toByteString().toAsciiLowercase();
    }

    @Override public byte[] toByteArray() {
        byte[] result = new byte[directory[segments.length - 1]];
        for (int s = 0, segmentCount = segments.length, pos = 0; s < segmentCount; s++) {
            byte[] segment = segments[s];
            int segmentPos = directory[segmentCount + s];
            int nextSegmentOffset = directory[s];
            int size = nextSegmentOffset - pos;
            System.arraycopy(segment, segmentPos, result, pos, size);
            pos = nextSegmentOffset;
        }
        return result;
    }

    @Override public String hex() {
        return toByteString().hex();
    }

    @Override public void write(ByteBuffer buffer) {
        int pos = 0;
        for (int s = 0, segmentCount = segments.length; s < segmentCount; s++) {
            int segmentPos = directory[segmentCount + s];
            int nextSegmentOffset = directory[s];
            int segmentSize = nextSegmentOffset - pos;
            // Each stored array range becomes a new Segment, linked into the buffer's circular
            // list.
            Segment segment = new Segment(segments[s], segmentPos, segmentPos + segmentSize, true, false);
            if (buffer.head == null) {
                // Empty buffer: the segment becomes a one-node ring pointing at itself.
                buffer.head = segment.prev = segment.next = segment;
            } else {
                // Otherwise it is pushed after the current tail, head.prev, so byte order is kept.
                buffer.head.prev.push(segment);
            }
            pos = nextSegmentOffset;
        }
        buffer.size += pos;
    }

    /**
     * Returns the index of the segment that contains the byte at {@code pos}.
     */
    public final int segmentIndex(int pos) {
        // Searches for pos + 1 because end offsets are exclusive: pos 4 with ends [5, 8] finds 5
        // at index 0. A miss returns -(insertion point) - 1, and ~i turns it back into the
        // insertion point, the first segment whose end exceeds pos.
        int i = Arrays.binarySearch(directory, 0, segments.length, pos + 1);
        return i >= 0 ? i : ~i;
    }

    public final ByteString toByteString() {
        // Copies every segment into one new array on each call, so each delegating method above
        // pays that cost every time.
        return new ByteString(toByteArray());
    }

    @Override public String toString() {
        return toByteString().toString();
    }
}
