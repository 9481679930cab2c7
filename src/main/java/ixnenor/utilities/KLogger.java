package ixnenor.utilities;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.time.LocalDate;
import java.time.LocalTime;

/**
 * Provides a logger to different outputs. May also be used to print arrays to the console for debugging
 * purposes.
 *
 */
public class KLogger {
	/* Loglevels */
	/**
	 * Debug log level
	 */
	public static final byte LGLV_DEBUG = 0;
	
	/**
	 * Info log level
	 */
	public static final byte LGLV_INFO = 1;
	
	/**
	 * Warning log level
	 */
	public static final byte LGLV_WARNING = 2;
	
	/**
	 * Error log level
	 */
	public static final byte LGLV_ERROR = 3;
	
	/**
	 * Fatal log level
	 */
	public static final byte LGLV_FATAL = 4;
	
	
	/**
	 * Every log and print call writes here. The to* methods replace it without closing the stream
	 * that was set before.
	 */
	private PrintStream out; //the current output target of the logger
	private byte minLogLevel = LGLV_DEBUG; //the minimum loglevel to be printed into the console (0 = debug, 1 = info, 2 warning ...)
	/**
	 * This is the zero point for getTimeStamp, so the stamps count seconds since this logger was
	 * created, not wall-clock time.
	 */
	private long time = System.currentTimeMillis(); //the time the logger was created
	
	//-----------------------------------------------------------------------
	//----------------------Constructors-------------------------------------
	//-----------------------------------------------------------------------
	
	/**
	 * Creates a new KLogger object which logs the incoming information to the console
	 */
	public KLogger() {
		// Console output is the default target.
		this.out = System.out;
	}
	
	/**
	 * Creates a new KLogger object which logs the incoming information to the provided File.
	 * @param f - The target file for the log, may either be a new or an existing file. If it exists, its previous
	 * 				content is overwritten.
	 */
	public KLogger(File f) {
		// If the file cannot be opened, toFileLogger falls back to System.out, so this constructor
		// never leaves the output unset.
		this.toFileLogger(f);
	}
	
	/**
	 * Creates a new KLogger object which logs the incoming information to the provided PrintStream object.
	 * @param stream - The target PrintStream for the log. Has to be open.
	 */
	public KLogger(PrintStream stream) {
		this.toPrintStream(stream);
	}
	
	//-----------------------------------------------------------------------
	//----------------------Outstream Methods--------------------------------
	//-----------------------------------------------------------------------
	
	/**
	 * Makes the logger log to the null - thus discarding all output. The user should be advised that the NullLogger
	 * simply discards any data, which means that it cannot recovered again.
	 */
	public void toNullLogger() {
		// Every write method of OutputStream ends in write(int) by default, so discarding there
		// drops every byte the PrintStream passes on.
		out = new PrintStream(new OutputStream() { //create a new OP which discards all information
			public void write(int b) throws IOException {} //shred the input
		});
	}
	
	/**
	 * Sets a new File as the target of the logger. If the file is not existent, it is created.
	 * If it cannot be opened, the logger falls back to the console.
	 * @param f - The file the input is to logged to
	 */
	public void toFileLogger(File f) {
		try {
			// FileOutputStream creates the file if it is absent and truncates it if it exists, so
			// earlier log content is lost.
			this.out = new PrintStream(new FileOutputStream(f));
		} catch (FileNotFoundException e) {
			// The fallback notice goes to System.err, not into the log itself.
			System.err.println("Log file not found, using out!");
			this.out = System.out;
		}
	}
	
	/**
	 * Sets a new PrintStream as the target of the logger. The PrintStream has to be open.
	 * @param stream - The open PrintStream to use
	 */
	public void toPrintStream(PrintStream stream) {
		this.out = stream;
	}
	
	/**
	 * Returns the given PrintStream of the logger
	 * @return PrintStream - The PrintStream the logger currently logs to
	 */
	public PrintStream getStream() {
		return out;
	}
	
