package ixnenor.utilities;

/**
 * This class holds static helpers only. The private constructor prevents instances.
 */
public final class NetArrays {
	private NetArrays() {}
	
	/**
	 * Generates a two dimensional double array
	 * 
	 * @param layer ---- The amount of layers in the array, must be bigger than 1
	 * @param layerSize - The array which determines the amount of neurons per layer, one entry per layer.
	 * 		If the array is null, its length differs from layer or an entry is smaller than 1, the method throws a RuntimeException
	 * @return Neurons Array
	 */
	public static double[][] generateNeurons(int layer, int[] layerSize){
		// At least two layers are required, and layerSize must supply exactly one size per layer.
		// Otherwise a RuntimeException is thrown.
		if(layer > 1 && layerSize != null && layerSize.length == layer) {
			double neurons[][] = new double[layer][];
			//First part of array prepared, now the second can be initialized
			for(int i = 0 ; i < layer ; i++) {
				if(layerSize[i] > 0) {
					// Each layer is a zero-filled double array of the requested size.
					neurons[i] = new double[layerSize[i]];
				}else {
                    throw new RuntimeException("Sublayer is smaller than 1");
				}
			}
			return neurons;
		}else {
			throw new RuntimeException("Error, the amount of layers in invalid");
		}
		
	}
	
	
	/**
	 * Generates the weights between each pair of neighbouring neuron layers.
	 * weights[i][j][k] is the weight from neuron j of layer i to neuron k of layer i+1.
	 * @param neurons - The neurons, at least two layers
	 * @return weights - The weights
	 */

	public static double[][][] generateWeights(double[][] neurons){
		// A null neurons array throws a NullPointerException here. Fewer than two layers leaves no
		// pair of layers to connect.
		if(neurons.length <= 1) {
			throw new RuntimeException("Layer size is smaller than 2");
		}
		double[][][] weights = new double[neurons.length-1][][];
		//The array now exist, so each of the i arrays has to be treated as an array with so many neurons as in the left layer and to so many of the right.
		for(int i = 0 ; i < neurons.length-1 ; i++) {
			// For layer sizes 3, 4 and 2, weights[0] is 3x4 and weights[1] is 4x2, all zero.
			weights[i] = new double[neurons[i].length][neurons[i+1].length];
		}
		return weights;
	}
	/**
	 * Mutates an given double array at random positions by the mutation probability
	 * @param weights - The array of weight to be mutated
	 * @param mutationProbability - The probability that if any neuron is mutated
	 * @param mutationSize - The biggest number at which the random 0-1 variable is multiplied
	 * @param mutationDirection - Determines whether the value can go up and down while mutating
	 */
	public static void mutate(double[] weights,double mutationProbability,double mutationSize,boolean mutationDirection) {
		for(int i = 0 ; i < weights.length ; i++){
			/*
			 * Test the mutation probability against a random number in the range 0-1.
			 * If MP is bigger the mutation takes place
			 */
			if(mutationProbability >= StaticRandom.nextDouble()){
				double mutation = mutationSize;
				// The magnitude is uniform in [0, mutationSize).
				mutation *= StaticRandom.nextDouble();
				// When mutationDirection is false, the change is always added, so a positive
				// mutationSize can only increase the value.
				if(mutationDirection){
					/*
					 * Determines whether to change the value up or down
					 */
					if(StaticRandom.nextBoolean()){
						weights[i] += mutation;
					}else{
						weights[i] -= mutation;
					}
				}else{
					/*
					 * Adds the value to the weight
					 */
					weights[i] += mutation;
				}
			}
		}
	}
	
	/**
	 * This method combines the two double arrays by randomly taking each element from A or B.
	 * @param arrayA double array A
	 * @param arrayB double array B which must have the same length as A
	 * @param probA probability that the incoming value is taken from A else from B
	 * @return The child incoming from both arrays
	 */
	public static double[] crossOver(double[] arrayA,double[] arrayB,double probA) {
		// A length mismatch throws before the child array is allocated.
		if(arrayA.length != arrayB.length){
			throw new ArrayIndexOutOfBoundsException("ArrayA's size is not the same as ArrayB's");
		}
		/*
		 * Stores the output array
		 */
		double[] child = new double[arrayA.length];
		/*
		 * Goes through every index position
		 */
		for(int i = 0 ; i < child.length ; i++) {
			/*
			 * Tests it the value shall be taken from A or from B
			 */
			if(probA >= StaticRandom.nextDouble()) {
				/*
				 * Takes it from A
				 */
				child[i] = arrayA[i];
			}else {
				/*
				 * Takes it from B
				 */
				child[i] = arrayB[i];
			}
		}
		/*
		 * Returns the result array 
		 */
		return child;
	}
	//-----------------------------------------------------------------------
	//----------------------Helpers------------------------------------------
	//-----------------------------------------------------------------------

	/**
	 * Fills the entire array with the specified value
	 * @param array - The incoming array
	 * @param val - The value to be applied over the entire array
	 */
	public static void fillArray(double[][][] array,double val){
		// The array is filled in place, row by row, so ragged inner arrays are filled completely.
		for(double[][] x : array) {
			fillArray(x,val);
		}
	}

	/**
	 * Fills the entire array with the specified value
	 * @param array - The incoming array
	 * @param val - The value to be applied over the entire array
	 */
	public static void fillArray(double[][] array,double val){
		// The array is filled in place, row by row, so ragged inner arrays are filled completely.
		for(double[] x : array) {
			fillArray(x,val);
		}
	}

	/**
	 * Fills the entire array with the specified value
	 * @param array - The incoming array
	 * @param val - The value to be applied over the entire array
	 */
	public static void fillArray(double[] array,double val){
		for(int i = 0 ; i < array.length ; i++) {
			array[i] = val;
		}
	}
}
