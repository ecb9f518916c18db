/*
 * Holds the coin task list and the user's coin balance; tasks starts as an empty list rather than
 * null.
 */
package com.oblatia.ucoin.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UCoinTaskListModel implements Serializable{
    public List<UCoinTaskModel> tasks = new ArrayList<>();
    public int user_currency;// 幼币
}
