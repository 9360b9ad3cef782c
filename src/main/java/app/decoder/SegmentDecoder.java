/*
 * Decodes a bit stream into text by moving a cursor through three encodation modes (numeric,
 * alphanumeric and byte). Each mode reads fixed-width bit groups and appends characters to one
 * shared builder. decodeText calls decodeChunk repeatedly, and each chunk resets the builder,
 * seeds it with any digit carried from the previous chunk, and runs decodeSegment. decodeSegment
 * dispatches on the cursor's mode until a terminator is read or no bits are consumed. A mode that
 * runs out of valid groups may find a latch pattern, which is skipped before the mode switches,
 * and the mode is never reset between chunks.
 */
package app.decoder;

import com.google.zxing.ChecksumException;
import com.google.zxing.common.BitArray;

final class SegmentDecoder {
   /**
    * Holds both the bit position and the current mode; every read method takes a position, and the
    * caller writes the returned end position back here.
    */
   private final DecodeCursor cursor;
   private final BitArray source;
   /**
    * Shared by all three modes and cleared at the start of each decodeChunk, so its contents
    * always belong to the chunk in progress.
    */
   private final StringBuilder text = new StringBuilder();

   SegmentDecoder(BitArray source) {
      this.cursor = new DecodeCursor();
      this.source = source;
   }

   /**
    * Reads digit pairs until none can be read; a terminator in either slot ends the segment as
    * finished. When only the first slot is the terminator, the second digit is handed back as a
    * remainder rather than appended, so decodeText can carry it into the next chunk.
    */
   private SegmentResult decodeNumeric() {
      do {
         if (!this.canReadNumericAt(this.cursor.getPosition())) {
            break;
         }

         NumericResult segment = this.readNumericSegment(this.cursor.getPosition());
         this.cursor.setPosition(segment.getPosition());
         if (segment.isFirstTerminator()) {
            if (segment.isSecondTerminator()) {
               return new SegmentResult(new DecodeResult(this.cursor.getPosition(), this.text.toString()), true);
            }

            return new SegmentResult(
               new DecodeResult(this.cursor.getPosition(), this.text.toString(), segment.getSecondDigit()), true
            );
         }

         this.text.append(segment.getFirstDigit());
         // A terminator in the second slot keeps the first digit just appended and ends the
         // segment there.
         if (segment.isSecondTerminator()) {
            DecodeResult result = new DecodeResult(this.cursor.getPosition(), this.text.toString());
            return new SegmentResult(result, true);
         }

         this.text.append(segment.getSecondDigit());
      } while (true);

      // No more pairs: up to four zero bits latch to alphanumeric; otherwise nothing is consumed,
      // so decodeSegment sees an unchanged position and stops.
      if (this.isPadding(this.cursor.getPosition())) {
         this.cursor.switchToAlphanumeric();
         this.cursor.advance(4);
      }

      return new SegmentResult(false);
   }

   /**
    * Same loop shape as decodeNumeric, but one character per step; a terminator returns the
    * finished text.
    */
   private SegmentResult decodeByte() {
      do {
         if (!this.canReadByteAt(this.cursor.getPosition())) {
            break;
         }

         DecodedChar result = this.readByteSegment(this.cursor.getPosition());
         this.cursor.setPosition(result.getPosition());
         if (result.isTerminator()) {
            return new SegmentResult(new DecodeResult(this.cursor.getPosition(), this.text.toString()), true);
         }

         this.text.append(result.getValue());
      } while (true);

      // Out of valid byte groups: three zero bits latch to numeric, the 00100 pattern latches to
      // alphanumeric, and anything else leaves position and mode unchanged so decodeSegment stops.
      if (this.isEndMarker(this.cursor.getPosition())) {
         this.cursor.advance(3);
         this.cursor.switchToNumeric();
      } else if (this.canReadAlphanumeric(this.cursor.getPosition())) {
         // Skips the five latch bits, clamping to the stream's size when fewer remain, so the
         // cursor never passes the end.
         if (this.cursor.getPosition() + 5 < this.source.getSize()) {
            this.cursor.advance(5);
         } else {
            this.cursor.setPosition(this.source.getSize());
         }

         this.cursor.switchToAlphanumeric();
      }

      return new SegmentResult(false);
   }

