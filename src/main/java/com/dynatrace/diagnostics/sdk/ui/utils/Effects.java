package com.dynatrace.diagnostics.sdk.ui.utils;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.util.Geometry;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;

/**
 * Class with effects for drawing.
 */
public class Effects {

    /**
     * This methods draws a glow around a specified <code>area</code> to a <code>gc</code> using
     * <code>intensity</code> how often a rectangle should be drawn.
     * 
     * @param gc
     *            GC for drawing.
     * @param area
     *            Area to draw to.
     * @param intensity
     *            How often the rectangle should be drawn.
     * 
     *            <pre>
     * Usage:
     * public void someDrawFunction(GC gc) {
     * 	Rectangle area;
     * 
     * 	gc.setAlpha(60);
     * 	Effects.drawGlow(gc, area, 5);
     * }
     * </pre>
     */
    public static void drawGlow(GC gc, Rectangle area, int intensity) {
        Rectangle r = Geometry.copy(area);
        int fade;
        // Starting one pixel outside the area keeps the first rectangle from covering the area's
        // own edge.
        r.x--;
        r.y--;
        r.width++;
        r.height++;

        int hgint = Math.abs(intensity);
        // A negative intensity moves the rings inward instead of outward.
        int diff = (0 > intensity) ? -1 : 1;
        int oldAlpha = gc.getAlpha();
        // Intensity 0 makes this an integer division by zero. Example: alpha 60 with intensity 5
        // gives a fade of 12, so the rings are drawn at 60, 48, 36, 24 and 12.
        fade = oldAlpha / hgint;
        for (int i = 0; i < hgint; i++) {
            gc.drawRectangle(r);
            gc.setAlpha(Math.max(0, gc.getAlpha() - fade));
            r.x -= diff;
            r.y -= diff;
            r.width += diff * 2;
            r.height += diff * 2;
        }
        gc.setAlpha(oldAlpha);
    }

    /**
     * This methods blurs an image with given <code>blurFactor</code> and returns the blurred image.
     * 
     * @param source
     *            The unblurred image.
     * @param blurFactor
     *            How much the image should get blurred.
     * @return The blurred image.
     * 
     *         <pre>
     * Usage:
     * public void someDrawFunction(PaintEvent e) {
     * 	Image image;
     * 
     * 	Image effect = new Image(Display.getCurrent(), Effects.blur(image.getImageData(), 10));
     * 	g.drawImage(effect, 0, 0);
     * }
     * </pre>
     */
    public static ImageData blur(ImageData source, int blurFactor) {
        if (blurFactor < 1) {
            return source;
        }

        ImageData result = new ImageData(source.width, source.height, 24, new PaletteData(0x00000FF, 0x0000FF00,
                0x00FF0000));

        // The radius is clamped so the window never exceeds the image; a 1-pixel-wide image then
        // gets radius 0.
        if (blurFactor >= result.height || blurFactor >= result.width) {
            blurFactor = Math.min(result.height, result.width) - 1;
        }

        List<RGB[]> average = new ArrayList<RGB[]>();

        // Rows are blurred horizontally ahead of time; the list keeps only the rows inside the
        // current vertical window, and removed maps absolute row numbers to list indices.
        int k = (blurFactor * 2 + 1 > result.height) ? result.height : blurFactor * 2 + 1;
        // number of rows already removed from the front of the average list
        int removed = 0;

        for (int c = 0; c < k; c++) {
            average.add(average.size(), averageRows(source, c, blurFactor));
        }

        RGB[] addCaches = new RGB[result.width];
        int[] pixel = new int[result.width];

        int start;
        int row;
        int m;
        int f;

        start = row = m = f = 0;

        // This loop is bounded by width because addCaches has one running sum per column.
        for (int y = 0; y < source.width; y++) {
            addCaches[y] = new RGB(0, 0, 0);
        }

        for (; row < result.height; row++) {
            if (m < result.height) {
                // On the first pass this accumulates rows 0 to blurFactor; later passes add one
                // new row at a time.
                do {
                    for (int i = 0; i < result.width; i++) {
                        addCaches[i].red += average.get(m - removed)[i].red;
                        addCaches[i].green += average.get(m - removed)[i].green;
                        addCaches[i].blue += average.get(m - removed)[i].blue;
                    }
                    f++;
                    m++;
                    if (m < result.height && m - removed > blurFactor * 2) {
                        average.add(average.size(), averageRows(source, m, blurFactor));
                    }
                } while (m <= blurFactor);
            }

            // Once the window is wider than 2*blurFactor+1 rows, the oldest row is subtracted and
            // dropped, so f stays the current row count.
            if (row - start > blurFactor) {
                for (int n = 0; n < result.width; n++) {
                    addCaches[n].red = addCaches[n].red - average.get(start - removed)[n].red;
                    addCaches[n].green = addCaches[n].green - average.get(start - removed)[n].green;
                    addCaches[n].blue = addCaches[n].blue - average.get(start - removed)[n].blue;
                }
                f--;
                start++;
                average.remove(0);
                removed++;
            }

            for (int h = 0; h < result.width; h++) {
                // Each output pixel is the column sum divided by the number of rows in the window.
                pixel[h] = result.palette.getPixel(new RGB(addCaches[h].red / f, addCaches[h].green / f,
                        addCaches[h].blue / f));
            }
            result.setPixels(0, row, result.width, pixel, 0);
        }
        return result;
    }

    private static RGB[] averageRows(final ImageData image, final int row, final int blurFactor) {
        RGB[] ret = new RGB[image.width];
        int[] pixel = new int[image.width];

        image.getPixels(0, row, image.width, pixel, 0);

        int addR, addG, addB;

        addR = addG = addB = 0;

        int count, startCol, j;
        count = startCol = j = 0;

        for (int i = 0; i < pixel.length; i++) {
            if (j < pixel.length) {
                do {
                    RGB temp = image.palette.getRGB(pixel[j]);
                    addR += temp.red;
                    addG += temp.green;
                    addB += temp.blue;
                    count++;
                } while (++j <= blurFactor);
            }
            // This works like the vertical pass: a sliding sum over columns, with count holding
            // the number of pixels currently in the window.
            if (i - startCol > blurFactor) {
                RGB temp = image.palette.getRGB(pixel[startCol]);
                addR -= temp.red;
                addG -= temp.green;
                addB -= temp.blue;
                count--;
                startCol++;
            }
            ret[i] = new RGB(addR / count, addG / count, addB / count);
        }

        return ret;
    }
}
