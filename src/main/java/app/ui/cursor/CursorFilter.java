package app.ui.cursor;

import android.database.Cursor;
import android.widget.Filter;

/**
 * The CursorFilter delegates most of the work back to the adapter. This
 * class is a concrete helper class that can be used to filter the result
 * of a query based on a constraint (the user's input) into a new Cursor.
 * 
 * @see CursorBaseAdapter
 */
class CursorFilter extends Filter {

	FilterCallbacks adapter;
	
	interface FilterCallbacks {
		Cursor runQuery(CharSequence artif);
		Cursor getCursor();
		CharSequence convertToString(Cursor cursor);

		/** Calls adapter change cursor.
		 */
		void changeCursor(Cursor cursor);
	}
	
    CursorFilter(FilterCallbacks adapter) {
        this.adapter = adapter;
    }

    @Override
    public CharSequence convertResultToString(Object resultValue) {
        // resultValue must be a Cursor, or the cast throws ClassCastException.
        return adapter.convertToString((Cursor) resultValue);
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        // Android's Filter runs this on a worker thread, so the query may block.
        final Cursor cursor = adapter.runQuery(constraint);
        
        final FilterResults results = new Filter.FilterResults();
        // A null cursor is reported as zero results.
        if (cursor != null) {
        	results.count = cursor.getCount();
        	results.values = cursor;
        } else {
        	results.count = 0;
        	results.values = null;
        }
        return results;
    }

    @Override
    protected void publishResults(CharSequence constraint, final FilterResults results) {
        final Cursor oldCursor = adapter.getCursor();

        // Runs on the UI thread. A null result keeps the current cursor, and the same cursor is
        // not swapped in again.
        if (results.values != null && results.values != oldCursor) {
            adapter.changeCursor((Cursor) results.values);
        }
    }
}
