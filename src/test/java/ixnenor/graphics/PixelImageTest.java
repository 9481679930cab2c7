package ixnenor.graphics;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ixnenor.files.FileException;

public class PixelImageTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * 10 by 8 pixels, stored row by row, so pixel (x, y) sits at index y * 10 + x.
	 */
	private final PixelImage image = new PixelImage(10, 8, BufferedImage.TYPE_INT_RGB);

	@Test
	public void drawsPixelsAndLines() {
		// The default colour is used by every call below that has no colour argument.
		image.setDefaultColor(0x00FF00);
		image.clear();
		assertEquals(0x00FF00, image.getPixel(9, 7));
		image.clear(0);
		image.setPixel(1, 2, 0xFF0000);
		image.setPixel(2, 2);
		image.setPixelSafe(3, 2, 0x0000FF);
		image.setPixelSafe(4, 2);
		image.setPixels(new int[] { 5, 6 }, new int[] { 2, 3 }, 0xFFFFFF, false);
		image.setPixels(new int[] { 7 }, new int[] { 2 }, true);
		// Indices 21 to 27 are row 2, x 1 to 7, since 2 * 10 + 1 = 21. Index 26 stays 0 because
		// (6, 3) lies on row 3.
		assertArrayEquals(new int[] { 0xFF0000, 0x00FF00, 0x0000FF, 0x00FF00, 0xFFFFFF, 0, 0x00FF00 },
				java.util.Arrays.copyOfRange(image.getPixelsCopy(), 21, 28));
		assertEquals(0xFFFFFF, image.getPixel(6, 3));

		image.clear(0);
		image.drawLine(0, 0, 3, 4, 0xFF0000, false);
		image.drawLine(9, 0, 9, 5, true);
		image.drawLineSwing(0, 7, 9, 7, Color.BLUE);
		// The pixels of the line from (0, 0) to (3, 4).
		for (int[] p : new int[][] { { 0, 0 }, { 1, 1 }, { 1, 2 }, { 2, 3 }, { 3, 4 } }) {
			assertEquals(0xFF0000, image.getPixel(p[0], p[1]));
		}
		assertEquals(0x00FF00, image.getPixel(9, 5));
		// Pixels drawn through Swing may carry an alpha byte, so only the low 24 bits are
		// compared.
		assertEquals(0x0000FF, image.getPixel(4, 7) & 0xFFFFFF);
		assertEquals(0x0000FF, image.getImage().getRGB(9, 7) & 0xFFFFFF);
	}

	@Test
	public void pixelRules() {
		image.setPixelSafe(-1, 0, 0xFFFFFF);
		image.setPixelSafe(10, 7);
		image.setPixels(new int[] { 20, -3 }, new int[] { 0, 0 }, 0xFFFFFF, true);
		// With the safe flag, points outside the image are skipped and the part inside is still
		// drawn, for example (7, 7).
		image.drawLine(-5, -5, 20, 20, 0xFFFFFF, true);
		// A line whose ends are equal draws one pixel.
		image.drawLine(3, 3, 3, 3, 0x123456, true);
		assertEquals(0xFFFFFF, image.getPixel(7, 7));
		assertEquals(0x123456, image.getPixel(3, 3));
		image.drawLine(4, 4, 4, 4, 0x654321, false);
		assertEquals(0x654321, image.getPixel(4, 4));

		// Writing to the copy leaves the image unchanged. (0, 2) is index 20, where the unchecked
		// x = 20 at y = 0 above would have landed.
		int[] copy = image.getPixelsCopy();
		copy[1] = 0xABCDEF;
		assertEquals(0, image.getPixel(1, 0));
		assertEquals(0, image.getPixel(0, 2));
		try {
			// (10, 8) is index 90, past the 80 pixels.
			image.setPixel(10, 8, 1);
			fail("unsafe pixel outside the image");
		} catch (ArrayIndexOutOfBoundsException expected) {
		}
		try {
			// Arrays of unequal length throw NumberFormatException.
			image.setPixels(new int[2], new int[1], true);
			fail("arrays of unequal length");
		} catch (NumberFormatException expected) {
		}
	}

	@Test
	public void savesAsPngAndJpg() throws Exception {
		image.clear(0x3366CC);
		image.setPixel(2, 3, 0xFF0000);
		String dir = tmp.getRoot().getPath();
		image.saveToFile(dir, "img", PixelImage.TYPE_PNG, false);
		image.saveToFile(dir, "img", PixelImage.TYPE_JPG, false);
		BufferedImage png = ImageIO.read(new File(dir, "img.png"));
		for (int y = 0; y < 8; y++) {
			for (int x = 0; x < 10; x++) {
				// PNG is lossless, so every pixel matches. The lossy JPG is checked only for its
				// width.
				assertEquals(image.getPixel(x, y), png.getRGB(x, y) & 0xFFFFFF);
			}
		}
		assertEquals(10, ImageIO.read(new File(dir, "img.jpg")).getWidth());
	}

	@Test
	public void savingRules() throws Exception {
		String dir = tmp.getRoot().getPath();
		// An unknown type writes no file.
		image.saveToFile(dir, "img", (byte) 7, true);
		assertEquals(0, tmp.getRoot().list().length);
		image.saveToFile(dir, "img", PixelImage.TYPE_PNG, false);
		try {
			// Without override, saving over an existing file is a clone error.
			image.saveToFile(dir, "img", PixelImage.TYPE_PNG, false);
			fail("saved again without override");
		} catch (FileException expected) {
			assertTrue(expected.isCloneError);
		}
		image.clear(0xFFFFFF);
		image.saveToFile(dir, "img", PixelImage.TYPE_PNG, true);
		assertEquals(0xFFFFFF, ImageIO.read(new File(dir, "img.png")).getRGB(5, 5) & 0xFFFFFF);
	}
}
