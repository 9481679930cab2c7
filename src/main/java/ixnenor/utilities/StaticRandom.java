package ixnenor.utilities;

import java.util.Random;

/**
 * This class represents a central pool for random numbers.
 * <p>
 * See documentation for the class: {@link java.util.Random}
 *
 */

public final class StaticRandom {
	
	/**
	 * This class is only a static holder around one generator, so it cannot be instantiated.
	 */
	private StaticRandom() {}
	
	/**
	 * This is the single generator shared by all callers. java.util.Random is thread-safe, but
	 * concurrent callers make the order of the sequence unpredictable.
	 */
	private static Random ra = new Random();
	
	/**
	 * Replacing the generator makes every later draw reproducible for a given seed. Draws already
	 * taken are not affected.
	 */
	public static void setSeed(int seed) {ra = new Random(seed);}
	
	/**
	 * Returns true if the probability is bigger than a random number between 0-1
	 * @param value ---- The probability to be checked
	 * @return If the random returned boolean
	 */
	public static boolean prob(double value) {
		// The comparison is strict, so a value of 1 always returns true and a value of 0 always
		// returns false.
		return nextDouble() < value ? true : false;
	}
	
	/**
	 * Returns the next pseudo-random, uniformly distributed boolean value from this random number generator's sequence.
	 * @return A boolean
	 */
	public static boolean nextBoolean(){
		return ra.nextBoolean();
	}
	
	/**
	 * Returns the next pseudo-random, uniformly distributed int value from this random number generator's sequence.
	 * @return An int
	 */
	public static int nextInt(){
		return ra.nextInt();
	}
	
	/**
	 * Returns the next pseudo-random, uniformly distributed double value between 0.0 and 1.0 from this random number generator's sequence.
	 * @return A double
	 */
	public static double nextDouble(){
		return ra.nextDouble();
	}
	
	/**
	 * Returns the next pseudo-random, uniformly distributed float value between 0.0F and 1.0F from this random number generator's sequence.
	 * @return A float
	 */
	public static float nextFloat(){
		return ra.nextFloat();
	}
	

	
	/**
	 * Returns the next pseudo-random, uniformly distributed int value between the min and max value (both inclusive) from this random number generator's sequence.
	 * @param min
	 * @param max
	 * @return An int
	 */
	public static int nextInt(int min,int max){
            // Incrementing max makes the upper bound inclusive, because nextInt(n) returns values
            // in [0, n). For example, min 2 and max 5 give nextInt(4) + 2, which is 2 to 5, and
            // min equal to max returns min.
            if(min > max++){
                throw new ArithmeticException("Minimum-Value > Max-Value");
            }

                return ra.nextInt(max-min)+min;
	}

	
	/**
	 * Returns the next pseudo-random, uniformly distributed double value between the min and max value from this random number generator's sequence.
	 * @param min
	 * @param max
	 * @return A double
	 */
	public static double nextDouble(double min,double max){
            if(min > max){
                throw new ArithmeticException("Minimum-Value > Max-Value");
            }
		// The result lies in [min, max), so min equal to max always returns min.
		return ra.nextDouble()*(max-min)+min;
	}

	
	/**
	 * Returns the next pseudo-random, uniformly distributed float value between the min and max value from this random number generator's sequence.
	 * @param min
	 * @param max
	 * @return A float
	 */
	public static float nextFloat(float min,float max){
            if(min > max){
                throw new ArithmeticException("Minimum-Value > Max-Value");
            }
		// The result lies in [min, max), so min equal to max always returns min.
		return ra.nextFloat()*(max-min)+min;
	}
	
	/**
	 * Fills the array with random values. Note that this operation may be expensive to perform.
	 * @param array ---- The incoming array
	 * @param min ---- The minimal number in the range
	 * @param max ---- The maximum number in the range (inclusive)
	 */
	public static void fillIntArrayRandomly(int[] array,int min,int max) {
		// Incrementing max makes it inclusive, as in nextInt(min, max). There is no range check
		// here, so min > max leaves max - min at or below zero, and Random.nextInt then throws
		// IllegalArgumentException.
		max++;
		for(int i = 0 ; i < array.length ; i++) {
			array[i] = ra.nextInt(max-min)+min;
		}
	}
	
	/**
	 * Fills the array with random values. Note that this operation may be expensive to perform.
	 * @param array ---- The incoming array
	 */
	public static void fillIntArrayRandomly(int[] array) {
		for(int i = 0 ; i < array.length ; i++) {
			array[i] = ra.nextInt();
		}
	}
	
