/*
 * Decorates an OkHttp request body so that writing it reports upload progress. Length and media
 * type come from the wrapped body, and writing passes through a CountingOutputStream that notifies
 * the listener.
 */
package me.galnolix.vidvlivenesssdk.services.network;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.BufferedSink;
import okio.Okio;

public class ProgressRequestBody extends RequestBody {
    private final RequestBody body;
    private final ProgressListener listener;

    public ProgressRequestBody(RequestBody body, ProgressListener listener) {
        this.body = body;
        this.listener = listener;
    }

    @Override
    public long contentLength() {
        try {
            return body.contentLength();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached when the wrapped length throws; -1 makes CountingOutputStream report -1, -1 on
        // every write.
        return -1;
    }

    @Override
    public MediaType contentType() {
        return body.contentType();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {

        if(listener != null){
            CountingOutputStream countingOutputStream = new CountingOutputStream(sink.outputStream(), listener, contentLength());
            BufferedSink bufferedSink = Okio.buffer(Okio.sink(countingOutputStream));
            body.writeTo(bufferedSink);
            // Pushes bytes still held in the Okio buffer through the counting stream, so the last
            // progress call happens before writeTo returns.
            bufferedSink.flush();
        }
        else{
            body.writeTo(sink);
        }

    }
}
