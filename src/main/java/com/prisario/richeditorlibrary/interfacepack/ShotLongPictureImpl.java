/*
 * Callbacks for a capture that starts and then ends with either a bitmap or an error.
 */
package com.prisario.richeditorlibrary.interfacepack;

import android.graphics.Bitmap;

public interface ShotLongPictureImpl{
    void shotStart();
    void shotEnd(Bitmap bitmap);
    void shotError(String error);
}
