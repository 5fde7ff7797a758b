/*
 * Flips the high four bits of each byte passed through write(byte[], int, int), XOR-ing with 0xf0
 * so that FileDecryptedInputStream can restore it.
 */
package net.calrorex.notes.model.backup;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 加密的输出流<br>
 * 将输出流显示处理（加密）
 */
public class FileEncryptedOutputStream extends FileOutputStream {

    public FileEncryptedOutputStream(String name) throws FileNotFoundException {
        super(name);
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        // Changes the caller's array in place, so after the call the buffer holds the transformed
        // bytes.
        for (int i = off; i < off + len; i++) {
            b[i] = (byte) (b[i] ^ (byte) 0xf0);
        }
        super.write(b, off, len);
    }

}
