/*
 * Decorates an upload body so that each block the network layer writes is counted and passed to
 * the callback as (total, bytes so far). Type and length come from the wrapped body, and writeTo
 * routes its output through CountingSink. Reports arrive on whatever thread writes the request.
 */
package com.zennomex.baselibrary.net.upload;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

/**
 * Wraps a request body and reports to the callback as its bytes are written.
 */
public class FileRequestBody extends RequestBody {
    private final RequestBody requestBody;
    private final RetrofitCallback callback;

    public FileRequestBody(RequestBody requestBody, RetrofitCallback callback) {
        this.requestBody = requestBody;
        this.callback = callback;
    }

    @Override
    public MediaType contentType() {
        return requestBody.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return requestBody.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // The counting sink sits below a fresh buffer, so counts follow the blocks this buffer
        // passes down, not every small write.
        BufferedSink countingSink = Okio.buffer(new CountingSink(sink));
        requestBody.writeTo(countingSink);
        // Without this flush, bytes still held in the buffer would be neither sent nor counted
        // before writeTo returns.
        countingSink.flush();
    }

    private final class CountingSink extends ForwardingSink {
        private long bytesWritten;

        CountingSink(Sink delegate) {
            super(delegate);
        }

        @Override
        public void write(Buffer source, long byteCount) throws IOException {
            // The count is raised only after the delegate has accepted the block, so a failed
            // write is never reported as progress.
            super.write(source, byteCount);
            bytesWritten += byteCount;
            if (callback != null) {
                // The total is the wrapped body's contentLength, which is -1 when the length is
                // unknown. For a 20000-byte body, the last report is (20000, 20000).
                callback.onLoading(contentLength(), bytesWritten);
            }
        }
    }
}
