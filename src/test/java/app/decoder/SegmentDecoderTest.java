/*
 * Tests SegmentDecoder.decodeText on bit strings written by hand. The decode helper turns '0'/'1'
 * text into a zxing BitArray and decodes from bit 0 into an empty buffer. Good input must come out
 * as bracketed application identifiers followed by their data, and bad input must throw
 * IllegalArgumentException.
 */
package app.decoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.google.zxing.common.BitArray;

import org.junit.Test;

/**
 * General-purpose fields built bit by bit, decoded into their element strings.
 */
public class SegmentDecoderTest {

    private static String decode(String bits) {
        BitArray array = new BitArray();
        // Spaces are stripped, so a test may group its bits for reading; any character other than
        // '1' becomes a zero bit.
        for (char bit : bits.replace(" ", "").toCharArray()) {
            array.appendBit(bit == '1');
        }
        return new SegmentDecoder(array).decodeText(new StringBuilder(), 0);
    }

    /** Two digits in seven bits: 11 * first + second + 8. */
    private static String pair(int first, int second) {
        String bits = Integer.toBinaryString(11 * first + second + 8);
        // Left-pads to seven bits: pair(0, 1) is 9, binary 1001, which pads to 0001001.
        return "0000000".substring(bits.length()) + bits;
    }

    @Test
    public void numericDigitsBecomeAFixedLengthElement() {
        StringBuilder bits = new StringBuilder(pair(0, 1));
        String gtin = "12345678901231";
        for (int i = 0; i < gtin.length(); i += 2) {
            bits.append(pair(gtin.charAt(i) - '0', gtin.charAt(i + 1) - '0'));
        }
        assertEquals("(01)12345678901231", decode(bits.toString()));
    }

    @Test
    public void alphanumericAndByteSegmentsFollowTheirLatches() {
        // "10", latch to alphanumeric, "AB-12"
        assertEquals("(10)AB-12", decode(pair(1, 0) + " 0000 100000 100001 111100 00110 00111"));
        // "21", latch to alphanumeric, latch to byte, "ab c"
        assertEquals("(21)ab c", decode(pair(2, 1) + " 0000 00100 1011010 1011011 11111100 1011100"));
    }

    @Test
    public void anUnknownApplicationIdentifierFails() {
        assertThrows(IllegalArgumentException.class, () -> decode(pair(0, 4) + pair(1, 2)));
    }

    @Test
    public void aFixedLengthElementCutShortFails() {
        // Identifier 01 is followed by only the two digits 12, far fewer than the fourteen the
        // first test gives it.
        assertThrows(IllegalArgumentException.class, () -> decode(pair(0, 1) + pair(1, 2)));
    }
}
