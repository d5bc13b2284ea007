/*
 * Encodes a bitmap as PNG bytes and optionally recycles it.
 */
package com.aichang.base.utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class ImageUtils {
    public static byte[] compressBitmapToPngByte(Bitmap bitmap, boolean recycle) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so quality 100 has no effect. Recycling happens only after the bytes
        // are written, and the bitmap can't be drawn afterwards.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        if (recycle) {
            bitmap.recycle();
        }
        return out.toByteArray();
    }
}