   /**
    * The loop repeats only after a character is appended; every other path returns, so it never
    * runs again after a latch check.
    */
   private SegmentResult decodeAlphanumeric() {
      do {
         if (this.canReadAlphanumericAt(this.cursor.getPosition())) {
            DecodedChar result = this.readAlphanumeric(this.cursor.getPosition());
            this.cursor.setPosition(result.getPosition());
            if (!result.isTerminator()) {
               this.text.append(result.getValue());
               continue;
            }

            DecodeResult decoded = new DecodeResult(this.cursor.getPosition(), this.text.toString());
            return new SegmentResult(decoded, true);
         }

         // Mirrors decodeByte's tail: three zero bits go to numeric, while 00100 here latches to
         // byte mode.
         if (this.isEndMarker(this.cursor.getPosition())) {
            this.cursor.advance(3);
            this.cursor.switchToNumeric();
         } else if (this.canReadAlphanumeric(this.cursor.getPosition())) {
            if (this.cursor.getPosition() + 5 < this.source.getSize()) {
               this.cursor.advance(5);
            } else {
               this.cursor.setPosition(this.source.getSize());
            }

            this.cursor.switchToByte();
         }

         return new SegmentResult(false);
      } while (true);
   }

   /**
    * Keeps dispatching while the last call moved the cursor, so a latch that consumed bits hands
    * over to the new mode within the same call; when nothing moved, the unfinished result is
    * returned, and decodeChunk guards against it being null.
    */
   private DecodeResult decodeSegment() {
      boolean decode;
      SegmentResult result;
      do {
         int startPosition = this.cursor.getPosition();
         if (this.cursor.isAlphanumericMode()) {
            result = this.decodeAlphanumeric();
         } else if (this.cursor.isByteMode()) {
            result = this.decodeByte();
         } else {
            result = this.decodeNumeric();
         }

         // Example: a numeric call that skips a four-bit latch moves the cursor by 4, so the next
         // pass runs decodeAlphanumeric.
         decode = startPosition != this.cursor.getPosition();
         if (result.isFinished()) {
            return result.getResult();
         }
      } while (decode);

      return result.getResult();
   }

   /**
    * Runs decodeChunk from position until a chunk ends where it began, appending each chunk's
    * mapped text to the caller's buffer. Any leftover digit is fed forward as the next chunk's
    * prefix. The returned string is the whole buffer, including what the caller put there before.
    */
   String decodeText(StringBuilder buffer, int position) {
      String remainder = null;

      DecodeResult chunk;
      do {
         chunk = this.decodeChunk(position, remainder);
         String fields = CharMapper.map(chunk.getText());
         // A null mapping adds nothing but does not stop the loop.
         if (fields != null) {
            buffer.append(fields);
         }

         if (chunk.hasRemainder()) {
            remainder = String.valueOf(chunk.getRemainder());
         } else {
            remainder = null;
         }

         // The last chunk's text is already appended; a chunk that advanced nothing would only
         // repeat the same work forever.
         if (position == chunk.getPosition()) {
            break;
         }

         position = chunk.getPosition();
      } while (true);

      return buffer.toString();
   }

   /**
    * Clears the shared builder, seeds it with the carried remainder and decodes one segment. The
    * result pairs the cursor's final position with the builder text, keeping a remainder only when
    * the segment produced one.
    */
   DecodeResult decodeChunk(int position, String remainder) {
      this.text.setLength(0);
      if (remainder != null) {
         this.text.append(remainder);
      }

      // Only the position is set here; the mode stays as the previous chunk left it.
      this.cursor.setPosition(position);
      DecodeResult segment = this.decodeSegment();
      DecodeResult chunk;
      if (segment != null && segment.hasRemainder()) {
         chunk = new DecodeResult(this.cursor.getPosition(), this.text.toString(), segment.getRemainder());
      } else {
         chunk = new DecodeResult(this.cursor.getPosition(), this.text.toString());
      }

      return chunk;
   }

   /**
    * True only when three whole bits remain and all are zero; a stream that ends sooner never
    * counts.
    */
   private boolean isEndMarker(int i) {
      if (i + 3 > this.source.getSize()) {
         return false;
      }

      for (int bit = i; bit < i + 3; bit++) {
         if (this.source.get(bit)) {
            return false;
         }
      }

      return true;
   }

