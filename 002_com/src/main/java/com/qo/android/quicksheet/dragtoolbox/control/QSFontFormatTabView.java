/*
 * Frame layout for the font format tab. It inflates a caller-given layout and binds six toggle
 * buttons (bold, italic, underline, strikethrough, subscript, superscript), two color buttons and
 * a font name view, wiring each button to a handler class that reads this view's package-private
 * fields. Toggle setters post small runnables, so their changes run later on the view's message
 * queue. Both color buttons share one color modifier. activeColorButton records which of them
 * opened the modifier, and each button keeps its own picker mode, which is applied when that
 * button is clicked and updated through onModeChanged.
 */
package com.qo.android.quicksheet.dragtoolbox.control;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.apps.docs.quickoffice.ui.StatefulImageView;
import com.google.android.apps.docs.quickoffice.ui.UiUtils;
import com.qo.android.R;
import com.qo.android.quickcommon.dragtoolbox.ui.DragToolboxView;
import com.qo.android.quickcommon.dragtoolbox.ui.content.colorpicker.PickerMode;
import com.qo.android.quickcommon.dragtoolbox.ui.content.colorpicker.PickerModeListener;
import com.qo.android.quickcommon.ui.CheckableImageButton;
import com.qo.android.quicksheet.dragtoolbox.DragToolboxListener;

