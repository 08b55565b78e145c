// Stand-in for MaterialTabs' MaterialTabListener: a small working replacement, written from the app's calls.
package it.neokree.materialtabs;

public interface MaterialTabListener {

    void onTabSelected(MaterialTab tab);

    void onTabReselected(MaterialTab tab);

    void onTabUnselected(MaterialTab tab);
}
