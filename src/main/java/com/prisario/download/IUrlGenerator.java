/*
 * Maps a given URL to the URL actually requested for download.
 */
package com.prisario.download;

public interface IUrlGenerator {

    String generateRealUrl(String httpUrl);
}
