/*
 * Collects query conditions in three parallel lists, where position i in each list together forms
 * one column, value and operator triple.
 */
package com.quavolix.calendar.db;

import java.util.ArrayList;
import java.util.List;

public class WhereParam {
	private List<String> columns = new ArrayList<String>();
	private List<String> values = new ArrayList<String>();
	private List<String> operator = new ArrayList<String>();
	/**
	 * Appends to all three lists at once so they stay the same length, which size() reports.
	 */
	public void addCondition(String where, String columnValue, String operator)
	{
		columns.add(where);
		this.values.add(columnValue);
		this.operator.add(operator);
	}
	public String getColumn(int index)
	{
		return columns.get(index);
	}
	public String getOperator(int index)
	{
		return operator.get(index);
	}
	public String getValue(int index)
	{
		return values.get(index);
	}
	public int size()
	{
		return columns.size();
	}
}