public class QSFontFormatTabView
  extends FrameLayout
  implements PickerModeListener
{
  private final Context context;
  private final int layoutResId;
  CheckableImageButton boldButton;
  /**
   * Holds the color button clicked last. It decides which picker mode onModeChanged updates and
   * what isFillColorSelected and isFontColorSelected return.
   */
  StatefulImageView activeColorButton;
  StatefulImageView fontColorButton;
  /**
   * Each color button's picker mode starts as PRIMARY and is pushed into the color modifier when
   * that button is clicked.
   */
  PickerMode fontColorPickerMode = PickerMode.PRIMARY;
  CheckableImageButton italicButton;
  /**
   * Set by setColorModifier. onModeChanged uses it without a null check, so it expects
   * setColorModifier to have run first.
   */
  DragToolboxView colorModifier;
  StatefulImageView highlightButton;
  PickerMode fillColorPickerMode = PickerMode.PRIMARY;
  FontFormatListener listener;
  CheckableImageButton underlineButton;
  CheckableImageButton strikethroughButton;
  private DragToolboxListener recreateListener;
  private TextView fontNameView;
  CheckableImageButton subscriptButton;
  CheckableImageButton superscriptButton;
  
  public QSFontFormatTabView(Context paramContext, AttributeSet paramAttributeSet, int paramInt)
  {
    super(paramContext, paramAttributeSet);
    this.context = paramContext;
    // This must be assigned before initViews, because initViews inflates it.
    this.layoutResId = paramInt;
    initViews();
  }
  
  private void initViews()
  {
    // Every id bound without a null check below must exist in the layout, or the setter call on it
    // throws. Only the font color text, the highlight label and the right separator are optional.
    LayoutInflater.from(this.context).inflate(this.layoutResId, this);
    Object localObject;
    this.fontNameView = ((TextView)findViewById(R.id.button_font_name));
    findViewById(R.id.font_size_selector);
    findViewById(R.id.button_font_size);
    localObject = new UiUtils();
    this.boldButton = ((CheckableImageButton)findViewById(R.id.button_font_bold));
    this.boldButton.setOnClickListener(new FontFormatClickListener(this));
    this.italicButton = ((CheckableImageButton)findViewById(R.id.button_font_italic));
    this.italicButton.setOnClickListener(new ItalicClickListener(this));
    this.underlineButton = ((CheckableImageButton)findViewById(R.id.button_font_underline));
    this.underlineButton.setOnClickListener(new UnderlineClickListener(this));
    this.strikethroughButton = ((CheckableImageButton)findViewById(R.id.button_font_striketrough));
    this.strikethroughButton.setOnClickListener(new StrikethroughClickListener(this));
    this.subscriptButton = ((CheckableImageButton)findViewById(R.id.button_font_subscript));
    this.subscriptButton.setOnClickListener(new SubscriptClickListener(this));
    this.superscriptButton = ((CheckableImageButton)findViewById(R.id.button_font_superscript));
    this.superscriptButton.setOnClickListener(new SuperscriptClickListener(this));
    // keep the active color button pointing at the newly inflated view
    boolean bool1 = this.activeColorButton == this.fontColorButton;
    this.fontColorButton = ((StatefulImageView)findViewById(R.id.button_font_color));
    // Trace for the first inflate: activeColorButton and fontColorButton are both null, so the
    // test is true and the new font color button becomes active at once. On a rebuild, the test is
    // true only if the old font button was active.
    if (bool1) {
      this.activeColorButton = this.fontColorButton;
    }
    this.fontColorButton.setOnClickListener(new FontColorClickListener(this));
    // This runs after the font step. If that step just made the new font button active, the test
    // is false, so at most one of the two reassignments happens.
    boolean bool2 = this.activeColorButton == this.highlightButton;
    this.highlightButton = ((StatefulImageView)findViewById(R.id.button_font_highlight));
    if (bool2) {
      this.activeColorButton = this.highlightButton;
    }
    this.highlightButton.setOnClickListener(new HighlightClickListener(this));
    // Each optional view, if this layout has it, is handed to a runnable posted for later; a
    // missing id is simply skipped.
    localObject = (TextView)findViewById(R.id.text_font_color);
    if (localObject != null)
    {
      localObject = new FontColorTextSetter((TextView)localObject);
      post((Runnable)localObject);
    }
    localObject = (TextView)findViewById(R.id.label_font_highlight);
    if (localObject != null)
    {
      localObject = new CellFillColorTextSetter((TextView)localObject);
      post((Runnable)localObject);
    }
    localObject = findViewById(R.id.font_settings_right_separator_view);
    if (localObject != null)
    {
      localObject = new ViewHider((View)localObject);
      post((Runnable)localObject);
    }
    // Posted last on every inflate, including each rebuild, so it runs after the optional setters
    // posted above.
    localObject = new FontFormatTabHider(this);
    post((Runnable)localObject);
  }
  
  private void postNoColorMode(boolean paramBoolean)
  {
    Runnable localRunnable = new NoColorModeRunnable(this, paramBoolean);
    post(localRunnable);
  }
  
  /**
   * Posts a RefreshColorModifierRunnable, which hides the color modifier if one is attached.
   */
  private void postHideColorModifier()
  {
    Runnable localRunnable = new RefreshColorModifierRunnable(this);
    post(localRunnable);
  }
  
  /**
   * Unlike the cell tab, this always re-inflates, with no device check, and initViews moves
   * activeColorButton to the matching new button. Runnables already posted read the button fields
   * when they run, so pending ones act on the new views.
   */
  public void rebuild()
  {
    removeAllViews();
    initViews();
    Object localObject = this.recreateListener;
    if (localObject != null)
    {
      localObject = this.recreateListener;
    }
  }
  
  @Override
  public void onModeChanged(PickerMode paramPickerMode)
  {
    // Acts only while this view is visible (getVisibility() returns 0) and a color button is
    // active. The new mode is stored for the active button, and that button's color is pushed to
    // the modifier's picker.
    if ((getVisibility() == 0) && (this.activeColorButton != null))
    {
      if (this.activeColorButton == this.fontColorButton) {
        this.fontColorPickerMode = paramPickerMode;
      } else if (this.activeColorButton == this.highlightButton) {
        this.fillColorPickerMode = paramPickerMode;
      }
      int i = this.activeColorButton.getColor();
      this.colorModifier.setColorPickerSelectedColorNoNotify(i);
    }
  }
  
  public boolean isFillColorSelected()
  {
    boolean bool = false;
    if (this.activeColorButton != null)
    {
      StatefulImageView localStatefulImageView = this.activeColorButton;
      if (localStatefulImageView == this.highlightButton) {
        bool = true;
      }
    }
    return bool;
  }
  
  /**
   * Also true right after construction, because the first inflate makes the font color button
   * active.
   */
  public boolean isFontColorSelected()
  {
    boolean bool = false;
    if (this.activeColorButton != null)
    {
      StatefulImageView localStatefulImageView = this.activeColorButton;
      if (localStatefulImageView == this.fontColorButton) {
        bool = true;
      }
    }
    return bool;
  }
  
  @Override
  protected void onConfigurationChanged(Configuration paramConfiguration)
  {
    super.onConfigurationChanged(paramConfiguration);
    rebuild();
  }
  
  /**
   * Each toggle setter posts its own runnable. Several calls made before the queue runs are
   * applied in call order, so the last value wins.
   */
  public void setBold(boolean paramBoolean)
  {
    Runnable localRunnable = new BoldUpdateRunnable(this, paramBoolean);
    post(localRunnable);
  }
  
  /**
   * Stores the modifier and then registers this view with it through applyColorPicker. A null
   * argument throws at that call.
   */
  public void setColorModifier(DragToolboxView paramDragToolboxView)
  {
    this.colorModifier = paramDragToolboxView;
    paramDragToolboxView = this.colorModifier;
    QSFontFormatTabView localQSFontFormatTabView = this;
    paramDragToolboxView.applyColorPicker(localQSFontFormatTabView);
  }
  
  public void setFillColor(int paramInt1, int paramInt2, int paramInt3)
  {
    // Color.rgb gives an opaque color; for example, setFillColor(255, 128, 0) yields 0xFFFF8000.
    // The highlight button receives it through setColor.
    int i = Color.rgb(paramInt1, paramInt2, paramInt3);
    this.highlightButton.setColor(i);
    // The hide is posted before the refresh, so the queue hides the modifier first and then
    // reapplies the highlight background.
    postHideColorModifier();
    FillColorRefreshRunnable localFillColorRefreshRunnable = new FillColorRefreshRunnable(this);
    post(localFillColorRefreshRunnable);
  }
  
  /**
   * Unlike the fill path, the font button gets the color through setBackgroundColor, and no
   * refresh runnable is posted after it.
   */
  public void setFontColor(int paramInt1, int paramInt2, int paramInt3)
  {
    int i = Color.rgb(paramInt1, paramInt2, paramInt3);
    this.fontColorButton.setBackgroundColor(i);
    postHideColorModifier();
  }
  
  public void setFontName(String paramString)
  {
    this.fontNameView.setText(paramString);
    // The content description comes from the font_face string resource, with the font name as its
    // format argument.
    this.fontNameView.setContentDescription(this.context.getResources().getString(R.string.font_face, new Object[] { paramString }));
  }
  
  public void setFontOnClickListener(View.OnClickListener paramOnClickListener)
  {
    this.fontNameView.setOnClickListener(paramOnClickListener);
  }
  
  public void setItalic(boolean paramBoolean)
  {
    Runnable localRunnable = new ItalicUpdateRunnable(this, paramBoolean);
    post(localRunnable);
  }
  
  public void setListener(FontFormatListener paramFontFormatListener)
  {
    this.listener = paramFontFormatListener;
  }
  
  /**
   * Clears the highlight color to 0. It then posts no-color mode, which applies only if the
   * highlight button is active, followed by a background refresh.
   */
  public void setNoFillColorMode()
  {
    this.highlightButton.setColor(0);
    // Selection is sampled now rather than when the runnable runs, so a click that lands between
    // this call and the run does not change the outcome.
    boolean bool = isFillColorSelected();
    postNoColorMode(bool);
    NoFillColorRunnable localNoFillColorRunnable = new NoFillColorRunnable(this);
    post(localNoFillColorRunnable);
  }
  
  /**
   * The font button's background is set directly. No-color mode then applies only if the font
   * button is active at the time of this call.
   */
  public void setNoFontColorMode()
  {
    this.fontColorButton.setBackgroundColor(-16777216);
    postNoColorMode(isFontColorSelected());
  }
  
  public void setRecreateListener(DragToolboxListener paramDragToolboxListener)
  {
    this.recreateListener = paramDragToolboxListener;
  }
  
  public void setStrikethrough(boolean paramBoolean)
  {
    Runnable localRunnable = new StrikethroughUpdateRunnable(this, paramBoolean);
    post(localRunnable);
  }
  
  public void setSubscript(boolean paramBoolean)
  {
    Runnable localRunnable = new SubscriptUpdateRunnable(this, paramBoolean);
    post(localRunnable);
  }
  
  public void setSuperscript(boolean paramBoolean)
  {
    Runnable localRunnable = new SuperscriptUpdateRunnable(this, paramBoolean);
    post(localRunnable);
  }
  
  public void setUnderline(boolean paramBoolean)
  {
    Runnable localRunnable = new UnderlineUpdateRunnable(this, paramBoolean);
    post(localRunnable);
  }
}
