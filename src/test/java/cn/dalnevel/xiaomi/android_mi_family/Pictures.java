package cn.dalnevel.xiaomi.android_mi_family;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import cn.imgselectorlib.view.ImageSelectorActivity;

import org.robolectric.Robolectric;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;

import javax.imageio.ImageIO;

import stubs.backend.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/** For tests: pictures on the device's storage, picked in the picker as a user does, and what the stand-in got of them. */
public final class Pictures {

    /** A w×h JPEG of one colour in DCIM/ on external storage; returns its path. */
    public static String onStorage(String name, int w, int h, int color) throws Exception {
        File f = new File(Environment.getExternalStorageDirectory(), "DCIM/" + name);
        f.getParentFile().mkdirs();
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return f.getPath();
    }

    /** Taps add on the form, taps the named pictures in the picker, then its done button; the result goes back to the form. */
    public static void pick(Activity form, View add, String... names) {
        add.performClick();
        Intent intent = shadowOf(form).getNextStartedActivityForResult().intent;
        Activity picker = Robolectric.buildActivity(ImageSelectorActivity.class, intent).setup().get();
        ViewGroup root = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        GridView grid = (GridView) root.getChildAt(2);
        for (String name : names)
            for (int i = 0; i < grid.getAdapter().getCount(); i++)
                if (((String) grid.getAdapter().getItem(i)).endsWith("/" + name)) shadowOf(grid).performItemClick(i);
        root.getChildAt(0).performClick();
        shadowOf(form).receiveResult(intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** What the stand-in stored under key: its size, and its middle pixel to the nearest of 0x20, 0x60, 0xa0, 0xe0 a channel. */
    public static String uploaded(BackendServer backend, String key) throws Exception {
        BufferedImage img = ImageIO.read(new URL("http://127.0.0.1:" + backend.getPort() + "/APP/family/image?url=" + key));
        return String.format("%dx%d #%06x", img.getWidth(), img.getHeight(), img.getRGB(img.getWidth() / 2, img.getHeight() / 2) & 0xc0c0c0 | 0x202020);
    }
}
