/*
 * Reverses FileEncryptedOutputStream by XOR-ing each byte with 0xf0 again: 0x41 is written as 0xb1
 * and read back as 0x41. When an inner stream is set with setInputStream, reads come from it
 * instead of the file, and close closes both.
 */
package net.calrorex.notes.model.backup;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * 解密的输入流<br>
 * 将输入流显示处理（解密）
 */
public class FileDecryptedInputStream extends FileInputStream {

    /**
     * Optional source; while it is null, read() returns the file's bytes unchanged.
     */
    private InputStream is;

    public FileDecryptedInputStream(String name) throws FileNotFoundException {
        super(name);
    }

    public void setInputStream(InputStream is) {
        this.is = is;
    }

    @Override
    public int read() throws IOException {
        if (is != null) {
            int r = is.read();
            // End of stream stays -1; any other byte is transformed and stays within 0 to 255.
            return r == -1 ? -1 : (r ^ 0xf0);
        } else {
            return super.read();
        }
    }

    @Override
    public int read(byte[] b) throws IOException {
        int read = 0;
        if (is != null) {
            read = is.read(b, 0, b.length);
            for (int i = 0; i < b.length; i++) {
                b[i] = (byte) (b[i] ^ (byte) 0xf0);
            }
            return read;
        } else {
            return super.read(b);
        }
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        int read = super.read(b, off, len);
        if (is != null) {
            read = is.read(b, off, len);
            for (int i = off; i < off + len; i++) {
                b[i] = (byte) (b[i] ^ (byte) 0xf0);
            }
        } else {
            for (int i = off; i < off + len; i++) {
                b[i] = (byte) (b[i] ^ (byte) 0xf0);
            }
        }
        return read;
    }

    @Override
    public void close() throws IOException {
        super.close();
        if (is != null) {
            is.close();
        }
    }

}
