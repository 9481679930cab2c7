package ixnenor.graphics;

import static ixnenor.Poll.until;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.AWTException;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.JFrame;

import org.junit.After;
import org.junit.Test;

public class KGuiTest {

	/** A window that shows a pixel image and counts its clicks and key presses. */
	private static class Gui extends KGui {
		private static final long serialVersionUID = 1L;
		final PixelImage image = new PixelImage(120, 90, BufferedImage.TYPE_INT_RGB);
		/**
		 * volatile because the event thread writes these and the test thread reads them in until.
		 */
		volatile int clicks, keyCode;

		Gui() {
			super(120, 90, "kgui test", true);
		}

		@Override
		public void render(Graphics g) {
			g.drawImage(image.getImage(), 0, 0, null);
		}

		@Override
		public void mouseClicked(MouseEvent e) {
			clicks++;
		}

		@Override
		public void keyPressed(KeyEvent e) {
			keyCode = e.getKeyCode();
		}
	}

	private final Gui gui = new Gui();
	private final Robot robot;

	public KGuiTest() throws AWTException {
		robot = new Robot();
	}

	@After
	public void close() {
		gui.getFrame().dispose();
	}

	/**
	 * Renders until the robot sees the image's colour at a canvas point. Plain Xvfb has no window
	 * manager, and AWT can then misread where a new frame stands; moving the frame sets it right.
	 */
	private boolean shows(int rgb) {
		gui.image.clear(rgb);
		return until(() -> {
			gui.renderToBuffered();
			Point p = gui.getLocationOnScreen();
			// The robot reports an opaque colour, while the image holds 24-bit values, so the
			// alpha byte is added before comparing. The point (30, 20) lies inside the 120 by 90
			// canvas.
			if (robot.getPixelColor(p.x + 30, p.y + 20).getRGB() == (0xFF000000 | rgb)) {
				return true;
			}
			// Alternating between 200 and 240 makes every retry actually move the frame.
			gui.getFrame().setLocation(p.x == 200 ? 240 : 200, 150);
			return false;
		});
	}

	@Test
	public void rendersThroughTheBufferStrategy() throws Exception {
		assertTrue(shows(0x3366CC));
	}

	@Test
	public void switchesToFullscreenAndBack() throws Exception {
		JFrame windowed = gui.getFrame();
		gui.setFullscreen(true);
		JFrame full = gui.getFrame();
		assertTrue(gui.isFullscreen);
		// Going fullscreen replaces the frame with a new undecorated one and disposes the old one.
		// The canvas moves into the new content pane.
		assertNotSame(windowed, full);
		assertFalse(windowed.isDisplayable());
		assertTrue(full.isUndecorated());
		assertEquals("kgui test", full.getTitle());
		assertSame(full.getContentPane(), gui.getParent());

		gui.setFullscreen(false);
		assertFalse(gui.isFullscreen);
		assertFalse(gui.getFrame().isUndecorated());
		assertEquals("kgui test", gui.getFrame().getTitle());
		// Back in a window, the canvas returns to its preferred 120 by 90.
		assertEquals(gui.getPreferredSize(), gui.getSize());
		assertTrue(shows(0xAA0000));
	}

	@Test
	public void followsTheMouseAndKeys() throws Exception {
		// shows first makes sure the frame is on screen and its location is read correctly.
		assertTrue(shows(0x3366CC));
		Point p = gui.getLocationOnScreen();
		robot.mouseMove(p.x + 25, p.y + 35);
		assertTrue(until(() -> gui.getMouseXNow() == 25 && gui.getMouseYNow() == 35));
		// getMouseX and getMouseY are read only after updateMouseLocation, which the Now getters
		// do not need.
		gui.updateMouseLocation();
		assertArrayEquals(new double[] { 25, 35 }, gui.getMouseLocation(), 0);
		assertEquals(25, gui.getMouseX(), 0);
		assertEquals(35, gui.getMouseY(), 0);

		robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		assertTrue(until(() -> gui.clicks == 1));
		robot.keyPress(KeyEvent.VK_K);
		robot.keyRelease(KeyEvent.VK_K);
		assertTrue(until(() -> gui.keyCode == KeyEvent.VK_K));
	}
}
