/*
 * Callback contract for an authorization attempt: it is told of cancellation, of completion with a
 * result Bundle, or of failure as an exception.
 */
package cn.dalnevel.xiaomi.android_mi_family.oauth.oauthsdk;

import android.os.Bundle;

public abstract interface DalneVelAuthListener
{
  public abstract void onCancel();
  
  public abstract void onComplete(Bundle paramBundle);
  
  public abstract void onXiaoMiException(Exception paramException);
}
