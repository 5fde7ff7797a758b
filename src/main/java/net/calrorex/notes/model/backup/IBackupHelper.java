package net.calrorex.notes.model.backup;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 备份帮助类，该类处理文件实际备份以及恢复数据库
 *
 */
public interface IBackupHelper {
    /**
     * 版本号
     * @return 返回版本号
     */
    int getVersion();

    /**
     * 备份数据库到输出流
     */
    void backupToStream(OutputStream os, BackupListener listener) throws IOException;

    /**
     * 从输入流中恢复数据库
     */
    void restoreFromStream(InputStream is, BackupListener listener) throws IOException;

}
