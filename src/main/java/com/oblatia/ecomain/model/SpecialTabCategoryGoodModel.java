package com.oblatia.ecomain.model;

/**
 * The goods of a special tab category: the reply of the special_tab_category request, which has
 * the shape of a session page (its tabs, main item and goods list).
 */
public class SpecialTabCategoryGoodModel extends SpecialTabModel {
}
