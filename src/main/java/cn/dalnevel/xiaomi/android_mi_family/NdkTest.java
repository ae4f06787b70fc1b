/*
 * Loads the NdkTest native library when the class loads and exposes one native method that returns
 * a string.
 */
package cn.dalnevel.xiaomi.android_mi_family;

public class NdkTest {

	static {
        System.loadLibrary("NdkTest");
    }
	//定义本地方法
	public static native String getString();
}
