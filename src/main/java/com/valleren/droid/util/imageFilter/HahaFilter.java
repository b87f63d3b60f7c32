/*
 * Bulges a round region of a bitmap. Inside radius rate around (centerX, centerY), each output
 * pixel copies a source pixel nearer the center, so the middle looks magnified. Pixels outside are
 * copied unchanged into a new RGB_565 bitmap.
 */
package com.valleren.droid.util.imageFilter;

import android.graphics.Bitmap;
import android.graphics.Color;

public class HahaFilter {
    public static Bitmap changeToHaha(Bitmap oldBitmap) {
        int centerX = oldBitmap.getWidth() / 2;
        int centerY = oldBitmap.getHeight() / 2;
        int minSizeX = centerX * 2 / 3;
        int minSizeY = centerY * 2 / 3;
        // A 300x600 image gives center (150, 300), candidate radii 100 and 200, and rate 100.
        return changeToHaha(oldBitmap, Math.min(minSizeX, minSizeY), centerX, centerY, 2.0f);
    }

    public static Bitmap changeToHaha(Bitmap oldBitmap, float rate, int centerX, int centerY, float expandRate) {
        int width = oldBitmap.getWidth();
        int height = oldBitmap.getHeight();

        int[] oldPixels = new int[width * height];
        int[] effectPixels = new int[width * height];
        oldBitmap.getPixels(oldPixels, 0, width, 0, 0, width, height);
        //拉伸的最大距离
        int maxRadis = (int) (rate / expandRate);
        //遍历所有位置放大缩小
        for (int y = 0; y < height; y ++) {
            for (int x = 0; x < width; x++) {
                int currentPos = y * width + x;
                int pixColor = oldPixels[currentPos];
                int red = Color.red(pixColor);
                int green = Color.green(pixColor);
                int blue = Color.blue(pixColor);
                //计算和中心的偏移距离前的这个点离中心的距离
                int disX = centerX - x;
                int disY = centerY - y;
                //当前点到中心距离
                int dis = disX * disX + disY * disY;
                // Compares squared distances, so no square root is taken for pixels outside the
                // circle.
                if (dis < rate * rate) {
                    // maxRadis is rate / expandRate, so apart from integer truncation the source
                    // offset is (x - centerX) * distance / rate and expandRate cancels out. With
                    // rate 100, a pixel 50 right of center samples the pixel 25 right of it.
                    int newX = (int) ((x - centerX) / expandRate);
                    int newY = (int) ((y - centerY) / expandRate);
                    //计算偏移量
                    newX = (int) (newX * (Math.sqrt(dis) / maxRadis));
                    newY = (int) (newY * (Math.sqrt(dis) / maxRadis));
                    int oldCurrentPos = (newY + centerY) * width + newX + centerX;
                    int oldRed = Color.red(oldPixels[oldCurrentPos]);
                    int oldGreen = Color.green(oldPixels[oldCurrentPos]);
                    int oldBlue = Color.blue(oldPixels[oldCurrentPos]);
                    effectPixels[currentPos] = Color.rgb(Math.min(255,Math.max(0,oldRed)),
                            Math.min(255,Math.max(0,oldGreen)),
                            Math.min(255,Math.max(0,oldBlue)));
                } else {
                    effectPixels[currentPos] = oldPixels[currentPos];
                }
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        bitmap.setPixels(effectPixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}
