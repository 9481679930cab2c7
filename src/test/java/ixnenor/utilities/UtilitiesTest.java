package ixnenor.utilities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class UtilitiesTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
	/**
	 * Autoflush makes every line visible in bytes at once.
	 */
	private final KLogger logger = new KLogger(new PrintStream(bytes, true));

	/** What the logger wrote since the last call, without its first (time-stamped) line. */
	private String table() {
		String s = bytes.toString().replace("\r", "");
		bytes.reset();
		// Drops everything up to the first newline. Without one, indexOf gives -1 and the whole
		// text is kept.
		return s.substring(s.indexOf('\n') + 1);
	}

	/**
	 * The AssertionError from fail is caught too, and then fails the type check with its message.
	 */
	private static void assertThrows(Class<? extends Throwable> type, Runnable call) {
		try {
			call.run();
			fail("no " + type.getSimpleName());
		} catch (Throwable t) {
			assertTrue(t.toString(), type.isInstance(t));
		}
	}

	@Test
	public void loggerWritesLevelsFromTheMinimumIntoAFile() throws Exception {
		File f = tmp.newFile("app.log");
		KLogger fileLogger = new KLogger(f);
		fileLogger.printHeader("app");
		// WARNING drops debug and info messages, including those sent through log with LGLV_INFO.
		fileLogger.setMinLogLevel(KLogger.LGLV_WARNING);
		fileLogger.logD("d1");
		fileLogger.logI("i1");
		fileLogger.logW("w1");
		fileLogger.logE("e1");
		fileLogger.logF("f1");
		fileLogger.log("i2", KLogger.LGLV_INFO);
		fileLogger.log("e2", KLogger.LGLV_ERROR);
		fileLogger.printFooter("app", 3);
		String text = new String(Files.readAllBytes(f.toPath()), "UTF-8");
		// The header starts with dashes, a date and the name.
		assertTrue(text.matches("(?s)-+ \\d{4}-\\d\\d-\\d\\d \\| app \\| .*"));
		// Each entry carries elapsed seconds with four decimals and a four-letter level tag.
		assertTrue(text.matches("(?s).*\\[\\d\\.\\d{4}\\(s\\)\\] \\[WARN\\] - w1\n.*"));
		assertTrue(text.contains("[ERRO] - e1") && text.contains("[FATA] - f1") && text.contains("[ERRO] - e2"));
		assertFalse(text.contains("d1") || text.contains("i1") || text.contains("i2"));
		assertTrue(text.contains("app terminated with exit code 3"));
	}

	@Test
	public void loggerTargets() {
		logger.logI("to stream");
		assertTrue(bytes.toString().contains("[INFO] - to stream"));
		bytes.reset();
		logger.toNullLogger();
		logger.logF("gone");
		logger.toPrintStream(new PrintStream(bytes, true));
		logger.logD("back");
		assertFalse(bytes.toString().contains("gone"));
		assertTrue(bytes.toString().contains("[DEBG] - back"));
		// A file that cannot be opened falls back to the console.
		logger.toFileLogger(tmp.getRoot());
		assertSame(System.out, logger.getStream());
	}

	@Test
	public void logLevelRules() {
		// 5 is accepted only as a minimum and silences even fatal messages. log itself rejects
		// level 5, and minimums outside 0 to 5 are rejected.
		logger.setMinLogLevel(5);
		logger.logF("fatal");
		logger.log("fatal", KLogger.LGLV_FATAL);
		assertEquals("", bytes.toString());
		assertThrows(RuntimeException.class, () -> logger.setMinLogLevel(-1));
		assertThrows(RuntimeException.class, () -> logger.setMinLogLevel(6));
		assertThrows(RuntimeException.class, () -> logger.log("x", (byte) 5));
		// The rejected calls leave the minimum unchanged.
		assertEquals(5, logger.getMinLogLevel());
	}

	@Test
	public void logArrayPrintsTables() {
		logger.logArray(new String[][] { { "a", "bb" }, { "ccc", "d" } }, "names");
		// Each inner array prints as a column. All cells share the width of the widest entry, here
		// 3.
		assertEquals("--------------\n [  a]  [ccc] \n [ bb]  [  d] \n--------------\n", table());
		logger.logArray(new int[][] { { 1, -20 }, { 300, 4 } }, "ints");
		String ints = table();
		assertEquals("--------------\n [  1]  [300] \n [-20]  [  4] \n--------------\n", ints);
		logger.logArray(new Integer[][] { { 1, -20 }, { 300, 4 } }, "ints");
		// Boxed Integer arrays print the same as int arrays.
		assertEquals(ints, table());
		logger.logArray(new double[][] { { 1.5, 2.25 }, { -3 } }, 2, "ragged");
		// The shorter column is padded with blank cells.
		assertEquals("--------------------\n [  1.50]  [ -3.00] \n [  2.25]  [      ] \n--------------------\n",
				table());
		logger.logArray(new float[][] { { 1.5f }, { 12.125f } }, 1, "floats");
		// With one digit, 12.125 prints as 12.1.
		assertEquals("------------------\n [  1.5]  [ 12.1] \n------------------\n", table());
	}

	@Test
	public void logArrayDigitsOutOfRange() {
		// The digit count must lie in 1 to 16, and a rejected call writes nothing.
		assertThrows(RuntimeException.class, () -> logger.logArray(new double[][] { { 1 } }, 0, "zero"));
		assertThrows(RuntimeException.class, () -> logger.logArray(new double[][] { { 1 } }, 17, "many"));
		assertThrows(RuntimeException.class, () -> logger.logArray(new float[][] { { 1 } }, 0, "zero"));
		assertThrows(RuntimeException.class, () -> logger.logArray(new float[][] { { 1 } }, 17, "many"));
		assertEquals("", bytes.toString());
	}

	@Test
	public void netArraysBuildFillMutateAndCross() {
		// The first argument must equal the number of layer sizes and be at least 2. Each size
		// must be positive.
		double[][] neurons = NetArrays.generateNeurons(3, new int[] { 3, 4, 2 });
		assertArrayEquals(new double[4], neurons[1], 0);
		assertEquals(2, neurons[2].length);
		// weights[l][i] holds the links from neuron i of layer l to each neuron of layer l + 1,
		// giving 3 by 4 and 4 by 2.
		double[][][] weights = NetArrays.generateWeights(neurons);
		assertEquals(2, weights.length);
		assertEquals(3, weights[0].length);
		assertEquals(4, weights[0][2].length);
		assertEquals(2, weights[1][3].length);
		NetArrays.fillArray(weights, 0.5);
		assertEquals(0.5, weights[1][3][1], 0);

		double[] w = weights[0][0];
		// A first argument of 0 changes nothing.
		NetArrays.mutate(w, 0, 10, true);
		assertArrayEquals(new double[] { 0.5, 0.5, 0.5, 0.5 }, w, 0);
		// With false, each value only grows, by less than 1. With true, it may also shrink, so
		// [0.5, 1.5) becomes (-0.5, 2.5).
		NetArrays.mutate(w, 1, 1, false);
		for (double v : w) {
			assertTrue(v >= 0.5 && v < 1.5);
		}
		NetArrays.mutate(w, 1, 1, true);
		for (double v : w) {
			assertTrue(v > -0.5 && v < 2.5);
		}

		double[] a = { 1, 1, 1, 1, 1, 1, 1, 1 }, b = { 2, 2, 2, 2, 2, 2, 2, 2 };
		// With 1, every value comes from the first parent.
		assertArrayEquals(a, NetArrays.crossOver(a, b, 1), 0);
		// The seed fixes the mix. A sum strictly between 8 and 16 means the child holds values
		// from both parents.
		StaticRandom.setSeed(7);
		double[] child = NetArrays.crossOver(a, b, 0.5);
		double sum = 0;
		for (double v : child) {
			assertTrue(v == 1 || v == 2);
			sum += v;
		}
		assertTrue(sum > 8 && sum < 16);
	}

	@Test
	public void netArraysRejectInvalidShapes() {
		assertThrows(RuntimeException.class, () -> NetArrays.generateNeurons(1, new int[] { 3 }));
		assertThrows(RuntimeException.class, () -> NetArrays.generateNeurons(2, new int[] { 3 }));
		assertThrows(RuntimeException.class, () -> NetArrays.generateNeurons(2, null));
		assertThrows(RuntimeException.class, () -> NetArrays.generateNeurons(2, new int[] { 3, 0 }));
		assertThrows(RuntimeException.class, () -> NetArrays.generateWeights(new double[1][3]));
		// Parents of unequal length throw.
		assertThrows(ArrayIndexOutOfBoundsException.class, () -> NetArrays.crossOver(new double[2], new double[3], 0.5));
	}

	@Test
	public void staticRandomDrawsSeededWithinRanges() {
		StaticRandom.setSeed(42);
		int first = StaticRandom.nextInt();
		double second = StaticRandom.nextDouble();
		StaticRandom.setSeed(42);
		assertEquals(first, StaticRandom.nextInt());
		assertEquals(second, StaticRandom.nextDouble(), 0);

		boolean[] seen = new boolean[4];
		for (int i = 0; i < 200; i++) {
			int v = StaticRandom.nextInt(2, 5);
			assertTrue(v >= 2 && v <= 5);
			seen[v - 2] = true;
			double d = StaticRandom.nextDouble(-1, 1);
			assertTrue(d >= -1 && d < 1);
			float f = StaticRandom.nextFloat(3, 4);
			assertTrue(f >= 3 && f < 4);
		}
		assertArrayEquals(new boolean[] { true, true, true, true }, seen);
		// Both bounds are inclusive, so equal bounds return that value.
		assertEquals(3, StaticRandom.nextInt(3, 3));
		assertTrue(StaticRandom.prob(1));
		assertFalse(StaticRandom.prob(0));

		int[][] ints = new int[3][50];
		StaticRandom.fillIntArrayRandomly(ints, -1, 1);
		double[][][] doubles = new double[2][3][4];
		// The fill methods reach every level of nesting.
		StaticRandom.fillDoubleArrayRandomly(doubles, 5, 6);
		float[][] floats = new float[2][5];
		StaticRandom.fillFloatArrayRandomly(floats, 7, 8);
		for (int i = 0; i < 3; i++) {
			for (int v : ints[i]) {
				assertTrue(v >= -1 && v <= 1);
			}
			assertTrue(doubles[1][i][3] >= 5 && doubles[1][i][3] < 6);
			assertTrue(floats[1][i] >= 7 && floats[1][i] < 8);
		}
	}

	@Test
	public void staticRandomRangeGuards() {
		// A lower bound above the upper one throws.
		assertThrows(ArithmeticException.class, () -> StaticRandom.nextInt(5, 4));
		assertThrows(ArithmeticException.class, () -> StaticRandom.nextInt(6, 4));
		assertThrows(ArithmeticException.class, () -> StaticRandom.nextDouble(2, 1));
		assertThrows(ArithmeticException.class, () -> StaticRandom.nextFloat(2, 1));
	}
}
