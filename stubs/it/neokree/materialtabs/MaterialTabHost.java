// Stand-in for MaterialTabs' MaterialTabHost: a small working replacement, written from the app's calls.
// A horizontal strip of equal-width tabs; the selected tab shows at full opacity, the others dimmed.
package it.neokree.materialtabs;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class MaterialTabHost extends LinearLayout {

    private final List<MaterialTab> tabs = new ArrayList<>();
    private int selected;
    private Integer textColor;

    public MaterialTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public MaterialTab newTab() {
        return new MaterialTab(getContext(), this);
    }

    public void addTab(MaterialTab tab) {
        tab.position = tabs.size();
        tabs.add(tab);
        if (textColor != null) tab.view.setTextColor(textColor);
        addView(tab.view, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        showSelection();
    }

    public void setTextColor(int color) {
        textColor = color;
        for (MaterialTab tab : tabs) tab.view.setTextColor(color);
    }

    /** Marks the tab as selected without calling its listener (the app calls this from its pager). */
    public void setSelectedNavigationItem(int position) {
        selected = position;
        showSelection();
    }

    void tabClicked(MaterialTab tab) {
        if (tab.position == selected) {
            if (tab.listener != null) tab.listener.onTabReselected(tab);
            return;
        }
        MaterialTab old = selected < tabs.size() ? tabs.get(selected) : null;
        setSelectedNavigationItem(tab.position);
        if (old != null && old.listener != null) old.listener.onTabUnselected(old);
        if (tab.listener != null) tab.listener.onTabSelected(tab);
    }

    private void showSelection() {
        for (MaterialTab tab : tabs) tab.view.setAlpha(tab.position == selected ? 1f : 0.6f);
    }
}