   /**
    * Needs at least one bit, then checks up to four bits for zero, stopping at the end of the
    * stream; e.g. with two bits left, 00 counts.
    */
   private boolean isPadding(int i) {
      if (i + 1 > this.source.getSize()) {
         return false;
      }

      for (int offset = 0; offset < 4; offset++) {
         if (offset + i >= this.source.getSize()) {
            break;
         }

         if (this.source.get(offset + i)) {
            return false;
         }
      }

      return true;
   }

   /**
    * A full group is seven bits holding 8 + 11a + b, split into digits a and b; e.g. 45 gives 37,
    * so a = 3 and b = 4. With fewer than seven bits left, a four-bit value v gives v - 1 followed
    * by 10, or 10 twice when v is 0, and the position jumps to the end.
    */
   private NumericResult readNumericSegment(int start) {
      int realStart = start + 7;
      if (realStart > this.source.getSize()) {
         int fourBitEnd = this.readBitsAt(start, 4);
         if (fourBitEnd == 0) {
            return new NumericResult(this.source.getSize(), 10, 10);
         } else {
            return new NumericResult(this.source.getSize(), fourBitEnd - 1, 10);
         }
      } else {
         // canReadNumericAt only accepts a group with one of its top four bits set, so the value
         // is at least 8 and this never goes negative.
         int sevenBit = this.readBitsAt(start, 7) - 8;
         int firstDigit = sevenBit / 11;
         int secondDigit = sevenBit % 11;
         return new NumericResult(realStart, firstDigit, secondDigit);
      }
   }

   /**
    * Accepts a five-bit value 5 to 15 or a six-bit value 16 to 62. The six-bit value is twice the
    * five-bit one plus a bit, so once the five-bit test fails only 32 to 62 can pass, which is
    * what readAlphanumeric decodes.
    */
   private boolean canReadAlphanumericAt(int start) {
      if (start + 5 > this.source.getSize()) {
         return false;
      } else {
         int fiveBit = this.readBitsAt(start, 5);
         if (fiveBit >= 5 && fiveBit < 16) {
            return true;
         } else if (start + 6 > this.source.getSize()) {
            return false;
         } else {
            int sixBit = this.readBitsAt(start, 6);
            return sixBit >= 16 && sixBit < 63;
         }
      }
   }

   /**
    * With seven bits available, accepts when any of the first four is set; near the end, accepts
    * whenever four bits remain, for readNumericSegment's short tail.
    */
   private boolean canReadNumericAt(int start) {
      if (start + 7 > this.source.getSize()) {
         return !(start + 4 > this.source.getSize());
      } else {
         for (int i = start; i < start + 3; i++) {
            if (this.source.get(i)) {
               return true;
            }
         }

         return this.source.get(start + 3);
      }
   }

   /**
    * Accepts exactly what readByteSegment decodes: five bits 5 to 15, seven bits 64 to 115, or
    * eight bits 232 to 252, each tried only if enough bits remain.
    */
   private boolean canReadByteAt(int start) {
      if (start + 5 > this.source.getSize()) {
         return false;
      } else {
         int fiveBit = this.readBitsAt(start, 5);
         if (fiveBit >= 5 && fiveBit < 16) {
            return true;
         } else if (start + 7 > this.source.getSize()) {
            return false;
         } else {
            int sevenBit = this.readBitsAt(start, 7);
            if (sevenBit >= 64 && sevenBit < 116) {
               return true;
            } else if (start + 8 > this.source.getSize()) {
               return false;
            } else {
               int eightBit = this.readBitsAt(start, 8);
               return eightBit >= 232 && eightBit < 253;
            }
         }
      }
   }

   /**
    * Matches the latch pattern 00100 over up to five bits, judging only bits that exist: bit 2
    * set, the others clear. With two bits left, 00 passes because bit 2 is never reached.
    */
   private boolean canReadAlphanumeric(int start) {
      if (start + 1 > this.source.getSize()) {
         return false;
      } else {
         for (int offset = 0; offset < 5 && offset + start < this.source.getSize(); offset++) {
            if (offset == 2) {
               if (!this.source.get(start + 2)) {
                  return false;
               }
            } else if (this.source.get(offset + start)) {
               return false;
            }
         }

         return true;
      }
   }

