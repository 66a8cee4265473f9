/*
 * A mutable value object for one dialog choice. A value of -1 for the icon or the text colour
 * means none.
 */
package category;

/**
 * One choice of a category dialog: its name, the action type it stands for, an icon resource
 * (-1 = none), the object it acts on; a tip under the name and a text colour resource (-1 = none).
 */
public class CategoryItem {

    /**
     * Only the name is fixed; type, icon and tip can be changed after construction.
     */
    private final String name;
    private String type;
    private int iconRes = -1;
    private Object data;
    private String tip;
    private int textColorRes = -1;

    public CategoryItem(String name, String type, int iconRes) {
        // Delegates to the full constructor with no data object.
        this(name, type, iconRes, null);
    }

    public CategoryItem(String name, String type, int iconRes, Object data) {
        this.name = name;
        this.type = type;
        this.iconRes = iconRes;
        this.data = data;
    }

    /** A choice with no type yet, in the text colour given. */
    public CategoryItem(String name, int textColorRes) {
        // This constructor leaves type and data null and the icon at -1, so the caller sets the
        // type later with setType.
        this.name = name;
        this.textColorRes = textColorRes;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Object getData() {
        return data;
    }

    public int getIconRes() {
        return iconRes;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public int getTextColorRes() {
        return textColorRes;
    }
}
