/*
 * Checks that a SegmentedByteString built from a ByteBuffer and a byte count answers like a flat
 * ByteString of the same bytes. Buffers are assembled with ByteString.write, which appends each
 * nonempty part as its own shared segment. That lets each test choose where the segment boundaries
 * fall: a count that stops inside a segment, a head segment read from a nonzero pos, and requests
 * that fall out of range.
 */
package app.bytes;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class SegmentedByteStringTest {
    private static ByteString flat(String s) {
        return new ByteString(s.getBytes(StandardCharsets.UTF_8));
    }

    /** A buffer of one segment for each part, in order. */
    private static ByteBuffer buffer(String... parts) {
        ByteBuffer buffer = new ByteBuffer();
        // Each part becomes a separate segment because write links in the part's own array rather
        // than copying into an existing segment.
        for (String part : parts) {
            flat(part).write(buffer);
        }
        return buffer;
    }

    @Test
    public void answersLikeAFlatByteStringOfTheSameBytes() {
        // The parts are 7, 10 and 5 bytes, so a count of 22 takes all three segments whole.
        SegmentedByteString segmented = new SegmentedByteString(buffer("Hello, ", "Segmented ", "WORLD"), 22);
        ByteString expected = flat("Hello, Segmented WORLD");
        assertEquals(3, segmented.segments.length);
        assertEquals(expected.size(), segmented.size());
        for (int i = 0; i < expected.size(); i++) {
            assertEquals(expected.getByte(i), segmented.getByte(i));
        }
        assertArrayEquals(expected.toByteArray(), segmented.toByteArray());
        assertTrue(segmented.equals(expected));
        assertTrue(expected.equals(segmented));
        assertEquals(expected.hashCode(), segmented.hashCode());
        assertEquals("Hello, Segmented WORLD", segmented.utf8());
        assertEquals(expected.hex(), segmented.hex());
        assertEquals(expected.base64(), segmented.base64());
        // Indices 3 to 16 cross the boundary at 7 between the first and second segments.
        assertEquals(flat("lo, Segmented"), segmented.substring(3, 16));
        assertEquals(flat("hello, segmented world"), segmented.toAsciiLowercase());
        assertEquals(expected.toString(), segmented.toString());
        // Bytes 5 through 17 are ", Segmented W", which touches all three segments and matches the
        // other string from its offset 2 for 13 bytes.
        assertTrue(segmented.rangeEquals(5, flat("xx, Segmented W"), 2, 13));
        assertTrue(segmented.arrayRangeEquals(5, "xx, Segmented W".getBytes(StandardCharsets.UTF_8), 2, 13));
        assertFalse(segmented.rangeEquals(5, flat("xx, Segmented X"), 2, 13));

        ByteBuffer target = buffer("Before ");
        segmented.write(target);
        // The 7 bytes of "Before " plus the 22 written give 29.
        assertEquals(29, target.size);
        assertEquals(flat("Before Hello, Segmented WORLD"), new SegmentedByteString(target, 29));
    }

    @Test
    public void aByteCountEndingInsideASegmentKeepsOnlyThoseBytes() {
        // "abc" holds 3 bytes, so a count of 6 ends after "def" inside the second segment and
        // leaves out "gh" and the third segment.
        SegmentedByteString segmented = new SegmentedByteString(buffer("abc", "defgh", "ij"), 6);
        assertEquals(flat("abcdef"), segmented);
        assertEquals(flat("abcdef").hashCode(), segmented.hashCode());
        assertEquals(6, segmented.size());
        // Offsets 4 through 6 would reach byte 6, past the count, so the range is out of bounds
        // and the answer is false.
        assertFalse(segmented.rangeEquals(4, flat("efg"), 0, 3));
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> segmented.getByte(6));

        ByteBuffer target = new ByteBuffer();
        segmented.write(target);
        assertEquals(6, target.size);
        assertArrayEquals("abcdef".getBytes(StandardCharsets.UTF_8), new SegmentedByteString(target, 6).toByteArray());
    }

    @Test
    public void readsASegmentFromItsPositionOnward() {
        ByteBuffer buffer = buffer("xyz");
        // The readable bytes start at pos 2, so the two leading bytes must never show up in the
        // result.
        Segment head = new Segment("..abc".getBytes(StandardCharsets.UTF_8), 2, 5, false, true);
        // The segment is linked after the last one and made head, so it comes first in the ring;
        // size is updated by hand because write is not used here.
        buffer.head.prev.push(head);
        buffer.head = head;
        buffer.size += 3;

        SegmentedByteString segmented = new SegmentedByteString(buffer, 6);
        assertEquals(flat("abcxyz"), segmented);
        assertEquals('c', segmented.getByte(2));
        assertEquals('x', segmented.getByte(3));
        assertTrue(segmented.rangeEquals(1, flat("bcx"), 0, 3));
        assertEquals(flat("abcxyz").hashCode(), segmented.hashCode());
        // Building the segmented string marks this segment shared: by the field's rule, another
        // object now refers to its array.
        assertTrue(head.shared);
    }

    @Test
    public void outOfRangeRequestsAnswerFalseOrThrow() {
        SegmentedByteString segmented = new SegmentedByteString(buffer("ab", "cd"), 4);
        // Offset 3 plus 2 bytes passes size 4, so the result is false rather than an exception.
        assertFalse(segmented.rangeEquals(3, flat("de"), 0, 2));
        assertFalse(segmented.rangeEquals(-1, flat("ab"), 0, 1));
        assertFalse(segmented.arrayRangeEquals(0, new byte[] {'a', 'b'}, 1, 2));
        assertFalse(segmented.equals(flat("abc")));
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> segmented.getByte(-1));
        // Asking for 3 bytes from a 2-byte buffer fails when the object is constructed.
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> new SegmentedByteString(buffer("ab"), 3));
    }
}
