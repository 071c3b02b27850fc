package za.co.jalnorix.fragment;

import za.co.jalnorix.model.Placement;

/**
 * Interface for screens that have to manage or start a category
 */
public interface AppCategoryInterface {

    /**
     * layoutId names the layout that the selected placement came from.
     */
    public void categorySelected(String layoutId, Placement selectedCategory);

}
