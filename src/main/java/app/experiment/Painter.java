/*
 * Plots square dots and straight lines into a buffer of four bytes per pixel, stored row by row
 * with canvas.width pixels per row. plotPoint takes its dot radius and three channel bytes from
 * fields of color. drawLine steps along the longer axis and calls plotPoint once per unit step.
 */
package app.experiment;

class Painter { /* 绘制程序 */
    FileHeader color = new FileHeader(); /* 颜色 */
    byte pixels[] = null; /* 像素数组 */
    Canvas canvas = null; /* 画布对象 */

    void setCanvas(Canvas target) {
    }

    public void plotPoint(float x, float y) { /* 2D画点 */
        // Rounds by adding 0.5 and truncating, then multiplies by 4 bytes. For example, with width
        // 100, (10.4, 2.6) gives (10 + 3*100)*4 = 1240.
        int index = ((int) (x + 0.5)
                + (int) (y + 0.5) * canvas.width) * 4;
        // Masking reads the byte as unsigned, giving a radius of 0 to 255; radius 1 draws a 3x3
        // square.
        int hsize = (color.versionMajor & 0xff) /* 点半径 */;
        int lsize = ((canvas.width * hsize + hsize) * 4) /* 全宽度 */;
        // lsize is the byte offset from the centre to a corner of the square. With width 100 and
        // radius 1 it is 404, and the whole dot is skipped if either corner would fall outside the
        // buffer.
        if (index - lsize < 0 || index + lsize >= canvas.byteLength) {
            return;
        }
        byte[] bytes = pixels;
        if (bytes != null) {
            int maxIndex = bytes.length - 3;
            for (int i = -hsize; i <= hsize; i++) {
                for (int j = -hsize; j <= hsize; j++) {
                    int bi = ((canvas.width * i + j) * 4
                            + index);
                    if (bi < maxIndex) {
                        bytes[bi] = color.versionMinor;
                        bytes[bi + 1] = color.buildFlags;
                        bytes[bi + 2] = color.versionPatch;
                        // Alpha is always written as fully opaque.
                        bytes[bi + 3] = (byte) 255;
                    }
                }
            }
        }
    }

    void drawLine(float x1, float y1, float x2, float y2,
                  Canvas target) {
        float dx = x2 - x1;
        float dy = y2 - y1;
        float num;
        // The step count is the larger absolute delta, so each step moves at most one pixel along
        // either axis.
        if (Math.abs(dx) > Math.abs(dy)) {
            num = Math.abs(dx);
        } else {
            // The tiny offset keeps num above zero when both deltas are zero, so the divisions
            // stay finite. In that case the loop runs once and plots the start point a second
            // time.
            num = Math.abs(1.0E-9F + dy);
        }
        float incx = dx / num;
        float incy = dy / num;
        // From (0,0) to (4,2), num is 4 and the steps are 1 and 0.5, so five points are plotted,
        // including both ends.
        plotPoint(x1, y1);
        for (float i = 0.0F; i < num; i++) {
            x1 += incx;
            y1 += incy;
            plotPoint(x1, y1);
        }
    }
}
