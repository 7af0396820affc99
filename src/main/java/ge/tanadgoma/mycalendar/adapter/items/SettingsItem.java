/*
 * Holds an id and a name for one settings row; the id can be set but is not read here.
 */
package ge.tanadgoma.mycalendar.adapter.items;

/**
 * One row of a settings list.
 */
public class SettingsItem {
    private int id;
    private String name;

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
