/*
 * Immutable sub-category entry: the three texts are set once in the constructor and only read
 * afterward.
 */
package com.dralera.model;

/**
 * A sub-category row of the drawer: name, category id and type.
 */
public class NavNewsChildCategory {

    private String name;
    private String category_id;
    /**
     * No field is checked, so null values are stored as given.
     */
    private String category_type;

    public NavNewsChildCategory(String name, String category_id, String category_type) {
        this.name = name;
        this.category_id = category_id;
        this.category_type = category_type;
    }

    public String getName() {
        return name;
    }

    public String getCategory_id() {
        return category_id;
    }

    public String getCategory_type() {
        return category_type;
    }
}
