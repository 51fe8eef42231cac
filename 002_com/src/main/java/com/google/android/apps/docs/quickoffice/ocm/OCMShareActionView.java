/*
 * Builds the share chooser view with an edit with others button, a send a copy button and a title
 * picked by the document type index. A click is handled in one of two ways. On tablets the
 * listener is told first, and then the host activity, which must be an OfficeEditorActivity,
 * performs the action itself. On other devices the choice goes back as an "action" string extra in
 * a RESULT_OK result, and the host activity finishes so that its caller can act on it.
 */
package com.google.android.apps.docs.quickoffice.ocm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qo.android.R;
import com.qo.android.quickcommon.OfficeEditorActivity;

import unnamed.DeviceUtils;
import unnamed.OcmStrings;
import unnamed.ShareActionListener;

/**
 * Lets the user choose between editing with others and sending a copy.
 */
public class OCMShareActionView extends LinearLayout implements View.OnClickListener {
    
    private Activity host;
    private ShareActionListener listener;
    /**
     * Index into OcmStrings.convertTextIds; it must be in range or the constructor throws an array
     * index exception.
     */
    private int titleIndex;
    
    private LinearLayout editWithOthersButton;
    private LinearLayout sendCopyButton;
    
    public OCMShareActionView(Activity context, int titleIndex) {
        this(context, titleIndex, null);
    }
    
    public OCMShareActionView(Activity context, int titleIndex, ShareActionListener listener) {
        super(context);
        this.titleIndex = titleIndex;
        host = context;
        this.listener = listener;
        
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        
        // Attaches the inflated layout to this view itself, so the findViewById calls below search
        // that layout.
        inflater.inflate(R.layout.share_convert_activity, this, true);
        editWithOthersButton = (LinearLayout) findViewById(R.id.edit_with_others);
        editWithOthersButton.setOnClickListener(this);
        
        sendCopyButton = (LinearLayout) findViewById(R.id.send_copy_btn);
        sendCopyButton.setOnClickListener(this);
        
        TextView tv = (TextView) findViewById(R.id.convert_txt);
        // The same string resource serves as both the accessibility description and the visible
        // text.
        tv.setContentDescription(getContext().getString(OcmStrings.convertTextIds[this.titleIndex]));
        tv.setText(OcmStrings.convertTextIds[this.titleIndex]);
    }
    
    @Override
    public void onClick(View v) {
        
        if (sendCopyButton.equals(v)) {
            // On tablets the host editor handles the action itself
            if (DeviceUtils.isTablet(getResources())) {
                listener.onShareAction();
                OfficeEditorActivity act = (OfficeEditorActivity) host;
                act.sendCopy();
            } else {
                Intent result = new Intent();
                // The caller tells the two choices apart only by this extra's string value, which
                // must match what it checks for.
                result.putExtra("action", "send a copy");
                host.setResult(Activity.RESULT_OK, result);
                host.finish();
            }
        } else if (editWithOthersButton.equals(v)) {
          if (DeviceUtils.isTablet(getResources())) {
              listener.onShareAction();
              OfficeEditorActivity act = (OfficeEditorActivity) host;
              act.showOcmDialog(4);
          } else {
              Intent result = new Intent();
              result.putExtra("action", "edit with others");
              host.setResult(Activity.RESULT_OK, result);
              host.finish();
          }
        }
    }

}
