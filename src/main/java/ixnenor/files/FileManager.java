/*
 * Static helpers that wrap java.io file operations and report failures as an unchecked
 * FileException rather than an IOException or a false return. Lookups and creation check the path
 * string first, then existence or directory status, and only then touch the disk. selectFile shows
 * a Swing chooser, and putCsv writes one semicolon-separated row.
 */
package ixnenor.files;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Objects;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

public final class FileManager {

    private FileManager() {
    }

    public static final String USER_HOME = System.getProperty("user.home");
    public static final String USER_DIR = System.getProperty("user.dir");

    public static final String USER_FILE_SEPERATOR = System.getProperty("file.separator");
    public static final String USER_CLASS_PATH = System.getProperty("java.class.path");
    /**
     * Built from the home directory; whether it exists is not checked.
     */
    public static final String USER_DESKTOP = USER_HOME + USER_FILE_SEPERATOR + "Desktop";

    public static final String RAF_MODE_READ_ONLY = "r";
    public static final String RAF_MODE_READ_AND_WRITE = "rw";
    /**
     * Mode strings for getRaFile; "rws" also writes content and metadata through to the device on
     * each update.
     */
    public static final String RAF_MODE_READ_AND_WRITE_SYNCHO = "rws";

    // Get File
    public static File getFile(String path) {

        // Empty and null paths are rejected before any File is made.
        if (path == null || path.equals("")) {
            throw new FileException("Path was not specified");
        }

        File f = new File(path);

        if (f.exists()) {
            return f;
        } else {
            throw new FileException("There is no file at the given path", path);
        }
    }
    // Get RandomAccess File

    public static RandomAccessFile getRaFile(String path, String mode) {

        // Existence is checked first, so a missing path raises FileException rather than
        // FileNotFoundException.
        File f = FileManager.getFile(path);

        try {
            return new RandomAccessFile(f, mode);
        } catch (FileNotFoundException e) {
            throw new FileException("Congratulation, you just found schroedingers file, it somehow exists and doesnt at the same time!");
        }
    }
    // Select File

    public static File selectFile(String description, String... extensions) {
        JFileChooser chooser = new JFileChooser();
        FileNameExtensionFilter filter = new FileNameExtensionFilter(
                description, extensions);
        chooser.setFileFilter(filter);

        // A null parent centres the dialog on the screen; the call blocks until the user closes
        // it.
        int returnVal = chooser.showOpenDialog(null);

        // Returns null when the user cancels or the dialog fails.
        return returnVal == JFileChooser.APPROVE_OPTION ? chooser.getSelectedFile() : null;
    }

    // Create File
    public static File createFile(String path, String name, boolean allowOverride) {

        if (path == null || path.equals("") || name == null || name.equals("")) {
            throw new FileException("Path was not specified");
        }

        File dir = new File(path);

        if (!dir.isDirectory()) {
            throw new FileException("The given path does not lead to a directory", path + USER_FILE_SEPERATOR + name);
        }

        File file = new File(path + USER_FILE_SEPERATOR + name);

        if (!allowOverride) {
            // Compares names exactly against the directory listing; with allowOverride true,
            // createNewFile leaves an existing file unchanged and that file is returned.
            String[] names = file.getParentFile().list();
            for (String n : names) {
                if (n.equals(name)) {
                    throw new FileException("A file with the same name already exists", path + USER_FILE_SEPERATOR + name, true);
                }
            }
        }

        try {
            // createNewFile returning false because the file already exists is not treated as an
            // error; the existence check below decides.
            file.createNewFile();
        } catch (IOException e) {
            throw new FileException(e.getMessage(), path + USER_FILE_SEPERATOR + name);
        }

        // Also fails when the name exists as a directory.
        if (file.exists() && file.isFile()) {
            System.out.println("New File created at " + path);
            return file;
        } else {
            throw new FileException("File cannot be created, path may be invalid", path + USER_FILE_SEPERATOR + name);
        }
    }

    // Create Directory
    public static File createDirectory(String path, String name) {

        if (path == null || path.equals("") || name == null || name.equals("")) {
            throw new FileException("Path was not specified");
        }

        File file = new File(path + USER_FILE_SEPERATOR + name);

        if (file.exists()) {
            throw new FileException("A file with the same name already exists", path + USER_FILE_SEPERATOR + name, true);
        }
        // mkdir makes only the last level, so the parent path must already exist.
        if (file.mkdir()) {
            System.out.println("New directory created at " + path);
            return file;
        } else {
            throw new FileException("File cannot be created, path may be invalid", path + USER_FILE_SEPERATOR + name);
        }
    }

    // Delete
    public static boolean deleteFile(String path) {

        if (path == null || path.equals("")) {
            throw new FileException("Path was not specified");
        }

        File file = new File(path);

        if (file.exists()) {
            // A null listing, such as from an unreadable directory, throws NullPointerException
            // here.
            if (!file.isDirectory() || Objects.requireNonNull(file.listFiles()).length == 0) {
                // The result of delete is returned as is, so false means the delete failed.
                return file.delete();
            } else {
                throw new FileException("You cannot delete a directory with subfiles in it", path);
            }
        } else {
            throw new FileException("There is no file at the given path.", path);
        }
    }

    // CSV
    public static void putCsv(File file, ArrayList<Object> in) {
        // FileWriter opens the file without append mode, so earlier content is replaced by this
        // one row.
        if (file.exists() && file.canWrite()) {
            try (FileWriter wr = new FileWriter(file)) {
                for (Object o : in) {
                    // Each item's toString is followed by a semicolon, so [1, "a"] gives "1;a;"
                    // and then a newline; a null item throws NullPointerException.
                    wr.append(o.toString()).append(";");
                }
                wr.append("\n");
                wr.close();
            } catch (IOException e) {
                throw new FileException("Error while writing! IOEX: " + e.getMessage(), file.getAbsolutePath());
            }
        } else {
            throw new FileException("Cannot write to file!", file.getAbsolutePath());
        }
    }
}
