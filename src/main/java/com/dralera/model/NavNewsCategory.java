/*
 * Immutable drawer entry built in one constructor call. As a ParentListItem, its child list and
 * fixed closed start are what an expandable list reads through ParentWrapper.
 */
package com.dralera.model;

import com.dralera.utils.ParentListItem;

import java.util.List;

/**
 * A drawer row: name, category id, whether it has sub-categories, icon and the sub-category list.
 * It never starts expanded.
 */
public class NavNewsCategory implements ParentListItem {

    private String name;
    private String categoryId;
    /**
     * Given separately from the child list, so it need not agree with whether that list is empty.
     */
    private boolean category_present;
    private int image;
    /**
     * Kept as the list passed in, not copied, and may be null or empty if the caller gives that.
     */
    private List<NavNewsChildCategory> childCategories;

    public NavNewsCategory(String name, String categoryId, boolean category_present, int image,
                           List<NavNewsChildCategory> childCategories) {
        this.name = name;
        this.categoryId = categoryId;
        this.category_present = category_present;
        this.image = image;
        this.childCategories = childCategories;
    }

    public String getName() {
        return name;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public boolean isCategory_present() {
        return category_present;
    }

    public int getImage() {
        return image;
    }

    @Override
    public List<NavNewsChildCategory> getChildItemList() {
        return childCategories;
    }

    @Override
    public boolean isInitiallyExpanded() {
        return false;
    }
}
