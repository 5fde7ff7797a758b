/*
 * Names a download's file after the source string's hashCode inside a fixed folder; for example
 * source "a" under /x gives /x/97.
 */
package net.calrorex.notes.model.download;

import com.prisario.download.IPathGenerator;

public class DownloadPathGenerator implements IPathGenerator {

    private String savePath;

    public DownloadPathGenerator(String savePath) {
        this.savePath = savePath;
    }

    public DownloadPathGenerator() {
        this.savePath = DownloadHelper.BASE_DOWNLOAD_PATH;
    }

    @Override
    public String generateSavePath(String source) {
        return savePath + "/" + source.hashCode();
    }
}
