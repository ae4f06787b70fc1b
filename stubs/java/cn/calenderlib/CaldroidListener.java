// Stand-in for the app's calendar module (a replacement over the served Caldroid): Caldroid's listener.
package cn.calenderlib;

public abstract class CaldroidListener extends com.roomorama.caldroid.CaldroidListener {
}
