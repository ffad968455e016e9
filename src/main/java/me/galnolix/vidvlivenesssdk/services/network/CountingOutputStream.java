/*
 * Wraps an output stream so that each write is passed through and then reported to a
 * ProgressListener as a running byte count against a total length. ProgressRequestBody builds one
 * around the request sink, so progress is reported while an upload body is written.
 */
package me.galnolix.vidvlivenesssdk.services.network;

import java.io.IOException;
import java.io.OutputStream;

class CountingOutputStream extends OutputStream {

    private final OutputStream out;
    private final ProgressListener listener;
    private  long bytesWritten;
    /**
     * A negative value means the size is unknown; each write then reports -1, -1 and nothing is
     * counted.
     */
    private long totalLength;

    CountingOutputStream(OutputStream out, ProgressListener listener, long contentLength) {
        this.out = out;
        this.listener = listener;
        this.totalLength = contentLength;
    }

    @Override
    public void close() throws IOException {
        if (out != null) {
            out.close();
        }
    }

    @Override
    public void flush() throws IOException {
        if (out != null) {
            out.flush();
        }
    }


    @Override
    public void write(int oneByte) throws IOException {
        out.write(oneByte);
        if(totalLength < 0){
            listener.onProgress(-1, -1);
        }
        else{
            bytesWritten++;
            listener.onProgress(bytesWritten, totalLength);
        }
    }

    @Override
    public void write(byte[] buffer, int offset, int length) throws IOException {
        out.write(buffer, offset, length);
        if(totalLength < 0){
            listener.onProgress(-1, -1);
        }
        else{
            // Example: with a 4096-byte buffer, a write of length 1000 adds 1000, while a write of
            // length 4096 adds the buffer size.
            if(length < buffer.length){//if it last block with length < size of buffer.
                bytesWritten+=length;
            }
            else{
                bytesWritten+=buffer.length;
            }

            listener.onProgress(bytesWritten, totalLength);
        }

    }

}
