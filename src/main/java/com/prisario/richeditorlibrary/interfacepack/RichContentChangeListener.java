/*
 * Host notifications for content edits, word counts, audio updates and the image list.
 */
package com.prisario.richeditorlibrary.interfacepack;

import java.util.List;

public interface RichContentChangeListener {
    void notifyContentChange();
    void onWordCountChange(long count);
    void notifyAudioContentUpdate();
    void onImageDataChange(List<String> list);
}