	//-----------------------------------------------------------------------
	//----------------------Header Methods-----------------------------------
	//-----------------------------------------------------------------------
	
	/**
	 * Prints a header to the log with the name, date and time.
	 * @param name - The name of the applications (will be added to the output)
	 */
	public void printHeader(String name) {
		// Date and time are read in two separate calls in the default time zone, so a header
		// written at midnight can pair one day's date with the next day's time.
		this.out.println(
				"-------------------- " + LocalDate.now() + " | " + name + " | " + LocalTime.now() + " --------------------\n");
	}
	
	
	/**
	 * Prints a footer to the log including the name and exit-code, then closes the output.
	 * @param name - The name of the application that shall exit
	 * @param exit_code - The exit code the application is going to return
	 */
	public void printFooter(String name, int exit_code) {
		// The footer is the last line written to this stream.
		this.out.println(
				"\n-------------------- " + name + " terminated with exit code " + exit_code + " --------------------\n");
		// After this close, a PrintStream swallows further writes and only sets its error flag, so
		// later log calls vanish without an exception. If the target is System.out, the console
		// stream itself is closed.
		this.out.close();
	}
	
	//-----------------------------------------------------------------------
	//----------------------LogLevel Methods---------------------------------
	//-----------------------------------------------------------------------
	
	/**
	 * Returns the minimum log level the logger currently filters the input with.
	 * @return byte - The minimum log level the input has to have to be logged. Else it is
	 * 					discarded.
	 */
	public byte getMinLogLevel() {
		return this.minLogLevel;
	}
	
	/**
	 * Sets a new minimum log level to be accepted by the logger. 
	 * @param level - The new log level. Must be a integer between 0 and 5, which are representing: debug - info - warning - error - fatal;
	 * 				5 discards all log lines
	 */
	public void setMinLogLevel(int level) {
		// 5 is accepted even though no level constant has that value. Every log method compares
		// the minimum with a constant of at most 4, so a minimum of 5 suppresses all lines.
		if (level < 0 || level > 5) {
			throw new RuntimeException("Invalid log level!");
		}else {
			this.minLogLevel = (byte) level;
		}
	}
	//-----------------------------------------------------------------------
	//----------------------Log Methods--------------------------------------
	//-----------------------------------------------------------------------
	
	/**
	 * Logs a simple debug line. If the minimum log level permits it, the input data is then
	 * logged to the output of the logger.
	 * @param message - The incoming information
	 */
	public void logD(String message) {
		// A line is printed when its own level is at or above the minimum. For example, a minimum
		// of 2 lets warning, error and fatal through.
		if (this.minLogLevel <= LGLV_DEBUG) {
			this.out.println("["+this.getTimeStamp()+"]" + " [DEBG] - " + message);
		}
	}
	
	/**
	 * Logs a simple info-line. If the minimum log level permits it, the input data is then
	 * logged to the output of the logger.
	 * @param message - The incoming information
	 */
	public void logI(String message) {
		if (this.minLogLevel <= LGLV_INFO) {
			this.out.println("["+this.getTimeStamp()+"]" + " [INFO] - " + message);
		}
	}
	
	/**
	 * Logs a simple warning-line. If the minimum log level permits it, the input data is then
	 * logged to the output of the logger.
	 * @param message - The incoming information
	 */
	public void logW(String message) {
		if (this.minLogLevel <= LGLV_WARNING) {
			this.out.println("["+this.getTimeStamp()+"]" + " [WARN] - " + message);
		}
	}
	
	/**
	 * Logs a simple error-line. If the minimum log level permits it, the input data is then
	 * logged to the output of the logger.
	 * @param message - The incoming information
	 */
	public void logE(String message) {
		if (this.minLogLevel <= LGLV_ERROR) {
			this.out.println("["+this.getTimeStamp()+"]" + " [ERRO] - " + message);
		}
	}
	
