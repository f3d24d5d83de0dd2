package com.sydetro.photoeditor;

/**
 * The image a session edits: its name, path, decode options and scale, with its EXIF and XMP
 * values.
 */
public class ImageFileInfo {

    public String name;
    public String image_path;
    public ImageOptions options;
    public float scale;
    private int m_exif;
    private int m_xmp;

    public ImageFileInfo(String name, String image_path, ImageOptions options, float scale, int exif, int xmp) {
        this.name = name;
        this.image_path = image_path;
        this.options = options;
        this.scale = scale;
        m_exif = exif;
        m_xmp = xmp;
    }

    public int getEXIF() {
        return m_exif;
    }

    public int getXMP() {
        return m_xmp;
    }
}
