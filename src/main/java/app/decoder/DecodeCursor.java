/*
 * Holds the read position and encodation mode that carry over from one segment to the next;
 * setPosition jumps, advance moves forward by a bit count.
 */
package app.decoder;

/**
 * Where SegmentDecoder reads in the bits and which encodation it reads them in. It starts numeric.
 */
final class DecodeCursor {
   private enum Mode { NUMERIC, ALPHANUMERIC, BYTE }

   private int position;
   /**
    * A new cursor is at bit 0 in numeric mode, which holds whenever neither the alphanumeric nor
    * the byte check is true.
    */
   private Mode mode = Mode.NUMERIC;

   int getPosition() {
      return position;
   }

   void setPosition(int position) {
      this.position = position;
   }

   void advance(int bits) {
      position += bits;
   }

   boolean isAlphanumericMode() {
      return mode == Mode.ALPHANUMERIC;
   }

   boolean isByteMode() {
      return mode == Mode.BYTE;
   }

   void switchToNumeric() {
      mode = Mode.NUMERIC;
   }

   void switchToAlphanumeric() {
      mode = Mode.ALPHANUMERIC;
   }

   void switchToByte() {
      mode = Mode.BYTE;
   }
}
