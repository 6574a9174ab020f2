// Stand-in for the ad SDK's bundled manifest parser: reads the 32-bit words of a binary XML file.
package app.utils.apk.parser;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

public class ChunkReader {

    private final InputStream in;
    private final boolean bigEndian;

    public ChunkReader(InputStream in, boolean bigEndian) {
        this.in = in;
        this.bigEndian = bigEndian;
    }

    public int readInt() throws IOException {
        int value = 0;
        for (int i = 0; i < 4; i++) {
            int b = in.read();
            if (b < 0) throw new EOFException();
            value = bigEndian ? (value << 8) | b : value | (b << (8 * i));
        }
        return value;
    }

    byte[] readBytes(int count) throws IOException {
        byte[] bytes = new byte[count];
        for (int done = 0; done < count; ) {
            int n = in.read(bytes, done, count - done);
            if (n < 0) throw new EOFException();
            done += n;
        }
        return bytes;
    }

    void close() throws IOException {
        in.close();
    }
}
