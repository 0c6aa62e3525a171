package app.bytes;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;

/**
 * Immutable bytes in one flat array. SegmentedByteString answers every method here alike for the
 * same bytes, so the two kinds are equal to each other and share one hash.
 */
public class ByteString {
    private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

    final byte[] data;
    /** The cached hash code; 0 until computed. */
    transient int hash;

    public ByteString(byte[] data) {
        this.data = data;
    }

    public String utf8() {
        return new String(data, StandardCharsets.UTF_8);
    }

    public String base64() {
        return Base64.getEncoder().encodeToString(data);
    }

    public String hex() {
        char[] result = new char[data.length * 2];
        int c = 0;
        for (byte b : data) {
            // A negative byte sign-extends under >> 4, so the mask keeps only the high nibble:
            // 0xAB gives 'a' then 'b'.
            result[c++] = HEX_DIGITS[(b >> 4) & 0xf];
            result[c++] = HEX_DIGITS[b & 0xf];
        }
        return new String(result);
    }

    public ByteString toAsciiLowercase() {
        // The clone keeps this string's array unchanged. Only ASCII A to Z change; every other
        // byte, including UTF-8 multibyte sequences, stays as it is.
        byte[] lowercase = data.clone();
        for (int i = 0; i < lowercase.length; i++) {
            if (lowercase[i] >= 'A' && lowercase[i] <= 'Z') {
                lowercase[i] += 'a' - 'A';
            }
        }
        return new ByteString(lowercase);
    }

    public ByteString substring(int beginIndex, int endIndex) {
        // Arrays.copyOfRange would pad with zeros past the end rather than throw, hence this
        // check. Equal indexes give an empty string.
        if (beginIndex < 0 || endIndex > data.length || endIndex < beginIndex) {
            throw new IllegalArgumentException(
                    "beginIndex=" + beginIndex + " endIndex=" + endIndex + " size=" + data.length);
        }
        return new ByteString(Arrays.copyOfRange(data, beginIndex, endIndex));
    }

    public byte getByte(int pos) {
        return data[pos];
    }

    public int size() {
        return data.length;
    }

    public byte[] toByteArray() {
        return data.clone();
    }

    /** Appends these bytes to the buffer as one segment that shares this array. */
    public void write(ByteBuffer buffer) {
        if (data.length == 0) {
            return;
        }
        // shared is true because the segment points at this string's own array, and owner is false
        // so the buffer never appends into it.
        Segment segment = new Segment(data, 0, data.length, true, false);
        if (buffer.head == null) {
            // In an empty buffer the single segment is its own prev and next, which closes the
            // ring.
            buffer.head = segment.prev = segment.next = segment;
        } else {
            // head.prev is the last segment, so pushing after it appends at the tail.
            buffer.head.prev.push(segment);
        }
        buffer.size += data.length;
    }

    /**
     * Whether byteCount bytes of this from offset equal those of other from otherOffset; false when
     * either range is out of bounds.
     */
    public boolean rangeEquals(int offset, ByteString other, int otherOffset, int byteCount) {
        // This calls the other side's arrayRangeEquals, so a subclass argument compares its own
        // layout against this flat array.
        return other.arrayRangeEquals(otherOffset, data, offset, byteCount);
    }

    /** Like rangeEquals, against an array. */
    public boolean arrayRangeEquals(int offset, byte[] other, int otherOffset, int byteCount) {
        // Written as offset <= length - byteCount so that offset + byteCount can never overflow
        // int.
        return offset >= 0 && offset <= data.length - byteCount
                && otherOffset >= 0 && otherOffset <= other.length - byteCount
                && Util.arrayRangeEquals(data, offset, other, otherOffset, byteCount);
    }

    @Override public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Sizes are compared first, then the other side compares against this array. That is how a
        // flat and a segmented string come out equal.
        return o instanceof ByteString && ((ByteString) o).size() == data.length
                && ((ByteString) o).arrayRangeEquals(0, data, 0, data.length);
    }

    @Override public int hashCode() {
        int result = hash;
        // 0 means not computed, so a string that hashes to 0 is hashed again on each call. Racing
        // threads all store the same value.
        return result != 0 ? result : (hash = Arrays.hashCode(data));
    }

    @Override public String toString() {
        return "[size=" + data.length + " hex=" + hex() + "]";
    }
}
