/*
 * Immutable pair of a decoded character and the bit position after it, telling the caller where to
 * read next.
 */
package app.decoder;

/**
 * One character read from the bits and the position after it; '$' stands for the terminator (FNC1).
 */
final class DecodedChar {
   static final char TERMINATOR = '$';

   private final int position;
   private final char value;

   DecodedChar(int position, char value) {
      this.position = position;
      this.value = value;
   }

   int getPosition() {
      return position;
   }

   char getValue() {
      return value;
   }

   boolean isTerminator() {
      return value == TERMINATOR;
   }
}
