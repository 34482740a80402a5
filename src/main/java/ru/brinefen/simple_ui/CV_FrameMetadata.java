package ru.brinefen.simple_ui;

/** Size and rotation (degrees) of a camera frame passed as a byte buffer. */
public class CV_FrameMetadata {
    private final int width;
    private final int height;
    private final int rotation;

    public CV_FrameMetadata(int width, int height, int rotation) {
        this.width = width;
        this.height = height;
        this.rotation = rotation;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getRotation() {
        return rotation;
    }
}
