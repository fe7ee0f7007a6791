/*
 * Immutable holder for a recipe's id, name and picture value, whose getPic gives an empty string
 * instead of null.
 */
package com.solrania.android.module.home;

public class SimpleRecipe {
    private String id;
    private String name;
    private String pics;

    public SimpleRecipe(String _id, String _name, String _pic) {
        super();
        id = _id;
        name = _name;
        pics = _pic;
    }

    public String getName() {
        return name;
    }

    public String getPic() {
        return (pics != null) ? pics : "";
    }

    public String getId() {
        return id;
    }
}
