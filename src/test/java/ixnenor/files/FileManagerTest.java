package ixnenor.files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JFileChooser;
import javax.swing.Timer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileManagerTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Returns the FileException the call throws. Fails if the call returns normally, and lets any
	 * other exception through.
	 */
	private static FileException failure(Runnable call) {
		try {
			call.run();
		} catch (FileException e) {
			return e;
		}
		throw new AssertionError("no FileException");
	}

	@Test
	public void findsAFileAndOpensItForRandomAccess() throws Exception {
		File f = tmp.newFile("data.bin");
		assertEquals(f, FileManager.getFile(f.getPath()));
		try (RandomAccessFile raf = FileManager.getRaFile(f.getPath(), FileManager.RAF_MODE_READ_AND_WRITE)) {
			raf.writeInt(42);
			raf.seek(0);
			assertEquals(42, raf.readInt());
		}
		// The file holds only the 4 bytes of the int.
		assertEquals(4, f.length());
	}

	@Test
	public void findingFails() {
		// An empty or null path is reported as "NaN".
		assertEquals("NaN", failure(() -> FileManager.getFile("")).errorFilePath);
		assertEquals("NaN", failure(() -> FileManager.getFile(null)).errorFilePath);
		String missing = new File(tmp.getRoot(), "missing").getPath();
		assertEquals(missing, failure(() -> FileManager.getFile(missing)).errorFilePath);
		assertEquals(missing, failure(() -> FileManager.getRaFile(missing, "r")).errorFilePath);
		// A directory cannot be opened for random access.
		failure(() -> FileManager.getRaFile(tmp.getRoot().getPath(), "rw"));
	}

	@Test
	public void createsFilesAndDirectories() {
		String root = tmp.getRoot().getPath();
		File created = FileManager.createFile(root, "a.txt", false);
		assertTrue(created.isFile());
		assertEquals(new File(root, "a.txt"), created);
		// With override set, an existing file is returned instead of failing.
		assertEquals(created, FileManager.createFile(root, "a.txt", true));
		File dir = FileManager.createDirectory(root, "sub");
		assertTrue(dir.isDirectory());
		assertTrue(FileManager.createFile(dir.getPath(), "b.txt", false).isFile());
	}

	@Test
	public void creatingFails() {
		String root = tmp.getRoot().getPath();
		FileManager.createFile(root, "a.txt", false);
		FileManager.createDirectory(root, "sub");
		// Only a target that already exists counts as a clone error. A file used as a parent, a
		// directory in the way, or a missing parent fail in other ways.
		assertTrue(failure(() -> FileManager.createFile(root, "a.txt", false)).isCloneError);
		assertTrue(failure(() -> FileManager.createDirectory(root, "sub")).isCloneError);
		assertFalse(failure(() -> FileManager.createFile(root + File.separator + "a.txt", "c", true)).isCloneError);
		assertFalse(failure(() -> FileManager.createFile(root, "sub", true)).isCloneError);
		assertFalse(failure(() -> FileManager.createDirectory(root + File.separator + "none", "d")).isCloneError);
		assertEquals("NaN", failure(() -> FileManager.createFile(root, "", true)).errorFilePath);
		assertEquals("NaN", failure(() -> FileManager.createDirectory(null, "d")).errorFilePath);
		// The failed calls left nothing behind besides a.txt and sub.
		assertEquals(2, tmp.getRoot().list().length);
	}

	@Test
	public void deletesFilesAndEmptyDirectories() throws Exception {
		File file = tmp.newFile("a.txt");
		File dir = tmp.newFolder("sub");
		new File(dir, "inner.txt").createNewFile();
		// A directory that still holds a file is not deleted.
		FileException full = failure(() -> FileManager.deleteFile(dir.getPath()));
		assertEquals(dir.getPath(), full.errorFilePath);
		assertTrue(dir.exists());
		assertTrue(FileManager.deleteFile(file.getPath()));
		assertTrue(FileManager.deleteFile(new File(dir, "inner.txt").getPath()));
		assertTrue(FileManager.deleteFile(dir.getPath()));
		assertEquals(0, tmp.getRoot().list().length);
		// A missing file or an empty path throws instead of returning false.
		failure(() -> FileManager.deleteFile(file.getPath()));
		failure(() -> FileManager.deleteFile(""));
	}

	@Test
	public void writesOneCsvLine() throws Exception {
		File csv = tmp.newFile("a.csv");
		// The second call replaces the first line. Each value is followed by ';' and the line ends
		// with '\n'.
		FileManager.putCsv(csv, new ArrayList<Object>(Arrays.asList("old", "line")));
		FileManager.putCsv(csv, new ArrayList<Object>(Arrays.asList(1, "a", 2.5)));
		assertEquals("1;a;2.5;\n", new String(Files.readAllBytes(csv.toPath()), "UTF-8"));
		File missing = new File(tmp.getRoot(), "missing.csv");
		// A missing file is not created. The error names its absolute path.
		assertEquals(missing.getAbsolutePath(),
				failure(() -> FileManager.putCsv(missing, new ArrayList<Object>())).errorFilePath);
		assertFalse(missing.exists());
	}

	@Test
	public void selectsAFileInADialog() throws Exception {
		File picked = tmp.newFile("picked.txt");
		assertEquals(picked, select(picked));
		assertNull(select(null));
	}

	/** Opens the dialog; a Swing timer approves it with the given file, or cancels it for null. */
	private static File select(final File pick) {
		// selectFile blocks the calling thread, so a Swing timer works the dialog every 50 ms from
		// the event thread.
		Timer timer = new Timer(50, e -> {
			for (Window w : Window.getWindows()) {
				JFileChooser chooser = w.isShowing() ? find(w) : null;
				// Answers from the tick after the first sight, once the dialog waits modally.
				if (chooser != null && chooser.getClientProperty("seen") == null) {
					chooser.putClientProperty("seen", true);
				} else if (chooser != null && pick == null) {
					chooser.cancelSelection();
				} else if (chooser != null) {
					chooser.setSelectedFile(pick);
					chooser.approveSelection();
				}
			}
		});
		timer.start();
		try {
			// Blocks until the dialog closes, and returns null when it is cancelled.
			return FileManager.selectFile("Text files", "txt");
		} finally {
			// Stopped in finally, so the timer cannot answer a later dialog.
			timer.stop();
		}
	}

	/**
	 * Searches depth first through nested containers.
	 */
	private static JFileChooser find(Container c) {
		for (Component child : c.getComponents()) {
			JFileChooser chooser = child instanceof JFileChooser ? (JFileChooser) child
					: child instanceof Container ? find((Container) child) : null;
			if (chooser != null) {
				return chooser;
			}
		}
		return null;
	}
}
