/*
 * Pairs a finished flag with an optional DecodeResult; the one-argument constructor leaves the
 * result null, so getResult is null for results built that way.
 */
package app.decoder;

/**
 * Outcome of one encodation run: finished with its result, or not finished (the mode changed).
 */
final class SegmentResult {
   private final DecodeResult result;
   private final boolean finished;

   SegmentResult(boolean finished) {
      this(null, finished);
   }

   SegmentResult(DecodeResult result, boolean finished) {
      this.result = result;
      this.finished = finished;
   }

   DecodeResult getResult() {
      return result;
   }

   boolean isFinished() {
      return finished;
   }
}
