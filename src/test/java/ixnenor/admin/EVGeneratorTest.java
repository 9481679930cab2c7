package ixnenor.admin;

import static ixnenor.Poll.until;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.Toolkit;

import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

public class EVGeneratorTest {

	private final JFrame frame = new JFrame("robot test");

	@After
	public void close() {
		frame.dispose();
	}

	private void show() throws Exception {
		// The frame is shown on the event thread, and the test waits until it is showing, because
		// the robot acts on what is on screen.
		SwingUtilities.invokeAndWait(() -> {
			// The frame covers the screen, so no test needs to know where it stands.
			frame.setBounds(new Rectangle(Toolkit.getDefaultToolkit().getScreenSize()));
			frame.setVisible(true);
		});
		assertTrue(until(frame::isShowing));
	}

	@Test
	public void typesAStringIntoTheFocusedField() throws Exception {
		JTextField field = new JTextField();
		frame.add(field);
		show();
		// requestFocus does not take effect at once, so the test waits for focus before typing.
		field.requestFocus();
		assertTrue(until(field::isFocusOwner));
		EVGenerator generator = EVGenerator.createInstance();
		// createInstance also sets the instance that getInstance returns.
		assertSame(generator, EVGenerator.getInstance());
		generator.writeString("hello world 42", 5);
		assertTrue(until(() -> "hello world 42".equals(field.getText())));
		// Typed text is appended to the field, and this string adds shifted letters and
		// punctuation.
		generator.writeString(" Hi, (A+b)=42? ~_~", 5);
		assertTrue(until(() -> "hello world 42 Hi, (A+b)=42? ~_~".equals(field.getText())));
	}

	@Test
	public void readsThePointerAndTheColourUnderIt() throws Exception {
		Color colour = new Color(0x20A060);
		frame.getContentPane().setBackground(colour);
		show();
		EVGenerator generator = EVGenerator.createInstance();
		// The point lies inside the full-screen frame, so the pixel under it shows the background
		// colour.
		generator.mouseMove(300, 200);
		assertTrue(until(() -> generator.mouseX() == 300 && generator.mouseY() == 200));
		assertTrue(until(() -> colour.equals(generator.getColourAtMouse())));
	}
}
