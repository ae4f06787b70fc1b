/*
 * Encodes a string as a black-and-white QR bitmap with zxing, then optionally draws a logo over
 * its centre. If anything fails, the method returns null instead of throwing.
 */
package cn.dalnevel.xiaomi.android_mi_family.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.HashMap;
import java.util.Map;

/**
 * 二维码生成（zxing core）
 */
public class QRCodeUtil {

    /**
     * 生成中间带 logo 的二维码，失败返回 null；logo 缩放到二维码宽度的 1/5
     */
    public static Bitmap createHaveLogoQRCode(String content, int width, int height, Bitmap logo) {
        try {
            Map<EncodeHintType, Object> hints = new HashMap<>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // 高容错，保证 logo 遮挡后仍可识别
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            // Keeps a one-module quiet zone instead of zxing's default of four, so the code fills
            // more of the bitmap.
            hints.put(EncodeHintType.MARGIN, 1);
            // encode scales the code to fill width×height, so matrix coordinates equal pixel
            // coordinates.
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // Row-major fill: pixel (x, y) is stored at y*width+x. Set modules are opaque
                    // black, the rest opaque white.
                    pixels[y * width + x] = matrix.get(x, y) ? 0xff000000 : 0xffffffff;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
            if (logo != null && logo.getWidth() > 0 && logo.getHeight() > 0) {
                // Example: a 500 px code and a 200 px wide logo give scale 0.5, so the logo is
                // drawn 100 px wide. Height uses the same factor, which keeps the logo's aspect
                // ratio.
                float scale = width / 5f / logo.getWidth();
                Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(result);
                canvas.drawBitmap(bitmap, 0, 0, null);
                // Scaling around the bitmap centre and then drawing the logo centred in unscaled
                // coordinates leaves the scaled logo centred.
                canvas.scale(scale, scale, width / 2f, height / 2f);
                canvas.drawBitmap(logo, (width - logo.getWidth()) / 2f, (height - logo.getHeight()) / 2f, null);
                bitmap = result;
            }
            return bitmap;
        } catch (Exception e) {
            // Any encoding error, such as WriterException or a non-positive size, ends here and
            // the method returns null.
            e.printStackTrace();
            return null;
        }
    }
}
