// Stand-in for MaterialTabs' MaterialTab: a small working replacement, written from the app's calls.
// A tab is a text label in its MaterialTabHost; tapping it asks the host to select it.
package it.neokree.materialtabs;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class MaterialTab {

    final TextView view;
    MaterialTabListener listener;
    int position;

    MaterialTab(Context context, final MaterialTabHost host) {
        view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                host.tabClicked(MaterialTab.this);
            }
        });
    }

    public MaterialTab setText(CharSequence text) {
        view.setText(text);
        return this;
    }

    public MaterialTab setTabListener(MaterialTabListener listener) {
        this.listener = listener;
        return this;
    }

    public int getPosition() {
        return position;
    }
}