	/**
	 * Logs a simple fatal-line. If the minimum log level permits it, the input data is then
	 * logged to the output of the logger.
	 * @param message - The incoming information
	 */
	public void logF(String message) {
		if (this.minLogLevel <= LGLV_FATAL) {
			this.out.println("["+this.getTimeStamp()+"]" + " [FATA] - " + message);
		}
	}
	
	
	/**
	 * Logs a simple line. The loglevel of the line is given through the logLevel byte. The
	 * loglevel can be one of the following:
	 * 			0 - Debug
	 * 			1 - Info
	 * 			2 - Warning
	 * 			3 - Error
	 * 			4 - Fatal
	 *  If the minimum log level permits it, the input data is then
	 *  logged to the output of the logger. Any other level throws a RuntimeException.
	 *  
	 * @param message - the data / line that shall be logged
	 * @param logLevel - the log level of the line
	 */
	public void log(String message, byte logLevel) {
		// The constants are compile-time byte constants, which is what allows them as case labels
		// on a byte switch.
		switch (logLevel) {
		case LGLV_DEBUG:
			this.logD(message);
			break;
		case LGLV_INFO:
			this.logI(message);
			break;
		case LGLV_WARNING:
			this.logW(message);
			break;
		case LGLV_ERROR:
			this.logE(message);
			break;
		case LGLV_FATAL:
			this.logF(message);
			break;
		default:
			throw new RuntimeException("Invalid log level!");
		}
	}
	
	//-----------------------------------------------------------------------
	//----------------------Print Methods------------------------------------
	//-----------------------------------------------------------------------
	
	/**
	 * Prints an two-dimensional array to the console. The user should be aware of that this method
	 * requires to be given a two-dimensional array in the form "someArray[x][y]". Else the method will not work.
	 * @param array - The array to be logged to the console
	 * @param name - The text added to the log before the array-print
	 */
	public void logArray(Object[][] array, String name) {
		// Each inner array array[x] is printed as a column, and y runs down the rows.
		this.out.println("["+this.getTimeStamp()+"] [PRIN] - " + name);
		/*
		 * This procedure finds the longest string representation of any element in the given array. 
		 */
		int maxDigits = 0;
		for (int x = 0; x < array.length; x++) {
			for (int y = 0; y < array[x].length; y++) {
				// A null element throws a NullPointerException here, before any table output is
				// written.
				if (array[x][y].toString().length() > maxDigits) {
					maxDigits = array[x][y].toString().length();
				}
			}
		}
		/*
		 * This part prepares the optimal string length for the array
		 */
		String s = "----";
		// A cell is " [" + value + "] ", which is 2 + maxDigits + 2 characters wide. The separator
		// is sized to match, for example 7 dashes per column when maxDigits is 3.
		for (int i = 0; i < maxDigits; i ++) {
			s = s + "-";
		}
		/*
		 * Prints the head
		 */
		for (int i = 0; i < array.length; i ++) {
			this.out.print(s);
		}
		/*
		 * Prints the content
		 */
		this.out.println();
		// The row count comes from array[0]. An empty outer array throws at array[0], and an inner
		// array shorter than array[0] throws ArrayIndexOutOfBoundsException.
		for (int y = 0; y < array[0].length; y++) {
			for (int x = 0; x < array.length; x++) {
				this.out.print(" [");
				this.out.printf("%" + maxDigits + "s", array[x][y]);
				this.out.print("] ");
			}
			this.out.println("");
		}
		/*
		 * Prints the bottom
		 */
		for (int i = 0; i < array.length; i ++) {
			this.out.print(s);
		}
		this.out.println("");
	}
	
