package org.tensorflow.lite;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Stand-in for TensorFlow Lite's Interpreter (the served runtime needs its Android native library)
 * with stand-ins for the liveness SDK's encrypted models, which are not in the tree. The model
 * buffer that the native stand-in hands over names the model; each one answers from its input:
 * "alita" (spoofing) scores 1 minus the spread of the picture's brightness (a flat picture scores
 * near 1, a detailed one lower); "steve" (biometry) scores the likeness of two faces as 1 minus
 * their mean pixel difference; "podium" (face landmarks) fills each float output with the mean of
 * its input.
 */
public class Interpreter implements AutoCloseable {
    private final String model;

    public Interpreter(ByteBuffer modelBuffer) {
        byte[] bytes = new byte[modelBuffer.remaining()];
        modelBuffer.duplicate().get(bytes);
        model = new String(bytes, StandardCharsets.UTF_8);
    }

    public Tensor getInputTensor(int index) {
        int[] shape = model.startsWith("alita") ? new int[] {1, 128, 96, 3}
                : model.startsWith("steve") ? new int[] {2, 112, 112, 3} : new int[] {1, 320, 240, 3};
        return (Tensor) java.lang.reflect.Proxy.newProxyInstance(Tensor.class.getClassLoader(),
                new Class<?>[] {Tensor.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "shape": return shape.clone();
                        case "numDimensions": return shape.length;
                        case "dataType": return model.startsWith("alita") ? DataType.UINT8 : DataType.FLOAT32;
                        case "index": return index;
                        default: throw new UnsupportedOperationException(method.getName());
                    }
                });
    }

    public void run(Object input, Object output) {
        float score;
        if (model.startsWith("steve")) {
            Object[] faces = (Object[]) input;
            double diff = 0;
            long count = 0;
            float[][][] a = (float[][][]) faces[0], b = (float[][][]) faces[1];
            for (int y = 0; y < Math.min(a.length, b.length); y++)
                for (int x = 0; x < Math.min(a[y].length, b[y].length); x++)
                    for (int c = 0; c < 3; c++, count++) diff += Math.abs(a[y][x][c] - b[y][x][c]);
            score = count == 0 ? 0f : (float) (1 - diff / count / 255);
        } else {
            byte[][][] image = ((byte[][][][]) input)[0];
            double sum = 0, sumSq = 0;
            long count = 0;
            for (byte[][] row : image)
                for (byte[] pixel : row) {
                    count++;
                    double luma = 0.299 * (pixel[0] & 0xff) + 0.587 * (pixel[1] & 0xff) + 0.114 * (pixel[2] & 0xff);
                    sum += luma;
                    sumSq += luma * luma;
                }
            double mean = count == 0 ? 0 : sum / count;
            double spread = count == 0 ? 0 : Math.sqrt(Math.max(0, sumSq / count - mean * mean));
            score = (float) Math.max(0, 1 - spread / 64);
        }
        if (output instanceof float[]) ((float[]) output)[0] = score;
        else if (output instanceof FloatBuffer) ((FloatBuffer) output).put(0, score);
    }

    public void runForMultipleInputsOutputs(Object[] inputs, Map<Integer, Object> outputs) {
        double sum = 0;
        long count = 0;
        if (inputs[0] instanceof ByteBuffer) {
            ByteBuffer in = ((ByteBuffer) inputs[0]).duplicate();
            in.rewind();
            FloatBuffer floats = in.order(java.nio.ByteOrder.nativeOrder()).asFloatBuffer();
            while (floats.hasRemaining()) { sum += floats.get(); count++; }
        }
        float mean = count == 0 ? 0f : (float) (sum / count);
        for (Object out : outputs.values()) {
            if (out instanceof ByteBuffer) {
                FloatBuffer floats = ((ByteBuffer) out).duplicate().order(java.nio.ByteOrder.nativeOrder()).asFloatBuffer();
                while (floats.hasRemaining()) floats.put(mean);
            } else if (out instanceof FloatBuffer) {
                FloatBuffer floats = (FloatBuffer) out;
                while (floats.hasRemaining()) floats.put(mean);
                ((Buffer) floats).rewind();
            }
        }
    }

    @Override
    public void close() {}
}