   /**
    * Five-bit values 5 to 14 become digits (value + 43, so 7 gives '2') and 15 gives '$'. Six-bit
    * values 32 to 57 become capitals (value + 33, so 32 gives 'A'), and 58 to 62 become
    * punctuation. The end position adds the width actually read.
    */
   private DecodedChar readAlphanumeric(int start) {
      int fiveBit = this.readBitsAt(start, 5);
      if (fiveBit == 15) {
         return new DecodedChar(start + 5, '$');
      } else if (fiveBit >= 5 && fiveBit < 15) {
         return new DecodedChar(start + 5, (char)(fiveBit + 48 - 5));
      } else {
         int sixBit = this.readBitsAt(start, 6);
         if (sixBit >= 32 && sixBit < 58) {
            return new DecodedChar(start + 6, (char)(sixBit + 33));
         } else {
            char c;
            switch (sixBit) {
               case 58:
                  c = '*';
                  break;
               case 59:
                  c = ',';
                  break;
               case 60:
                  c = '-';
                  break;
               case 61:
                  c = '.';
                  break;
               case 62:
                  c = '/';
                  break;
               default:
                  // Reached only for values canReadAlphanumericAt already rejects.
                  throw new IllegalStateException("Decoding invalid alphanumeric value: " + sixBit);
            }

            return new DecodedChar(start + 6, c);
         }
      }
   }

   /**
    * Digits and '$' as in readAlphanumeric; then seven bits 64 to 89 give capitals (value + 1, 64
    * gives 'A') and 90 to 115 give lower case (value + 7, 90 gives 'a'). Eight bits 232 to 252
    * select punctuation or a space.
    */
   private DecodedChar readByteSegment(int start) {
      try {
         int fiveBit = this.readBitsAt(start, 5);
         if (fiveBit == 15) {
            return new DecodedChar(start + 5, '$');
         } else if (fiveBit >= 5 && fiveBit < 15) {
            return new DecodedChar(start + 5, (char)(fiveBit + 48 - 5));
         } else {
            int sevenBit = this.readBitsAt(start, 7);
            if (sevenBit >= 64 && sevenBit < 90) {
               return new DecodedChar(start + 7, (char)(sevenBit + 1));
            } else if (sevenBit >= 90 && sevenBit < 116) {
               return new DecodedChar(start + 7, (char)(sevenBit + 7));
            } else {
               int eightBit = this.readBitsAt(start, 8);
               char c;
               switch (eightBit) {
                  case 232:
                     c = '!';
                     break;
                  case 233:
                     c = '"';
                     break;
                  case 234:
                     c = '%';
                     break;
                  case 235:
                     c = '&';
                     break;
                  case 236:
                     c = '\'';
                     break;
                  case 237:
                     c = '(';
                     break;
                  case 238:
                     c = ')';
                     break;
                  case 239:
                     c = '*';
                     break;
                  case 240:
                     c = '+';
                     break;
                  case 241:
                     c = ',';
                     break;
                  case 242:
                     c = '-';
                     break;
                  case 243:
                     c = '.';
                     break;
                  case 244:
                     c = '/';
                     break;
                  case 245:
                     c = ':';
                     break;
                  case 246:
                     c = ';';
                     break;
                  case 247:
                     c = '<';
                     break;
                  case 248:
                     c = '=';
                     break;
                  case 249:
                     c = '>';
                     break;
                  case 250:
                     c = '?';
                     break;
                  case 251:
                     c = '_';
                     break;
                  case 252:
                     c = ' ';
                     break;
                  default:
                     // ChecksumException is checked, so it leaves through sneakyThrow, and callers
                     // can receive it though nothing is declared.
                     throw ChecksumException.getChecksumInstance();
               }

               return new DecodedChar(start + 8, c);
            }
         }
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   int readBitsAt(int start, int length) {
      return readBits(this.source, start, length);
   }

   /**
    * Reads length bits most significant first; the shift parses as 1 << (length - i - 1), so bits
    * 1, 0, 1 with length 3 give 5.
    */
   static int readBits(BitArray bits, int start, int length) {
      int result = 0;

      for (int i = 0; i < length; i++) {
         if (bits.get(start + i)) {
            result |= 1 << length - i - 1;
         }
      }

      return result;
   }

   // rethrows checked exceptions without declaring them
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
