/*
 * Groups the items of a wrapped simple adapter into headers by the header id each item reports. It
 * gives that grouping to a sticky-header grid and passes every item call straight through. The
 * header table is built in the constructor. An observer on the wrapped adapter rebuilds it
 * whenever that data changes or is invalidated, and only then does this wrapper notify its own
 * observers.
 */
package com.quavolix.eco.stickygridheaders;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StickyGridHeadersSimpleAdapterWrapper extends BaseAdapter implements StickyGridHeadersBaseAdapter {

	private StickyGridHeadersSimpleAdapter adapter;
	/**
	 * Headers in first-seen order; the array index is the header number that getCountForHeader and
	 * getHeaderView receive.
	 */
	private HeaderData[] headers;

	private class HeaderData {

		/**
		 * Adapter position of the first item with this header id; getHeaderView hands this
		 * position to the wrapped adapter.
		 */
		private int position;
		private int count;

		public HeaderData(int position) {
			this.position = position;
			this.count = 0;
		}

		public int getCount() {
			return count;
		}

		public int getPosition() {
			return position;
		}
		
		public void increment() {
			this.count++;
		}

	}

	public StickyGridHeadersSimpleAdapterWrapper(StickyGridHeadersSimpleAdapter adapter) {
		this.adapter = adapter;
		// Keeps the headers array in step with the wrapped adapter for as long as this wrapper
		// lives.
		this.adapter.registerDataSetObserver(new DataSetObserverExtension());
		this.headers = buildHeaders(adapter);
	}

	@Override
	public int getCount() {
		return adapter.getCount();
	}

	@Override
	public int getCountForHeader(int header) {
		return headers[header].getCount();
	}

	@Override
	public int getNumHeaders() {
		return headers.length;
	}

	@Override
	public View getHeaderView(int header, View convertView, ViewGroup parent) {
		return adapter.getHeaderView(headers[header].getPosition(), convertView, parent);
	}

	@Override
	public Object getItem(int position) {
		return adapter.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return adapter.getItemId(position);
	}

	@Override
	public int getItemViewType(int position) {
		return adapter.getItemViewType(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return adapter.getView(position, convertView, parent);
	}

	@Override
	public int getViewTypeCount() {
		return adapter.getViewTypeCount();
	}

	@Override
	public boolean hasStableIds() {
		return adapter.hasStableIds();
	}
	
	/**
	 * Items with equal ids join one header even when they are not adjacent. For example, ids
	 * 5,5,7,5 give header 0 at position 0 with count 3 and header 1 at position 2 with count 1. An
	 * empty adapter gives an empty array.
	 */
	protected HeaderData[] buildHeaders(StickyGridHeadersSimpleAdapter adapter) {
		Map<Long, HeaderData> headerIds = new HashMap<Long, HeaderData>();
		List<HeaderData> headers = new ArrayList<HeaderData>();
		for (int i = 0; i < adapter.getCount(); i++) {
			long headerId = adapter.getHeaderId(i);
			HeaderData header = headerIds.get(headerId);
			if (header == null) {
				header = new HeaderData(i);
				headers.add(header);
			}
			header.increment();
			headerIds.put(headerId, header);
		}
		return headers.toArray(new HeaderData[headers.size()]);
	}
	
	private final class DataSetObserverExtension extends DataSetObserver {
		@Override
		public void onChanged() {
			headers = buildHeaders(adapter);
			// Rebuilt before notifying so that listeners reading getNumHeaders or
			// getCountForHeader see the new grouping.
			notifyDataSetChanged();
		}
		
		@Override
		public void onInvalidated() {
			headers = buildHeaders(adapter);
			notifyDataSetInvalidated();
		}
	}

}
