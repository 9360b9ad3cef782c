/*
 * Checks CornerDetector on ZXing bit matrices: a filled square yields its four corner points, and
 * a blank image throws NotFoundException.
 */
package detector;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertThrows;

import com.google.zxing.NotFoundException;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.BitMatrix;

import org.junit.Test;

public class CornerDetectorTest {

    @Test
    public void findsTheCornersOfADarkRectangle() throws NotFoundException {
        BitMatrix image = new BitMatrix(60, 60);
        // The region is 21 by 21 from (20, 20), so x and y 20 to 40 are set. The expected corners
        // lie one pixel inside, at 21 and 39, ordered by x and then y.
        image.setRegion(20, 20, 21, 21);
        ResultPoint[] corners = new CornerDetector(image).detect();
        assertArrayEquals(new ResultPoint[]{new ResultPoint(21, 21), new ResultPoint(21, 39),
                new ResultPoint(39, 21), new ResultPoint(39, 39)}, corners);
    }

    @Test
    public void anEmptyImageHasNoCorners() throws NotFoundException {
        CornerDetector detector = new CornerDetector(new BitMatrix(60, 60));
        assertThrows(NotFoundException.class, detector::detect);
    }
}
