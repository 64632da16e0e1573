/*
 * Wraps an HTTP entity so that writing its body reports upload progress. writeTo routes the
 * wrapped entity's output through CountingOutputStream, which passes each write on and then tells
 * the listener the running byte total.
 */
package com.selrilin.sdk.entity;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.entity.HttpEntityWrapper;

public class ProgressOutHttpEntity extends HttpEntityWrapper
{
    private final ProgressListener listener;

    public ProgressOutHttpEntity( final HttpEntity entity, final ProgressListener listener) {
        super(entity);
        this.listener = listener;
    }

    @Override
    public void writeTo(final OutputStream out) throws IOException {
        // Reuses a stream that already counts, so nested wrappers do not count bytes twice.
        // Otherwise each call starts a fresh count at zero.
        wrappedEntity.writeTo(out instanceof CountingOutputStream ? out : new CountingOutputStream(out, this.listener));
    }

    public static class CountingOutputStream extends FilterOutputStream
    {
        private final ProgressListener listener;
        private long transferred;

        CountingOutputStream(final OutputStream out, final ProgressListener listener) {
            super(out);
            this.listener = listener;
            this.transferred = 0;
        }

        /**
         * Reports the cumulative total, not the chunk size: writes of 4096 and then 1000 bytes
         * report 4096 and then 5096. The listener must not be null, since it is called on every
         * write.
         */
        public void write(byte[] b, int off, int len) throws IOException {
            out.write(b, off, len);
            this.transferred += len;
            this.listener.transferred(this.transferred);
        }

        public void write(int b) throws IOException {
            out.write(b);
            this.transferred++;
            this.listener.transferred(this.transferred);
        }
    }
}
