package com.dralera.utils;

import java.util.List;

/**
 * A parent row of the expandable drawer list: its child rows and whether it starts expanded.
 */
public interface ParentListItem {

    List<?> getChildItemList();

    boolean isInitiallyExpanded();
}
