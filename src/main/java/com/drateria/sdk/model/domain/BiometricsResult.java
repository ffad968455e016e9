/*
 * Stores a UID with two parallel lists of inputs and byte-array outputs. addResult appends to
 * both, so each input stays paired with the output at the same index. merge appends another
 * result's lists. count and size both report the number of outputs.
 */
package com.drateria.sdk.model.domain;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

/**
 * This class is used to aggregate biometric try data so that it can be merged into a single object.
 */
public class BiometricsResult<InputType> {

	private List<InputType> inputs;
	private List<byte[]> outputs;
	private String uid;

	public BiometricsResult(String UID) {
		super();
		inputs = new ArrayList<>();
		outputs = new ArrayList<>();
		this.uid = UID;
	}

	public void addResult(InputType input, byte[] output) {
		inputs.add(input);
		outputs.add(output);
	}

	public BiometricsResult<InputType> clear() {
		inputs.clear();
		outputs.clear();
		return this;
	}

	public void clearResults() {
		inputs.clear();
		outputs.clear();
	}

	public int count() {
		return this.outputs.size();
	}

	public InputType[] getInputs() {
		if (inputs.size() != 0) {
			// The array type is the runtime class of the first input, so every input must be an
			// instance of that class and the first must not be null.
			InputType[] arr = (InputType[]) Array.newInstance(inputs.get(0).getClass(), inputs.size());
			return inputs.toArray(arr);
		}
		else {
			return null;
		}
	}

	public byte[] getOutput(int position) {
		if(position < 0) {
			// Negative positions count from the end: with 3 outputs, -1 becomes 2 (the last),
			// while -4 becomes -1 and gives null.
			position = outputs.size()+position;
		}
		return (position >= outputs.size() || position < 0) ? null : outputs.get(position);
	}

	public byte[][] getOutputs() {
		byte[][] arr = null;
		// An empty result gives null rather than an empty array, as getInputs does.
		if (outputs.size() != 0) {
			arr = new byte[outputs.size()][];
			outputs.toArray(arr);
		}
		return arr;
	}

	public String getUID() {
		return uid;
	}

	public BiometricsResult<InputType> merge (BiometricsResult<InputType> data) {
		// Appends data's entries after this result's own, keeping their order; the UID of data is
		// ignored and this result's UID is kept.
		inputs.addAll(data.inputs);
		outputs.addAll(data.outputs);
		return this;
	}

	public int size() {
		return outputs.size();
	}
}
