/*
 * ViewPager whose swiping can be switched off. When the flag set through setScanScroll is false,
 * both touch hooks return false without calling the superclass, so touches are not taken by the
 * pager and it does not page by drag.
 */
package com.melsania.sdk.photoshop.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class EnhanceViewPager extends ViewPager
{
  private boolean isCanScroll = true;

  public EnhanceViewPager(Context context)
  {
    super(context);
  }

  public EnhanceViewPager(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }

  public void setScanScroll(boolean isCanScroll)
  {
    this.isCanScroll = isCanScroll;
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent event)
  {
    // The short-circuit means the superclass never sees the event while scrolling is disabled.
    return (this.isCanScroll) && (super.onInterceptTouchEvent(event));
  }

  @Override
  public boolean onTouchEvent(MotionEvent event)
  {
    return (this.isCanScroll) && (super.onTouchEvent(event));
  }
}
