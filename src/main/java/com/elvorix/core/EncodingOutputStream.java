/*
 * Buffers output and adds a chainable writeText that encodes a string with the charset chosen by
 * HttpRequest.validCharset, then writes the resulting bytes.
 */
package com.elvorix.core;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;

public final class EncodingOutputStream extends BufferedOutputStream
{
    final CharsetEncoder encoder;

    public EncodingOutputStream(OutputStream out, String charset, int buffSize)
    {
        super(out, buffSize);
        this.encoder = Charset.forName(HttpRequest.validCharset(charset)).newEncoder();
    }

    public final EncodingOutputStream writeText(String text) throws IOException
    {
        ByteBuffer buffer = this.encoder.encode(CharBuffer.wrap(text));
        // Only bytes up to limit are written, because the backing array can be longer than the
        // encoded data.
        super.write(buffer.array(), 0, buffer.limit());
        return this;
    }
}
