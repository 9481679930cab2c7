/*
 * Wraps a BufferedImage and edits its pixels straight through the int array behind its raster, so
 * every write shows in getImage and in saved files. Pixels are stored row by row and addressed as
 * x + y * width; the plain setters skip range checks while the Safe variants drop points outside
 * the image. A default colour, set once, serves the overloads that take no colour. saveToFile
 * names the file from the chosen type and creates it through FileManager before ImageIO writes it.
 */
package ixnenor.graphics;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.io.IOException;

import javax.imageio.ImageIO;

import ixnenor.files.FileManager;

public class PixelImage {

    /**
     * Only these two values are accepted by saveToFile.
     */
    public static final byte TYPE_PNG = 0;
    public static final byte TYPE_JPG = 1;

    public final int width;
    public final int height;

    private BufferedImage img;
    private int[] pixels;
    /**
     * Starts as 0 until setDefaultColor is called.
     */
    private int hex_Color = 0;

    /**
     * imgType must be backed by an int buffer, such as BufferedImage.TYPE_INT_RGB, or the
     * DataBufferInt cast throws ClassCastException.
     */
    public PixelImage(int width, int height, int imgType) {
        if (width > 0 && height > 0) {
            this.width = width;
            this.height = height;
            img = new BufferedImage(width, height, imgType);
            // This array is the image's own storage, not a copy.
            pixels = ((DataBufferInt) img.getRaster().getDataBuffer()).getData();
        } else {
            throw new NumberFormatException("Invalid image bounds!");
        }
    }

    // getters && setters
    public BufferedImage getImage() {
        return img;
    }

    public int getPixel(int x, int y) {
        // Row-major: with width 10, (3, 2) is index 23. An x past the width wraps onto the next
        // row instead of failing; only indices outside the array throw.
        return pixels[x + y * width];
    }

    /**
     *
     * @return a copy of the pixel array
     */
    public int[] getPixelsCopy() {
        // The copy is independent, so later drawing does not change it.
        int[] newPixels = new int[pixels.length];

        for (int i = 0; i < pixels.length; i++) {
            newPixels[i] = pixels[i];
        }

        return newPixels;
    }

    public void setDefaultColor(int hex_Color) {
        this.hex_Color = hex_Color;
    }

    public int getDefaultColor() {
        return hex_Color;
    }

    public void setPixel(int x, int y, int hex_Color) {
        pixels[x + y * width] = hex_Color;
    }

    public void setPixel(int x, int y) {
        pixels[x + y * width] = hex_Color;
    }

    public void setPixelSafe(int x, int y, int hex_Color) {
        // Out-of-range points are ignored without any error.
        if (x < 0 || x >= width || y < 0 || y >= height) {
            return;
        }
        pixels[x + y * width] = hex_Color;
    }

    public void setPixelSafe(int x, int y) {
        if (x < 0 || x >= width || y < 0 || y >= height) {
            return;
        }
        pixels[x + y * width] = hex_Color;
    }

    // draw functions
    public void clear(int hex_Color) {
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = hex_Color;
        }
    }

    public void clear() {
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = hex_Color;
        }
    }

    public void setPixels(int[] xArray, int[] yArray, int hex_Color, boolean safe) {
        // Mismatched lengths throw before any pixel is written.
        if (xArray.length != yArray.length) {
            throw new NumberFormatException("ArrayLength isn't equal!");
        } else {
            if (safe) {
                for (int i = 0; i < xArray.length; i++) {
                    setPixelSafe(xArray[i], yArray[i], hex_Color);
                }
            } else {
                for (int i = 0; i < xArray.length; i++) {
                    pixels[xArray[i] + yArray[i] * width] = hex_Color;
                }
            }
        }
    }

    public void setPixels(int[] xArray, int[] yArray, boolean safe) {
        if (xArray.length != yArray.length) {
            throw new NumberFormatException("ArrayLength isn't equal!");
        } else {
            if (safe) {
                for (int i = 0; i < xArray.length; i++) {
                    setPixelSafe(xArray[i], yArray[i]);
                }
            } else {
                for (int i = 0; i < xArray.length; i++) {
                    pixels[xArray[i] + yArray[i] * width] = hex_Color;
                }
            }
        }
    }

    public void drawLine(double x1, double y1, double x2, double y2, int hex_Color, boolean safe) {
        double x = x2 - x1;
        double y = y2 - y1;

        double length = Math.sqrt(x * x + y * y);

        // Zero length would make the division below produce NaN, so a single pixel is set instead.
        if (length == 0) {
            if (safe) {
                this.setPixelSafe((int) x1, (int) y1, hex_Color);
            } else {
                pixels[((int) x1) + ((int) y1) * width] = hex_Color;
            }
        } else {
            // Normalised to a unit step; the start pixel plus Math.round(length) steps are
            // plotted, so (0, 0) to (3, 0) sets x = 0, 1, 2, 3.
            x /= length;
            y /= length;
            if (safe) {
                // (int) truncates toward zero, so -0.5 maps to 0 and can land inside the image.
                setPixelSafe((int) x1, (int) y1, hex_Color);
                for (int i = 0; i < Math.round(length); i++) {
                    x1 += x;
                    y1 += y;
                    setPixelSafe((int) x1, (int) y1, hex_Color);
                }
            } else {
                setPixel((int) x1, (int) y1, hex_Color);
                for (int i = 0; i < Math.round(length); i++) {
                    x1 += x;
                    y1 += y;
                    pixels[((int) x1) + ((int) y1) * width] = hex_Color;
                }
            }
        }
    }

    /**
     * Same stepping as the overload above, drawing every pixel in the default colour.
     */
    public void drawLine(double x1, double y1, double x2, double y2, boolean safe) {
        double x = x2 - x1;
        double y = y2 - y1;

        double length = Math.sqrt(x * x + y * y);

        if (length == 0) {
            if (safe) {
                setPixelSafe((int) x1, (int) y1, hex_Color);
            } else {
                pixels[((int) x1) + ((int) y1) * width] = hex_Color;
            }
        } else {
            x /= length;
            y /= length;

            if (safe) {
                setPixelSafe((int) x1, (int) y1);
                for (int i = 0; i < Math.round(length); i++) {
                    x1 += x;
                    y1 += y;
                    setPixelSafe((int) x1, (int) y1);
                }
            } else {
                setPixel((int) x1, (int) y1);
                for (int i = 0; i < Math.round(length); i++) {
                    x1 += x;
                    y1 += y;
                    pixels[((int) x1) + ((int) y1) * width] = hex_Color;
                }
            }
        }
    }

    public void drawLineSwing(int x1, int y1, int x2, int y2, Color color) {
        // This Graphics draws into the same buffer that pixels refers to.
        Graphics g = img.getGraphics();
        g.setColor(color);
        g.drawLine(x1, y1, x2, y2);
        g.dispose();
    }

    // save
    public void saveToFile(String path, String name, byte type, boolean allowOverride) throws IOException {
        String ending;
        switch (type) {
            case TYPE_PNG: {
                ending = "png";
                break;
            }
            case TYPE_JPG: {
                ending = "jpg";
                break;
            }
            // An unknown type prints a message and returns without creating a file.
            default: {
                System.err.println("Filetype invlid!");
                return;
            }
        }
        name += "." + ending;

        // createFile throws FileException if the name exists and allowOverride is false; the
        // extension has already been added to name.
        ImageIO.write(img, ending, FileManager.createFile(path, name, allowOverride));
    }
}
