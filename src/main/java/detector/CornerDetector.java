/*
 * Locates four corner points of a dark region in a binary image, starting from a small square
 * window. detect() grows a local copy of the window one side at a time (right, bottom, left, top)
 * until every border line is clear of dark pixels. It fails with NotFoundException if any side
 * reaches the image edge. It then walks diagonals inward from each window corner with
 * findDarkPoint to take the first dark pixel, and expandCorners shifts those points by one pixel.
 * detect changes no field, so repeated calls start from the same window.
 */
package detector;

import com.google.zxing.NotFoundException;
import com.google.zxing.ResultPoint;

import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.detector.MathUtils;

/**
 * <p>
 * Finds the corners of a barcode-like region in an image. A window around a start point
 * is grown outward until none of its edges contains a dark pixel, then the dark point
 * nearest to each corner of that window is taken.
 * </p>
 */
public final class CornerDetector {

  private final BitMatrix     image;
  private final int           height;
  private final int           width;
  /**
   * Starting window bounds, checked by the constructor to lie inside the image; detect grows
   * copies, so these stay as given.
   */
  private final int           bottom;
  private final int           top;
  private final int           right;
  private final int           left;

  /**
   * Uses a 10-pixel window centred on the image: for a 200x100 image that is left 95, right 105,
   * top 45, bottom 55.
   */
  public CornerDetector(BitMatrix image) throws NotFoundException {
    this(image,10, image.getWidth()/2, image.getHeight()/2);
  }

  /**
   * Moves each corner one pixel along both axes and returns them as bottomLeft, topLeft,
   * bottomRight, topRight, which is not the parameter order. The shift directions depend on
   * whether topRight lies left of the image's horizontal centre: with width 100, a topRight x of
   * 30 takes the first set of offsets.
   */
  private ResultPoint[] expandCorners(ResultPoint topRight, ResultPoint topLeft, ResultPoint bottomRight, ResultPoint bottomLeft) {

    float topRightX = topRight.getX();
    float topRightY = topRight.getY();
    float topLeftX = topLeft.getX();
    float topLeftY = topLeft.getY();
    float bottomRightX = bottomRight.getX();
    float bottomRightY = bottomRight.getY();
    float bottomLeftX = bottomLeft.getX();
    float bottomLeftY = bottomLeft.getY();

    if (topRightX < width / 2.0f) {

      return new ResultPoint[] {
              new ResultPoint(bottomLeftX - 1, bottomLeftY + 1),
              new ResultPoint(topLeftX + 1, topLeftY + 1),
              new ResultPoint(bottomRightX - 1, bottomRightY - 1),
              new ResultPoint(topRightX + 1, topRightY - 1),
      };
    } else {

      return new ResultPoint[] {
              new ResultPoint(bottomLeftX + 1, bottomLeftY + 1),
              new ResultPoint(topLeftX + 1, topLeftY - 1),
              new ResultPoint(bottomRightX - 1, bottomRightY + 1),
              new ResultPoint(topRightX - 1, topRightY - 1),
      };
    }
  }

  /**
   * Checks start to end inclusive. With fixAxis true the range runs along x in row pixelLocation,
   * otherwise along y in column pixelLocation.
   */
  private boolean hasDarkPixelInRange(int start, int end, int pixelLocation, boolean fixAxis) {

    if (fixAxis) {
      for (int i = start; i <= end; i++) {
        if (image.get(i, pixelLocation))
          return true;
      }
    } else {
      for (int i = start; i <= end; i++) {
        if (image.get(pixelLocation, i))
          return true;
      }
    }
    return false;
  }

  private ResultPoint findDarkPoint(float fromX, float fromY, float toX, float toY) {
    // The sample count is the rounded straight-line length, so a one-pixel diagonal (length about
    // 1.41) gives a single sample.
    int steps = MathUtils.round(MathUtils.distance(fromX, fromY, toX, toY));
    float stepX = (toX - fromX) / steps;
    float stepY = (toY - fromY) / steps;

    // The end point itself is never sampled, so with i=1 in detect only the start pixel is
    // checked; null means no sampled pixel was dark.
    for (int i = 0; i < steps; i++) {

      int x = MathUtils.round(fromX + i * stepX);
      int y = MathUtils.round(fromY + i * stepY);

      if (image.get(x, y))
        return new ResultPoint(x, y);
    }
    return null;
  }

