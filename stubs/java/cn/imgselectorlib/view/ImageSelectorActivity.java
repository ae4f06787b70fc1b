// Stand-in for the image selector library (small working replacement, views built in code): lists
// the pictures in the device's MediaStore, or, when it gives none, the image files under external
// storage, newest first; a tap picks or unpicks one (up to the maximum; single mode returns at
// once), "完成" returns the picked paths under "outputList". No camera tile, preview or crop.
// An optional ResultReceiver extra also gets the result.
package cn.imgselectorlib.view;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.ResultReceiver;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ImageSelectorActivity extends Activity {
    public static final int REQUEST_IMAGE = 66;
    public static final String REQUEST_OUTPUT = "outputList";
    public static final String EXTRA_MAX_SELECT_NUM = "MaxSelectNum";
    public static final String EXTRA_SELECT_MODE = "SelectMode";
    public static final String EXTRA_RESULT_RECEIVER = "ResultReceiver";
    public static final int MODE_MULTIPLE = 1;
    public static final int MODE_SINGLE = 2;

    private final ArrayList<String> images = new ArrayList<>();
    private final ArrayList<String> picked = new ArrayList<>();
    private int maxSelectNum;
    private int selectMode;
    private Button doneButton;
    private BaseAdapter adapter;

    /**
     * The three enable flags are ignored here, unlike the library's start, which passes them on to
     * the selector as extras.
     */
    public static void start(Activity activity, int maxSelectNum, int mode, boolean enableCamera, boolean enablePreview, boolean enableCrop) {
        Intent intent = new Intent(activity, ImageSelectorActivity.class)
                .putExtra(EXTRA_MAX_SELECT_NUM, maxSelectNum)
                .putExtra(EXTRA_SELECT_MODE, mode);
        activity.startActivityForResult(intent, REQUEST_IMAGE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        maxSelectNum = getIntent().getIntExtra(EXTRA_MAX_SELECT_NUM, 9);
        selectMode = getIntent().getIntExtra(EXTRA_SELECT_MODE, MODE_MULTIPLE);
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) images.add(cursor.getString(0));
            cursor.close();
        }
        if (images.isEmpty()) {
            List<File> files = new ArrayList<>();
            listPictures(Environment.getExternalStorageDirectory(), files);
            Collections.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
            for (File f : files) images.add(f.getPath());
        }
        final int cellSize = getResources().getDisplayMetrics().widthPixels / 3;
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public Object getItem(int position) {
                return images.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                FrameLayout cell = (FrameLayout) convertView;
                if (cell == null) {
                    cell = new FrameLayout(ImageSelectorActivity.this);
                    cell.setLayoutParams(new AbsListView.LayoutParams(cellSize, cellSize));
                    ImageView image = new ImageView(ImageSelectorActivity.this);
                    image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    cell.addView(image, new FrameLayout.LayoutParams(cellSize, cellSize));
                    TextView order = new TextView(ImageSelectorActivity.this);
                    order.setTextColor(Color.WHITE);
                    order.setBackgroundColor(0xffff7b29);
                    order.setPadding(12, 4, 12, 4);
                    cell.addView(order, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
                }
                String path = images.get(position);
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, options);
                options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / cellSize);
                options.inJustDecodeBounds = false;
                ((ImageView) cell.getChildAt(0)).setImageBitmap(BitmapFactory.decodeFile(path, options));
                TextView order = (TextView) cell.getChildAt(1);
                int index = picked.indexOf(path);
                order.setText(String.valueOf(index + 1));
                order.setVisibility(index < 0 ? View.GONE : View.VISIBLE);
                return cell;
            }
        };
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        doneButton = new Button(this);
        doneButton.setOnClickListener(v -> returnPicked());
        root.addView(doneButton);
        TextView empty = new TextView(this);
        empty.setText("没有图片");
        empty.setGravity(Gravity.CENTER);
        root.addView(empty);
        GridView grid = new GridView(this);
        grid.setNumColumns(3);
        grid.setAdapter(adapter);
        grid.setEmptyView(empty);
        grid.setOnItemClickListener((parent, view, position, id) -> toggle(images.get(position)));
        root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        updateDoneButton();
    }

    private static void listPictures(File dir, List<File> found) {
        File[] files = dir.listFiles();
        if (files == null) return;
        for (File f : files) {
            if (f.isDirectory()) listPictures(f, found);
            else if (f.getName().toLowerCase().matches(".*\\.(jpe?g|png|gif|bmp|webp)")) found.add(f);
        }
    }

    private void toggle(String path) {
        if (selectMode == MODE_SINGLE) {
            picked.add(path);
            returnPicked();
            return;
        }
        if (picked.contains(path)) {
            picked.remove(path);
        } else if (picked.size() < maxSelectNum) {
            picked.add(path);
        } else {
            Toast.makeText(this, "最多选择" + maxSelectNum + "张图片", Toast.LENGTH_SHORT).show();
        }
        adapter.notifyDataSetChanged();
        updateDoneButton();
    }

    private void updateDoneButton() {
        doneButton.setText("完成(" + picked.size() + "/" + maxSelectNum + ")");
        doneButton.setEnabled(!picked.isEmpty());
    }

    private void returnPicked() {
        Intent data = new Intent().putExtra(REQUEST_OUTPUT, picked);
        ResultReceiver receiver = getIntent().getParcelableExtra(EXTRA_RESULT_RECEIVER);
        if (receiver != null) receiver.send(RESULT_OK, data.getExtras());
        setResult(RESULT_OK, data);
        finish();
    }
}
