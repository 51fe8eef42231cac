/*
 * Makes text use a font's own Typeface when the span draws or measures it, instead of the family
 * that TypefaceSpan would look up by name.
 */
package com.qo.android.quicksheet;

import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

import com.google.android.apps.docs.quickoffice.text.SupportedFont;

public class CustomTypefaceSpan extends TypefaceSpan {
  private final Typeface typeface;

  public CustomTypefaceSpan(SupportedFont font) {
    // The display name only satisfies the TypefaceSpan constructor, because both overrides below
    // set the stored Typeface instead.
    super(font.getDisplayName());
    typeface = font.getTypeface();
  }

  @Override
  public void updateDrawState(TextPaint ds) {
    ds.setTypeface(typeface);
  }

  @Override
  public void updateMeasureState(TextPaint paint) {
    paint.setTypeface(typeface);
  }
}
