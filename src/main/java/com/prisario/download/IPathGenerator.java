/*
 * Maps a source URL to the local path where its file is saved.
 */
package com.prisario.download;

public interface IPathGenerator {

    String generateSavePath(String httpUrl);

}