	/**
	 * Fills the array with random values. Note that this operation may be expensive to perform.
	 * @param array ---- The incoming array
	 * @param min ---- The minimal number in the range
	 * @param max ---- The maximum number in the range
	 */
	public static void fillDoubleArrayRandomly(double[] array,double min,double max) {
		for(int i = 0 ; i < array.length ; i++) {
			// There is no check on min and max. With min > max, the values fall between max and
			// min instead.
			array[i] = ra.nextDouble()*(max-min)+min;
		}
	}
	
	/**
	 * Fills the array with random values. Note that this operation may be expensive to perform.
	 * @param array ---- The incoming array
	 */
	public static void fillDoubleArrayRandomly(double[] array) {
		for(int i = 0 ; i < array.length ; i++) {
			array[i] = ra.nextDouble();
		}
	}
	
	/**
	 * Fills the array with random values. Note that this operation may be expensive to perform.
	 * @param array ---- The incoming array
	 * @param min ---- The minimal number in the range
	 * @param max ---- The maximum number in the range
	 */
	public static void fillFloatArrayRandomly(float[] array,float min,float max) {
		for(int i = 0 ; i < array.length ; i++) {
			// There is no check on min and max. With min > max, the values fall between max and
			// min instead.
			array[i] = ra.nextFloat()*(max-min)+min;
		}
	}
	
	/**
	 * Fills the array with random values. Note that this operation may be expensive to perform.
	 * @param array ---- The incoming array
	 */
	public static void fillFloatArrayRandomly(float[] array) {
		for(int i = 0 ; i < array.length ; i++) {
			array[i] = ra.nextFloat();
		}
	}
	
	/**
	 * Fills the array with random values. Note that this operation may be expensive to perform.
	 * @param array ---- The incoming array
	 * @param min ---- The minimal number in the range
	 * @param max ---- The maximum number in the range (inclusive)
	 */
	public static void fillIntArrayRandomly(int[][] array,int min,int max) {
		// Each row is filled separately, so ragged arrays are covered completely and the same
		// range applies to every row.
		for(int i = 0 ; i < array.length ; i++) {
			fillIntArrayRandomly(array[i],min,max);
		}
	}
	
	/**
	 * Fills the array with random values. Note that this operation may be expensive to perform.
	 * @param array ---- The incoming array
	 */
	public static void fillIntArrayRandomly(int[][] array) {
		for(int i = 0 ; i < array.length ; i++) {
			fillIntArrayRandomly(array[i]);
		}
	}
	
	/**
	 * Fills the array with random values. Note that this operation may be expensive to perform.
	 * @param array ---- The incoming array
	 * @param min ---- The minimal number in the range
	 * @param max ---- The maximum number in the range
	 */
	public static void fillDoubleArrayRandomly(double[][] array,double min,double max) {
		for(int i = 0 ; i < array.length ; i++) {
			fillDoubleArrayRandomly(array[i],min,max);
		}
	}
	
	/**
	 * Fills the array with random values. Note that this operation may be expensive to perform.
	 * @param array ---- The incoming array
	 */
	public static void fillDoubleArrayRandomly(double[][] array) {
		for(int i = 0 ; i < array.length ; i++) {
			fillDoubleArrayRandomly(array[i]);
		}
	}
	
	/**
	 * Fills the array with random values. Note that this operation may be expensive to perform.
	 * @param array ---- The incoming array
	 * @param min ---- The minimal number in the range
	 * @param max ---- The maximum number in the range
	 */
	public static void fillFloatArrayRandomly(float[][] array,float min,float max) {
		for(int i = 0 ; i < array.length ; i++) {
			fillFloatArrayRandomly(array[i],min,max);
		}
	}
	
	/**
	 * Fills the array with random values. Note that this operation may be expensive to perform.
	 * @param array ---- The incoming array
	 */
	public static void fillFloatArrayRandomly(float[][] array) {
		for(int i = 0 ; i < array.length ; i++) {
			fillFloatArrayRandomly(array[i]);
		}
	}
	
	
	/**
	 * Fills the array with random values. Note that this operation may be expensive to perform.
	 * @param array ---- The incoming array
	 * @param min ---- The minimal number in the range
	 * @param max ---- The maximum number in the range
	 */
	public static void fillDoubleArrayRandomly(double[][][] array,double min,double max) {
		// Each layer is filled separately with the same range, which matches the ragged weight
		// arrays from generateWeights.
		for(int i = 0 ; i < array.length ; i++) {
			fillDoubleArrayRandomly(array[i],min,max);
		}
	}
}
