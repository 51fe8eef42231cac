/*
 * Home-screen tile that inflates its own layout and reads a title, an integer type and an image
 * resource from styled attributes. The type sets whether the last-modified-and-source row shows
 * and which dimension resources size the thumbnail. Click listeners set on the view are attached
 * to an inner root view through ClickForwarder, and the info button has its own listener.
 */
package com.google.android.apps.docs.quickoffice.ui;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.qo.android.R;

public class HomeItemView extends FrameLayout {
    private final int type;
    private final View lastModifiedAndSource;
    private final ImageView thumbnail;
    private final TextView title;
    private final ImageView thumbnailGradient;
    private final ImageView infoButton;

    public HomeItemView(Context context) {
        this(context, null);
    }

    public HomeItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Resources r = context.getResources();
        LayoutInflater.from(context).inflate(R.layout.home_item_content, this, true);
        this.title = (TextView) findViewById(R.id.text);
        this.thumbnail = (ImageView) findViewById(R.id.thumbnail);
        this.thumbnailGradient = (ImageView) findViewById(R.id.thumbnail_gradient);
        this.infoButton = (ImageView) findViewById(R.id.info_button);
        findViewById(R.id.document_source_icon);
        findViewById(R.id.last_modified);
        this.lastModifiedAndSource = findViewById(R.id.last_modified_and_source);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HomeItemView);
        String titleText = a.getString(0);
        this.title.setText(titleText);
        // A missing type attribute defaults to -1, which is the button-style case below.
        this.type = a.getInteger(1, -1);
        // 0 and 8 are View.VISIBLE and View.GONE, so the row shows for every type except -1.
        this.lastModifiedAndSource.setVisibility(this.type != -1 ? 0 : 8);
        ViewGroup.LayoutParams thumbnailLayoutParams = this.thumbnail.getLayoutParams();
        // Types -3 and -2 pick document thumbnail sizes. Type -1 also sets the image from the
        // third attribute, defaulting to resource 0. Any other type keeps the layout's own size.
        switch (this.type) {
            case -3:
                thumbnailLayoutParams.width = r.getDimensionPixelSize(R.dimen.home_document_thumbnail_file_type_width);
                thumbnailLayoutParams.height = r.getDimensionPixelSize(R.dimen.home_document_thumbnail_file_type_height);
                break;
            case -2:
                thumbnailLayoutParams.width = r.getDimensionPixelSize(R.dimen.home_document_thumbnail_screenshot_width);
                thumbnailLayoutParams.height = r.getDimensionPixelSize(R.dimen.home_document_thumbnail_screenshot_height);
                break;
            case -1:
                this.thumbnail.setImageResource(a.getResourceId(2, 0));
                thumbnailLayoutParams.width = r.getDimensionPixelSize(R.dimen.home_button_thumbnail_width);
                thumbnailLayoutParams.height = r.getDimensionPixelSize(R.dimen.home_button_thumbnail_height);
                break;
        }
        this.thumbnail.setLayoutParams(thumbnailLayoutParams);
        // The gradient view is optional in the layout and, when present, takes the same size as
        // the thumbnail.
        if (this.thumbnailGradient != null) {
            this.thumbnailGradient.setLayoutParams(thumbnailLayoutParams);
        }
        // The TypedArray is recycled only after all three attributes have been read.
        a.recycle();
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        // Each call wraps the listener so it receives this HomeItemView rather than the root view.
        findViewById(R.id.doc_entry_root).setOnClickListener(new ClickForwarder(this, l));
    }

    public void setOnInfoClickListener(View.OnClickListener l) {
        this.infoButton.setOnClickListener(l);
    }
}
