package cn.dalnevel.xiaomi.android_mi_family.utils;

/**
 * 字符串工具类
 */
public class StringUtils {

    public static boolean isNullOrEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /**
     * 是否以数字开头（用于判断按电话号码搜索）
     */
    public static boolean isStartWithNumber(String s) {
        return !isNullOrEmpty(s) && Character.isDigit(s.charAt(0));
    }

    private static final int[] ID_WEIGHT = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String ID_CHECK = "10X98765432";

    /**
     * 校验身份证号：15位全数字，或18位（17位数字+校验位，校验位按 GB 11643 计算）
     */
    public static boolean validateIdentity(String id) {
        if (id == null) return false;
        if (id.matches("\\d{15}")) return true;
        if (!id.matches("\\d{17}[0-9Xx]")) return false;
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * ID_WEIGHT[i];
        }
        return ID_CHECK.charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
    }

    /**
     * 把正文片段包装成完整的 html 页面，供 WebView 显示
     */
    public static String applyHtml(String body) {
        return "<html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width,initial-scale=1\">"
                + "<style>img{max-width:100%;height:auto}body{word-break:break-all}</style></head><body>"
                + (body == null ? "" : body) + "</body></html>";
    }
}
