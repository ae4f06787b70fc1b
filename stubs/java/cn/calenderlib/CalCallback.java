// Stand-in for the app's calendar module (a replacement over the served Caldroid): a one-value callback.
package cn.calenderlib;

public interface CalCallback<T> {
    void callBack(T value);
}
