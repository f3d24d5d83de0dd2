package com.sydetro.photoeditor;

import android.graphics.BitmapFactory;

/**
 * Decode options of an edited image, with what the editor keeps beside them.
 */
public class ImageOptions extends BitmapFactory.Options {

    public String extension;
    public int rotation;
    private int m_image_type;

    public int getImageType() {
        return m_image_type;
    }

    public void setImageType(int image_type) {
        m_image_type = image_type;
    }
}
