// Stand-in for the ad SDK's bundled manifest parser: walks a binary XML file (an APK's AndroidManifest.xml) tag by tag.
package app.utils.apk.parser;

import java.io.EOFException;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * eventType: 0 start of document, 1 end of document, 2 start tag, 3 end tag, 4 text. At a start tag, attributes holds
 * five ints per attribute: namespace, name, raw string value, value type, value data (strings are stringBlock indexes).
 */
public class BinaryXmlParser {

    public ChunkReader reader;
    public int eventType;
    public int[] attributes = new int[0];
    public StringBlock stringBlock;

    public void next() throws IOException {
        while (true) {
            int type;
            try {
                type = reader.readInt();
            } catch (EOFException end) {
                eventType = 1;
                return;
            }
            if (type == 0x00080003) {  // the file header: its chunks follow
                reader.readInt();
                continue;
            }
            int size = reader.readInt();
            if (type == 0x001C0001) {
                stringBlock = new StringBlock(reader, size);
            } else if (type == 0x00100102) {
                int[] header = new int[7];
                for (int i = 0; i < 7; i++) header[i] = reader.readInt();
                int count = header[5] & 0xFFFF;
                attributes = new int[count * 5];
                for (int i = 0; i < attributes.length; i++) attributes[i] = reader.readInt();
                for (int i = 3; i < attributes.length; i += 5) attributes[i] >>>= 24;
                reader.readBytes(size - 36 - count * 20);
                eventType = 2;
                return;
            } else {
                reader.readBytes(size - 8);
                if (type == 0x00100103 || type == 0x00100104) {
                    eventType = type == 0x00100103 ? 3 : 4;
                    return;
                }
            }
        }
    }

    public int getAttributeOffset(int index) {
        return index * 5;
    }

    public String getAttributeName(int index) {
        return stringBlock.getString(attributes[getAttributeOffset(index) + 1]);
    }

    public void close() {
        if (reader != null) {
            try {
                reader.close();
            } catch (IOException ignored) {
            }
        }
        reader = null;
        stringBlock = null;
        attributes = new int[0];
        eventType = 0;
    }

    /** The file's string pool (UTF-8 or UTF-16). */
    public static class StringBlock {
        private final int[] offsets;
        private final byte[] data;
        private final boolean utf8;

        StringBlock(ChunkReader reader, int size) throws IOException {
            int count = reader.readInt(), styles = reader.readInt(), flags = reader.readInt();
            int stringsStart = reader.readInt();
            reader.readInt();
            offsets = new int[count];
            for (int i = 0; i < count; i++) offsets[i] = reader.readInt();
            for (int i = 0; i < styles; i++) reader.readInt();
            int read = 28 + 4 * (count + styles);
            reader.readBytes(Math.max(0, stringsStart - read));
            if (stringsStart == 0) stringsStart = read;
            data = reader.readBytes(size - stringsStart);
            utf8 = (flags & 0x100) != 0;
        }

        public String getString(int index) {
            if (index < 0 || index >= offsets.length) return null;
            int p = offsets[index];
            if (utf8) {
                p += (data[p] & 0x80) != 0 ? 2 : 1;  // length in chars
                int length = data[p] & 0xFF;
                if ((length & 0x80) != 0) length = ((length & 0x7F) << 8) | (data[++p] & 0xFF);
                return new String(data, p + 1, length, StandardCharsets.UTF_8);
            }
            int length = u16(p);
            if ((length & 0x8000) != 0) {
                length = ((length & 0x7FFF) << 16) | u16(p + 2);
                p += 2;
            }
            return new String(data, p + 2, length * 2, StandardCharsets.UTF_16LE);
        }

        private int u16(int p) {
            return (data[p] & 0xFF) | ((data[p + 1] & 0xFF) << 8);
        }
    }
}
