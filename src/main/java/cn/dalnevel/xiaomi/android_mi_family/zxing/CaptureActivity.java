/*
 * Reads a QR code from an image file rather than a camera and routes the result. onCreate takes
 * the path from the intent extra, or failing that from a system property, and decodes it with the
 * ZXing QR reader. It then shows a not-found message, shows the raw text, or, when the text is a
 * URI with a qr query parameter, opens MScanResultActivity. The activity closes itself when that
 * screen returns the matching result code.
 */
package cn.dalnevel.xiaomi.android_mi_family.zxing;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import cn.dalnevel.xiaomi.android_mi_family.R;
import cn.dalnevel.xiaomi.android_mi_family.activity.common.MScanResultActivity;
import cn.dalnevel.xiaomi.android_mi_family.base.BaseActivity;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.ReaderException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.Collections;

/**
 * 扫一扫：识别二维码，网页登录码（形如 https://host/path?qr=xxx）交给MScanResultActivity确认登录。
 * 这里没有摄像头，画面取自一张图片：intent的"picture"或系统属性"mifamily.camera.picture"给出的图片路径
 */
public class CaptureActivity extends BaseActivity {
    public static final String EXTRA_PICTURE = "picture";
    public static final String PROPERTY_PICTURE = "mifamily.camera.picture";
    private static final int REQUEST_SCAN_RESULT = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.activity_capture_layout, LAYOUT_TYPE_HEADER);
        setHeaderBar(getString(R.string.page_of_capture));
        TextView tvTip = (TextView) findViewById(R.id.tv_capture_tip);
        String path = getIntent().getStringExtra(EXTRA_PICTURE);
        // The intent extra takes priority; the system property is read only when the extra is
        // absent.
        String text = decode(path != null ? path : System.getProperty(PROPERTY_PICTURE));
        if (text == null) {
            tvTip.setText(R.string.qr_code_not_found);
            return;
        }
        Uri uri = Uri.parse(text);
        // getQueryParameter works only on hierarchical URIs, so opaque ones are treated as having
        // no qr value.
        String qr = uri.isHierarchical() ? uri.getQueryParameter("qr") : null;
        if (qr == null) {
            // 不是网页登录码，只显示内容
            tvTip.setText(text);
            return;
        }
        startActivityForResult(new Intent(mContext, MScanResultActivity.class)
                .putExtra("url", text.substring(0, text.indexOf('?'))).putExtra("qr", qr), REQUEST_SCAN_RESULT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 10001：登录成功
        if (requestCode == REQUEST_SCAN_RESULT && resultCode == 10001) {
            finish();
        }
    }

    private static String decode(String path) {
        // Returns null both when no path was given and when the file cannot be decoded as an
        // image.
        Bitmap bitmap = path == null ? null : BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth(), height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        // Copies the ARGB pixels row by row, with stride equal to width, into the array that
        // RGBLuminanceSource expects.
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        try {
            // TRY_HARDER asks ZXing for a more thorough search; any failure to find or read a code
            // surfaces as ReaderException and becomes null.
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))),
                    Collections.singletonMap(DecodeHintType.TRY_HARDER, Boolean.TRUE)).getText();
        } catch (ReaderException e) {
            return null;
        }
    }
}
