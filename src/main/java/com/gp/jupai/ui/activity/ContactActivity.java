/*
 * Static contact screen: only the layout and the toolbar are set up, and the other BaseActivity
 * hooks are left empty. Both the toolbar's return arrow and backEvent simply finish the activity.
 */
package com.gp.jupai.ui.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;

import com.gp.jupai.R;
import com.gp.jupai.common.activities.BaseActivity;

/**
 * Shows the contact details; back returns to the settings screen that opened it.
 */
public class ContactActivity extends BaseActivity {

    @Override
    protected void loadContentView() {
        setContentView(R.layout.activity_contact);
        setToolbar();
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initialized() {

    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void initMethod() {

    }

    @Override
    protected void backEvent() {
        finish();
    }

    /**
     * Empties the toolbar title and installs the toolbar as the action bar. Its navigation
     * listener finishes the screen like backEvent, so both ways back leave it.
     */
    private void setToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.mipmap.icon_navigation_return);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
