/*
 * A plain Gson-mapped description of one information category: its id, its title and a getInfoFrom
 * string. JSON keys are bound to fields through @SerializedName, so renaming a field leaves the
 * parsing unchanged.
 */
package ge.tanadgoma.mycalendar.fragments.information.models;

import com.google.gson.annotations.SerializedName;

public class InfoCategory {

    @SerializedName("getInfoFrom")
    String getInfoFrom;

    @SerializedName("title")
    String title;

    /**
     * Filled from the JSON key "id", not "categoryId".
     */
    @SerializedName("id")
    int categoryId;

    /**
     * Returns the same value as getTitle().
     */
    public String getName() {
        return getTitle();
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

    public String getGetInfoFrom() {
        return getInfoFrom;
    }

    public void setGetInfoFrom(String getInfoFrom) {
        this.getInfoFrom = getInfoFrom;
    }

    @Override
    public String toString() {
        return "InfoCategory{" +
                "getInfoFrom='" + getInfoFrom + '\'' +
                ", title='" + title + '\'' +
                ", categoryId=" + categoryId +
                '}';
    }
}
