/*
 * Stores a header of information categories as an ActiveAndroid row. The row keeps a title, an id,
 * a has-child flag, a getInfoFrom string, and its child categories as one raw JSON string. The
 * children are turned into InfoCategory objects by JSonParser only when initChildList or
 * getItemList runs. Until then, myCategories holds whatever was last set, starting as null.
 */
package ge.tanadgoma.mycalendar.fragments.information.models;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import ge.tanadgoma.mycalendar.fragments.information.helper.JSonParser;

import java.util.ArrayList;
import java.util.List;

@Table(name = "info_category_header")
public class InfoCategoryHeader extends Model {

    @Column(name = "info_title")
    String title;

    @Column(name = "info_id")
    int categoryId;

    @Column(name = "info_hasChild")
    boolean withChild;

    @Column(name = "info_getInfoFrom")
    String getInfoFrom;

    /**
     * Holds the raw JSON for the children, even though the column is named info_category_name.
     */
    @Column(name = "info_category_name")
    String categoryJson;

    /**
     * Not stored in the table. It stays null until getItemList, initChildList or setMyCategories
     * gives it a value.
     */
    ArrayList<InfoCategory> myCategories = null;

    /**
     * Parses categoryJson again on every call. This replaces any list that was passed to
     * setMyCategories.
     */
    public ArrayList<InfoCategory> getItemList() {
        initChildList();
        return myCategories;
    }

    /**
     * Reads the list that is already loaded, so one of getItemList, initChildList or
     * setMyCategories must run first. With 3 children, i = 3 or i = -1 returns -1.
     */
    public int getItemId(int i) {
        if (i >= myCategories.size() || i < 0)
            return -1;
        return myCategories.get(i).getCategoryId();
    }

    public void initChildList() {
        myCategories = JSonParser.parseChildItemFromJson(categoryJson);
    }

    /**
     * Does not parse, so it can return null or a list that no longer matches categoryJson.
     */
    public List<InfoCategory> getMyCategories() {
        return myCategories;
    }

    public void setMyCategories(ArrayList<InfoCategory> myCategories) {
        this.myCategories = myCategories;
    }

    public boolean isWithChild() {
        return withChild;
    }

    public void setWithChild(boolean withChild) {
        this.withChild = withChild;
    }

    public int getCategoryId() {

        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCategoryJson() {
        return categoryJson;
    }

    public void setCategoryJson(String categoryJson) {
        this.categoryJson = categoryJson;
    }

    public String getGetInfoFrom() {
        return getInfoFrom;
    }

    public void setGetInfoFrom(String getInfoFrom) {
        this.getInfoFrom = getInfoFrom;
    }
}
