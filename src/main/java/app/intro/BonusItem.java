/*
 * Holds the display data for one bonus entry: title and description lists, a name, a URL and an
 * integer icon value. It also keeps a read flag that starts false and is changed only through
 * setRead.
 */
package app.intro;

import java.util.List;

public class BonusItem
{
    private List<String> titles;
    private List<String> descriptions;
    private String name;
    private String url;
    private int icon;

    private boolean read;

    /**
     * The lists are stored as passed, so later changes the caller makes to them show through the
     * getters.
     */
    public BonusItem(List<String> titles, List<String> descriptions, String name, String url, int bonusImage)
    {
        this.titles = titles;
        this.descriptions = descriptions;
        this.name = name;
        this.url = url;
        this.icon = bonusImage;

        this.read = false;
    }

    public List<String> getDescriptions() { return descriptions; }

    public List<String> getTitles() { return titles; }

    public String getUrl() { return url; }

    public String getName() { return name; }

    public int getIcon() { return icon; }

    public boolean isRead() { return read; }

    public void setRead(boolean is_read)
    {
        read = is_read;
    }
}