	/**
	 * Prints an two-dimensional integer array to the console. The user should be aware of that this method
	 * requires to be given a two-dimensional array in the form "someArray[x][y]". Else the method will not work.
	 * @param array - The array to be logged to the console
	 * @param name - The text added to the log before the array-print
	 */
	public void logArray(int[][] array, String name) {
		this.out.println("["+this.getTimeStamp()+"] [PRIN] - " + name);
		/*
		 * This procedure finds the largest digit count by checking every element in the given array. 
		 */
		int maxDigits = 0;
		for (int x = 0; x < array.length; x++) {
			for (int y = 0; y < array[x].length; y++) {
				// The digit count includes a minus sign, so -42 counts as 3 characters.
				if (Integer.toString(array[x][y]).length() > maxDigits) {
					maxDigits = Integer.toString(array[x][y]).length();
				}
			}
		}
		/*
		 * This part prepares the optimal string length for the array
		 */
		String s = "----";
		for (int i = 0; i < maxDigits; i ++) {
			s = s + "-";
		}
		/*
		 * Prints the head
		 */
		for (int i = 0; i < array.length; i ++) {
			this.out.print(s);
		}
		/*
		 * Prints the content
		 */
		this.out.println();
		// The row count comes from array[0]. An empty outer array throws at array[0], and an inner
		// array shorter than array[0] throws ArrayIndexOutOfBoundsException.
		for (int y = 0; y < array[0].length; y++) {
			for (int x = 0; x < array.length; x++) {
				this.out.print(" [");
				this.out.printf("%" + maxDigits + "d", array[x][y]);
				this.out.print("] ");
			}
			this.out.println("");
		}
		/*
		 * Prints the bottom
		 */
		for (int i = 0; i < array.length; i ++) {
			this.out.print(s);
		}
		this.out.println("");
	}
	
	/**
	 * Prints an two-dimensional double array to the console. The user should be aware of that this method
	 * requires to be given a two-dimensional array in the form "someArray[x][y]". Else the method will not work.
	 * @param array - The array of values to be then printed to the console
	 * @param digits - Controls how many digits after the comma shall be printed
	 * @param name - Controls which text is added to the log before the array-print
	 */
	public void logArray(double[][] array, int digits, String name) {
		// digits must lie between 1 and 16. Anything outside that range throws before any output
		// is written.
		if (digits > 16) {
			throw new RuntimeException("Do many digits [max = 15]!");
		}else if (digits<1) {
			throw new RuntimeException("Cannot print 0 digits!");
		}
		this.out.println("["+this.getTimeStamp()+"] [PRIN] - " + name);
		/*
		 * This procedure finds the largest count of integer digits by checking every element in the given array. 
		 */
		int maxDigits = 0;
		for (int x = 0; x < array.length; x++) {
			for (int y = 0; y < array[x].length; y++) {
				// The cast truncates toward zero, so 123.9 counts as "123", a width of 3.
				if (Integer.toString((int) array[x][y]).length() > maxDigits) {
					maxDigits = Integer.toString((int) array[x][y]).length();
				}
			}
		}
		/*
		 * This part prepares the optimal string length for the array
		 */
		String s = "----";
		// The cell width is maxDigits + digits + 2, which leaves room for the decimal point and
		// one extra character. For example, maxDigits 3 and digits 2 give width 7, so "123.45" is
		// padded to 7, and the separator is 4 + 7 = 11 dashes.
		for (int i = 0; i < maxDigits + digits + 2; i ++) {
			s = s + "-";
		}
		/*
		 * Prints the head
		 */
		for (int i = 0; i < array.length; i ++) {
			this.out.print(s);
		}
		/*
		 * Prints the content
		 */
		this.out.println();
		// The row count is the longest inner array, so ragged arrays are printed completely.
		int longest = 0;
		for(int i = 0 ;  i < array.length ; i++) {
			if(longest < array[i].length) {
				longest = array[i].length;
			}
		}
		for (int y = 0; y < longest; y++) {
			for (int x = 0; x < array.length; x++) {
				this.out.print(" [");
				try{
					// Reading past the end of a shorter inner array throws
					// ArrayIndexOutOfBoundsException. The catch prints blanks of the same width,
					// so the following columns stay aligned.
					this.out.printf("%" + (maxDigits + digits + 2) +"."+digits+"f", array[x][y]);
				}catch(Exception e) {
					// shorter columns are padded with blanks
					for(int i =0;i<(maxDigits + digits + 2);i++) {
						this.out.print(" ");
					}
				}
				this.out.print("] ");
			}
			this.out.println("");
		}
		/*
		 * Prints the bottom
		 */
		for (int i = 0; i < array.length; i ++) {
			this.out.print(s);
		}
		this.out.println("");
		
	}
	
