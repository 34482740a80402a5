// Stand-in for the simple_dm_generator module (not served here): wraps the module matrix that zxing wrote.
package com.simple_dm_generator;

public class BitMatrix {

    private final com.google.zxing.common.BitMatrix matrix;

    BitMatrix(com.google.zxing.common.BitMatrix matrix) {
        this.matrix = matrix;
    }

    public int getWidth() {
        return matrix.getWidth();
    }

    public int getHeight() {
        return matrix.getHeight();
    }

    public boolean get(int x, int y) {
        return matrix.get(x, y);
    }
}
