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
 * their mean pixel difference; "podium" (face landmarks) measures the face as below.
 */
public class Interpreter implements AutoCloseable {
    private final String model;

    public Interpreter(ByteBuffer modelBuffer) {
        byte[] bytes = new byte[modelBuffer.remaining()];
        // The buffer is read as a model name; TensorFlow Lite would parse it as a model and reject
        // one that is not.
        modelBuffer.duplicate().get(bytes);
        model = new String(bytes, StandardCharsets.UTF_8);
    }

    public Tensor getInputTensor(int index) {
        int[] shape = model.startsWith("alita") ? new int[] {1, 128, 96, 3}
                : model.startsWith("steve") ? new int[] {2, 112, 112, 3} : new int[] {1, 320, 240, 3};
        return (Tensor) java.lang.reflect.Proxy.newProxyInstance(Tensor.class.getClassLoader(),
                new Class<?>[] {Tensor.class}, (proxy, method, args) -> {
                    // Only these four methods answer here; any other throws, where TensorFlow
                    // Lite's Tensor answers it. Any index is accepted, not just those the model
                    // has.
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
        // Output of any other type is left unchanged with no error, where TensorFlow Lite rejects
        // a mismatched output.
        if (output instanceof float[]) ((float[]) output)[0] = score;
        else if (output instanceof FloatBuffer) ((FloatBuffer) output).put(0, score);
    }

    /**
     * The landmarks model: input [1][320][240][3] floats (RGB 0-255); outputs by index: 0 face
     * confidence (contrast), 1 face width, 2 face centre x, 3 face centre y (relative to the frame),
     * 4 yaw (right half minus left half brightness), 5 pitch (lower minus upper), 6 smile (red over
     * green in the lower third of the face), 7 eyes closed (dark share of the face's upper third),
     * 8 brightness, 9 face box [1][4] ints, 10 six landmarks [1][6][2] ints. The face is the box
     * around the pixels brighter than the mean.
     */
    public void runForMultipleInputsOutputs(Object[] inputs, Map<Integer, Object> outputs) {
        int height = 320, width = 240;
        FloatBuffer in = ((ByteBuffer) inputs[0]).duplicate().order(java.nio.ByteOrder.nativeOrder()).asFloatBuffer();
        float[][] luma = new float[height][width], red = new float[height][width], green = new float[height][width];
        double sum = 0, sumSq = 0;
        for (int y = 0; y < height; y++)
            for (int x = 0; x < width; x++) {
                red[y][x] = in.get();
                green[y][x] = in.get();
                float l = 0.299f * red[y][x] + 0.587f * green[y][x] + 0.114f * in.get();
                luma[y][x] = l;
                sum += l;
                sumSq += l * l;
            }
        double mean = sum / (width * height);
        double spread = Math.sqrt(Math.max(0, sumSq / (width * height) - mean * mean));
        int x1 = width, y1 = height, x2 = -1, y2 = -1;
        for (int y = 0; y < height; y++)
            for (int x = 0; x < width; x++)
                if (luma[y][x] > mean + spread / 2) {
                    x1 = Math.min(x1, x); x2 = Math.max(x2, x); y1 = Math.min(y1, y); y2 = Math.max(y2, y);
                }
        boolean face = x2 > x1 && y2 > y1;
        if (!face) { x1 = 0; y1 = 0; x2 = width - 1; y2 = height - 1; }
        float[] values = new float[9];
        values[0] = face ? (float) Math.min(1, spread / 32) : 0f;
        values[1] = face ? (x2 - x1 + 1f) / width : 0f;
        values[2] = (x1 + x2) / 2f / width;
        values[3] = (y1 + y2) / 2f / height;
        values[4] = (mean(luma, x1 + (x2 - x1) / 2, y1, x2, y2) - mean(luma, x1, y1, x1 + (x2 - x1) / 2, y2)) / 255f;
        values[5] = (mean(luma, x1, y1 + (y2 - y1) / 2, x2, y2) - mean(luma, x1, y1, x2, y1 + (y2 - y1) / 2)) / 255f;
        int lower = y1 + 2 * (y2 - y1) / 3, upper = y1 + (y2 - y1) / 3;
        values[6] = (mean(red, x1, lower, x2, y2) - mean(green, x1, lower, x2, y2)) / 255f;
        int dark = 0, all = 0;
        for (int y = y1; y <= upper; y++)
            for (int x = x1; x <= x2; x++, all++) if (luma[y][x] < mean - spread / 2) dark++;
        values[7] = all == 0 ? 0f : (float) dark / all;
        values[8] = (float) (mean / 255);
        int[] box = {x1, y1, x2, y2};
        int w = x2 - x1, h = y2 - y1;
        int[][] landmarks = {{x1 + w * 3 / 10, y1 + h * 4 / 10}, {x1 + w * 7 / 10, y1 + h * 4 / 10}, {x1 + w / 2, y1 + h * 6 / 10},
                {x1 + w * 35 / 100, y1 + h * 8 / 10}, {x1 + w * 65 / 100, y1 + h * 8 / 10}, {x1 + w / 2, y2}};
        for (Map.Entry<Integer, Object> output : outputs.entrySet()) {
            int index = output.getKey();
            Object out = output.getValue();
            if (index < values.length && out instanceof float[]) ((float[]) out)[0] = values[index];
            else if (index == 9 && out instanceof int[][]) System.arraycopy(box, 0, ((int[][]) out)[0], 0, 4);
            else if (index == 10 && out instanceof int[][][])
                for (int i = 0; i < 6; i++) System.arraycopy(landmarks[i], 0, ((int[][][]) out)[0][i], 0, 2);
        }
    }

    private static float mean(float[][] plane, int x1, int y1, int x2, int y2) {
        double sum = 0;
        int count = 0;
        for (int y = y1; y <= y2; y++)
            for (int x = x1; x <= x2; x++, count++) sum += plane[y][x];
        return count == 0 ? 0f : (float) (sum / count);
    }

    /**
     * Nothing is released and later calls still work, unlike TensorFlow Lite, where a closed
     * interpreter throws.
     */
    @Override
    public void close() {}
}