	/**
	 * Prints an two-dimensional float array to the console. The user should be aware of that this method
	 * requires to be given a two-dimensional array in the form "someArray[x][y]". Else the method will not work.
	 * @param array - The array of values to be then printed to the console
	 * @param digits - Controls how many digits after the comma shall be printed
	 * @param name - Controls which text is added to the log before the array-print
	 */
	public void logArray(float[][] array, int digits, String name) {
		if (digits > 16) {
			throw new RuntimeException("Do many digits [max = 15]!");
		}else if (digits<1) {
			throw new RuntimeException("Cannot print 0 digits!");
		}
		this.out.println("["+this.getTimeStamp()+"] [PRIN] - " + name);
		/*
		 * This procedure finds the largest count of integer digits by checking every element in the given array. 
		 */
		int maxDigits = 0;
		for (int x = 0; x < array.length; x++) {
			for (int y = 0; y < array[x].length; y++) {
				// The cast truncates toward zero, so 123.9f counts as "123", a width of 3.
				if (Integer.toString((int) array[x][y]).length() > maxDigits) {
					maxDigits = Integer.toString((int) array[x][y]).length();
				}
			}
		}
		/*
		 * This part prepares the optimal string length for the array
		 */
		String s = "----";
		for (int i = 0; i < maxDigits + digits + 2; i ++) {
			s = s + "-";
		}
		/*
		 * Prints the head
		 */
		for (int i = 0; i < array.length; i ++) {
			this.out.print(s);
		}
		/*
		 * Prints the content
		 */
		this.out.println();
		// The row count is the longest inner array, so ragged arrays are printed completely.
		int longest = 0;
		for(int i = 0 ;  i < array.length ; i++) {
			if(longest < array[i].length) {
				longest = array[i].length;
			}
		}
		for (int y = 0; y < longest; y++) {
			for (int x = 0; x < array.length; x++) {
				this.out.print(" [");
				try{
					// Reading past the end of a shorter inner array throws
					// ArrayIndexOutOfBoundsException. The catch prints blanks of the same width,
					// so the following columns stay aligned.
					this.out.printf("%" + (maxDigits + digits + 2) +"."+digits+"f", array[x][y]);
				}catch(Exception e) {
					// shorter columns are padded with blanks
					for(int i =0;i<(maxDigits + digits + 2);i++) {
						this.out.print(" ");
					}
				}
				this.out.print("] ");
			}
			this.out.println("");
		}
		/*
		 * Prints the bottom
		 */
		for (int i = 0; i < array.length; i ++) {
			this.out.print(s);
		}
		this.out.println("");
		
	}
	
	//-----------------------------------------------------------------------
	//----------------------Time Methods-------------------------------------
	//-----------------------------------------------------------------------
	
	/**
	 * Generates a string representing the passed time from creating the logger to calling this function.
	 * @return String - The passed time since the logger creation in seconds.
	 */
	private String getTimeStamp() {
		// Elapsed seconds are padded with zeros and cut to exactly 6 characters. For example, 1.5
		// becomes "1.5000" and 12.345 stays "12.345". After 999999 seconds the leading digits no
		// longer fit and are cut off.
		String s = ((System.currentTimeMillis()-this.time)/1000.0) + "";
		while (s.length() <= 6) {
			s += "0";
		}
		return s.substring(0, 6) + "(s)";
	}
}