  // Grows the window until its border has no dark pixel, then looks for a dark point near each corner.
  public ResultPoint[] detect() throws NotFoundException {

    int left = this.left;
    int right = this.right;
    int top = this.top;
    int bottom = this.bottom;

    boolean sizeExceeded = false;
    boolean valid = false;
    // A found flag records that its side has met a dark line. The flags last across passes, so in
    // later passes a side stops at its first clear line instead of searching outward again.
    boolean foundDown = false;
    boolean foundRight = false;
    boolean foundTop = false;
    boolean foundLeft = false;

    // Another pass runs whenever some side grew, because that makes the lines already checked on
    // the other sides longer and they must be checked again.
    boolean expanded = true;

    while (expanded) {

      expanded = false;
      boolean darkPixels = true;

      // Before any dark column is met (foundRight false), the side keeps stepping outward even over
      // clear columns. Once one has been met, it stops at the first clear column.
      while ((darkPixels || !foundRight) && right < width) {
        darkPixels = hasDarkPixelInRange(top, bottom, right, false);
        if (darkPixels) {
          right++;
          foundRight = true;
          expanded = true;
        } else if (!foundRight) {
          right++;
        }
      }

      // right reaching width means the region touches the right edge or no dark column was met at
      // all; the other three sides fail the same way.
      if (right >= width) {
        sizeExceeded = true;
        break;
      }

      darkPixels = true;
      while ((darkPixels || !foundDown) && bottom < height) {
        darkPixels = hasDarkPixelInRange(left, right, bottom, true);
        if (darkPixels) {
          bottom++;
          foundDown = true;
          expanded = true;
        } else if (!foundDown) {
          bottom++;
        }
      }

      if (bottom >= height) {
        sizeExceeded = true;
        break;
      }

      darkPixels = true;
      while ((darkPixels || !foundLeft) && left >= 0) {
        darkPixels = hasDarkPixelInRange(top, bottom, left, false);
        if (darkPixels) {
          left--;
          expanded = true;
          foundLeft = true;
        } else if (!foundLeft) {
          left--;
        }
      }

      if (left < 0) {
        sizeExceeded = true;
        break;
      }

      darkPixels = true;
      while ((darkPixels || !foundTop) && top >= 0) {
        darkPixels = hasDarkPixelInRange(left, right, top, true);
        if (darkPixels) {
          top--;
          expanded = true;
          foundTop = true;
        } else if (!foundTop) {
          top--;
        }
      }

      if (top < 0) {
        sizeExceeded = true;
        break;
      }

      if (expanded) {
        valid = true;
      }
    }

    if (sizeExceeded || !valid) {
      throw NotFoundException.getNotFoundInstance();
    }

    // The window width bounds the diagonal size for all four corners.
    int maxSize = right - left;
    ResultPoint autoTopRight = null;
    ResultPoint autoTopLeft = null;

    // Tries diagonals of growing size i across the (left, bottom) corner and keeps the first dark
    // pixel. The three loops below do the same at (left, top), (right, top) and (right, bottom).
    for (int i = 1; i < maxSize; i++) {
      autoTopLeft = findDarkPoint(left, bottom - i, left + i, bottom);
      if (autoTopLeft != null) {
        break;
      }
    }

    // A corner with no dark pixel within maxSize-1 diagonals makes the whole detection fail.
    if (autoTopLeft == null) {
      throw NotFoundException.getNotFoundInstance();
    }

    ResultPoint autoBottomLeft = null;

    for (int i = 1; i < maxSize; i++) {
      autoBottomLeft = findDarkPoint(left, top + i, left + i, top);
      if (autoBottomLeft != null) {
        break;
      }
    }

    if (autoBottomLeft == null) {
      throw NotFoundException.getNotFoundInstance();
    }

    ResultPoint autoBottomRight = null;

    for (int i = 1; i < maxSize; i++) {
      autoBottomRight = findDarkPoint(right, top + i, right - i, top);
      if (autoBottomRight != null) {
        break;
      }
    }

    if (autoBottomRight == null) {
      throw NotFoundException.getNotFoundInstance();
    }

    for (int i = 1; i < maxSize; i++) {
      autoTopRight = findDarkPoint(right, bottom - i, right - i, bottom);
      if (autoTopRight != null) {
        break;
      }
    }

    if (autoTopRight == null) {
      throw NotFoundException.getNotFoundInstance();
    }

    return expandCorners(autoTopRight, autoTopLeft, autoBottomRight, autoBottomLeft);
  }

  public CornerDetector(BitMatrix image, int windowSize, int x, int y) throws NotFoundException {
    this.image = image;
    this.height = image.getHeight();
    this.width = image.getWidth();
    int halfWindowSize = windowSize / 2;
    this.left = x - halfWindowSize;
    this.right = x + halfWindowSize;
    this.top = y - halfWindowSize;
    this.bottom = y + halfWindowSize;

    if (top < 0 || left < 0 || bottom >= height || right >= width) {
      throw NotFoundException.getNotFoundInstance();
    }
  }

}
