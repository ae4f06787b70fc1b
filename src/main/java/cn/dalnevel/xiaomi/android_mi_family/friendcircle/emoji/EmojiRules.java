/*
 * Defines the emoji set and edits an EditText with it. getEmojiList pairs each emoji character
 * with a numbered asset image. showEmojiEditText inserts the character at the cursor with the
 * image drawn over it as an ImageSpan. backspace removes text before the cursor so that a whole
 * emoji, whether a span or a surrogate pair, goes at once. DELETE marks the panel's delete cell
 * and is recognised by its asset path.
 */
package cn.dalnevel.xiaomi.android_mi_family.friendcircle.emoji;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.EditText;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 表情列表及表情在输入框中的插入、删除
 */
public class EmojiRules {
    /**
     * 表情面板每页最后一格的删除键
     */
    public static final Emojicon DELETE = new Emojicon("emoji/emoji_delete.png", "");
    /**
     * Order matters: index i is paired with asset emoji_(i+1).png, so index 0 goes with
     * emoji_1.png.
     */
    private static final String[] EMOJIS = {"😀", "😁", "😂", "😃", "😄", "😅", "😆", "😉", "😊", "😋",
            "😎", "😍", "😘", "🙂", "🤔", "😐", "😏", "😢", "😭", "😡"};

    /**
     * Builds new Emojicon objects on every call.
     */
    public static List<Emojicon> getEmojiList() {
        List<Emojicon> list = new ArrayList<>();
        for (int i = 0; i < EMOJIS.length; i++) {
            list.add(new Emojicon("emoji/emoji_" + (i + 1) + ".png", EMOJIS[i]));
        }
        return list;
    }

    public static boolean isDeleteEmojicon(Emojicon emojicon) {
        // Compares by asset path rather than identity, so any Emojicon with the delete image's
        // path counts as delete.
        return emojicon != null && DELETE.getValue().equals(emojicon.getValue());
    }

    /**
     * 删除光标前的一个字符或一个表情，有选中内容时删除选中内容
     */
    public static void backspace(EditText et) {
        Editable text = et.getText();
        // min and max handle a selection made right to left, where the start lies past the end.
        int start = Math.min(et.getSelectionStart(), et.getSelectionEnd());
        int end = Math.max(et.getSelectionStart(), et.getSelectionEnd());
        if (start == end) {
            // A cursor at position 0 has nothing before it to delete.
            if (end <= 0) {
                return;
            }
            start = end - 1;
            // Looks for any image span that overlaps the character just before the cursor.
            ImageSpan[] spans = text.getSpans(start, end, ImageSpan.class);
            if (spans.length > 0) {
                // Extends the deletion back to the span start, so an emoji inserted by
                // showEmojiEditText is removed whole. With the span over positions 4 to 6 and the
                // cursor at 6, start moves from 5 to 4.
                start = text.getSpanStart(spans[0]);
            } else if (start > 0 && Character.isLowSurrogate(text.charAt(start)) && Character.isHighSurrogate(text.charAt(start - 1))) {
                // A character outside the basic plane takes two chars. With a high surrogate at 4,
                // a low surrogate at 5 and the cursor at 6, start moves from 5 to 4, so both
                // halves are deleted.
                start--;
            }
        }
        // When text is selected, exactly the selected range is removed.
        text.delete(start, end);
    }

    /**
     * 在光标处插入表情字符，并以assets中的表情图片显示
     */
    public static void showEmojiEditText(Context ctx, EditText et, Emojicon emojicon) {
        // The span covers the whole emoji text, so deletion and display treat it as one unit.
        SpannableString s = new SpannableString(emojicon.getEmoji());
        // getValue is the asset path. If the asset cannot be opened, the text is inserted without
        // an image.
        try (InputStream in = ctx.getAssets().open(emojicon.getValue())) {
            Drawable d = new BitmapDrawable(ctx.getResources(), BitmapFactory.decodeStream(in));
            // The image is sized to the text size in pixels so it matches the surrounding
            // characters.
            int size = (int) et.getTextSize();
            d.setBounds(0, 0, size, size);
            s.setSpan(new ImageSpan(d), 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } catch (IOException e) {
            // 没有图片时以表情字符本身显示
        }
        // The selection getters return -1 when the field has no cursor; clamping to 0 inserts at
        // the start in that case.
        int start = Math.max(Math.min(et.getSelectionStart(), et.getSelectionEnd()), 0);
        int end = Math.max(et.getSelectionStart(), et.getSelectionEnd());
        // Replaces any selected text, and max(end, start) keeps the range from being reversed.
        et.getText().replace(start, Math.max(end, start), s);
    }
}
