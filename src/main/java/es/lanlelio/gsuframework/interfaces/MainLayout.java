/*
 * Host contract: refresh the sliding menu for a Description, get that menu, stop horizontal
 * scrolling, and read or set the current Description.
 */
package es.lanlelio.gsuframework.interfaces;

import com.slidingmenu.lib.SlidingMenu;

import es.lanlelio.gsu.db.Description;

public interface MainLayout {
    public void updateMenu(Description description);

    public void disableHorizontalScroll();

    public Description getDescription();

    public void setDescription(Description description);

    public SlidingMenu getMenu();
}
