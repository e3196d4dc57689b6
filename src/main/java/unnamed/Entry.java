package unnamed;

import javax.microedition.lcdui.Image;

public final class Entry
{
    // The ID of this object
    public String id;
    // the title of this object
    public String title;
    // description of this object
    public String description;
    // the text that comes from this object
    public String text;
    // the link of this object
    public String link;
    // the image used by this object
    public Image icon;
    // the image used by this object
    public Image image;
    // true if this object is selected
    public boolean selected;
    // The index of this element
    public int index;
    
    public Entry() {
    	super();
        // Every new entry starts with the id "noid". All other fields stay null, false or 0 until
        // assigned.
        this.id = "noid";
    }
}
