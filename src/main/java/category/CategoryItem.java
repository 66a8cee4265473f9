package category;

/**
 * One choice of a SelectCategoryDialog: its title, the action type it stands for, an icon
 * resource (-1 = none) and the object it acts on.
 */
public class CategoryItem {

    private final String title;
    private final String type;
    private final int iconRes;
    private final Object data;

    public CategoryItem(String title, String type, int iconRes) {
        this(title, type, iconRes, null);
    }

    public CategoryItem(String title, String type, int iconRes, Object data) {
        this.title = title;
        this.type = type;
        this.iconRes = iconRes;
        this.data = data;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public Object getData() {
        return data;
    }
}
