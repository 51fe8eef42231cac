/*
 * Menu entry whose label and enabled flag are set once in the constructor, plus an int state and
 * an int value that start at 0 and change only through their setters.
 */
package com.qo.android.quicksheet.dialogs.menu;

public final class MenuItem2
{
  private boolean enabled;
  private final String label;
  private int state;
  private int value;

  public MenuItem2(String paramString, boolean paramBoolean)
  {
    this.enabled = paramBoolean;
    this.label = paramString;
  }

  public final int getState()
  {
    return this.state;
  }

  public final String getLabel()
  {
    return this.label;
  }

  public final void setState(int paramInt)
  {
    this.state = paramInt;
  }

  public final boolean isEnabled()
  {
    return this.enabled;
  }

  public final int getValue()
  {
    return this.value;
  }

  public final void setValue(int paramInt)
  {
    this.value = paramInt;
  }
}
