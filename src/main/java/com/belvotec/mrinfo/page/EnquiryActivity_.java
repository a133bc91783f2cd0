/*
 * Wraps EnquiryActivity so that intent extras and layout views are injected into its fields before
 * use. onCreate installs this object's notifier, reads the extras, runs the superclass onCreate,
 * restores the previous notifier and then sets the layout. That setContentView call fires
 * onViewChanged, which looks up the four input fields and the send button. The extras are read
 * again whenever setIntent replaces the intent, and the action bar's home button closes the screen
 * through cancelAndFinish.
 */
package com.belvotec.mrinfo.page;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.androidannotations.api.view.HasViews;

public final class EnquiryActivity_
    extends EnquiryActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier; each setContentView overload tells it the views changed, and it then
     * calls back onViewChanged on this object.
     */
    private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();

    private void initInjection(android.os.Bundle savedInstanceState) {
        // The static call registers with whichever notifier is current, so it has to run while
        // onCreate has viewNotifier installed.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        this.submitEnquiry();
    }

    /**
     * Copies extras into superclass fields: the STOCK_ID string goes to sourceType and AGENT_EMAIL
     * to sourceId. A missing key or a null extras bundle leaves the field as it was.
     */
    private void submitEnquiry() {
        android.os.Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey("STOCK_ID")) {
                this.sourceType = extras_.getString("STOCK_ID");
            }
            if (extras_.containsKey("AGENT_EMAIL")) {
                this.sourceId = extras_.getString("AGENT_EMAIL");
            }
        }
    }

    @Override
    @SuppressWarnings({
        "unchecked"
    })
    public<T extends View> T internalFindViewById(int id) {
        // The cast is unchecked, so a view of the wrong type only fails with ClassCastException
        // where the caller assigns it.
        return ((T) findViewById(id));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewNotifier);
        // Extras are read before super.onCreate so the superclass can already see sourceType and
        // sourceId there.
        initInjection(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(com.belvotec.mrinfo.R.layout.activity_enquiry);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result_;
        switch (item.getItemId()) {
            case android.R.id.home:
                cancelAndFinish();
                // Returning true marks the home press as handled so no other handler sees it.
                result_ = true;
                break;
            default:
                result_ = super.onOptionsItemSelected(item);
                break;
        }
        return result_;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        nameInput = ((EditText) hasViews.internalFindViewById(com.belvotec.mrinfo.R.id.nameEditText));
        phoneInput = ((EditText) hasViews.internalFindViewById(com.belvotec.mrinfo.R.id.phoneEditText));
        emailInput = ((EditText) hasViews.internalFindViewById(com.belvotec.mrinfo.R.id.emailEditText));
        messageInput = ((EditText) hasViews.internalFindViewById(com.belvotec.mrinfo.R.id.contentEditText));
        View view_sendButton = hasViews.internalFindViewById(com.belvotec.mrinfo.R.id.sendButton);
        // The button is optional in the layout; without it no click handler is set.
        if (view_sendButton!= null) {
            view_sendButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    validateAndSubmit();
                }

            }
            );
        }
        setupPhoneFocus();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        viewNotifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewNotifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, android.view.ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewNotifier.notifyViewChanged(this);
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Keeps the fields in step with the latest intent rather than the one that started the
        // activity.
        this.submitEnquiry();
    }

}
