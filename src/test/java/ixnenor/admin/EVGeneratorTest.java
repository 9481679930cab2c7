package ixnenor.admin;

import static ixnenor.Poll.until;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Point;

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
		SwingUtilities.invokeAndWait(() -> {
			frame.setBounds(100, 100, 200, 120);
			frame.setVisible(true);
		});
		assertTrue(until(frame::isShowing));
	}

	@Test
	public void typesAStringIntoTheFocusedField() throws Exception {
		JTextField field = new JTextField();
		frame.add(field);
		show();
		field.requestFocus();
		assertTrue(until(field::isFocusOwner));
		EVGenerator generator = EVGenerator.createInstance();
		assertSame(generator, EVGenerator.getInstance());
		generator.writeString("hello world 42", 5);
		assertTrue(until(() -> "hello world 42".equals(field.getText())));
	}

	@Test
	public void readsThePointerAndTheColourUnderIt() throws Exception {
		Color colour = new Color(0x20A060);
		frame.getContentPane().setBackground(colour);
		show();
		EVGenerator generator = EVGenerator.createInstance();
		Point p = frame.getContentPane().getLocationOnScreen();
		generator.mouseMove(p.x + 50, p.y + 40);
		assertTrue(until(() -> generator.mouseX() == p.x + 50 && generator.mouseY() == p.y + 40));
		assertTrue(until(() -> colour.equals(generator.getColourAtMouse())));
	}
}
