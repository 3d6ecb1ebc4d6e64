package app.ui.cursor;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.cursoradapter.widget.CursorAdapter;

/**
 * A cursor adapter that creates its item views and drop-down views by
 * inflating a layout resource.
 */
public abstract class ResourceCursorAdapter extends CursorAdapter {

	private int layout;
	private int dropDownLayout;
	
    private LayoutInflater inflater;

    /**
     * Constructor.
     *
     * @param context The context used to obtain the layout inflater
     * @param layout resource identifier of a layout file that defines the views
     *     for this list item and its drop-down view
     * @param c The database cursor.  Can be null if the cursor is not available yet.
     * @param autoQuery Passed on to the base adapter.
     */
	public ResourceCursorAdapter(Context context, int layout, Cursor c, boolean autoQuery) {
        super(context, c, autoQuery);
        // Both layouts start out the same, and nothing in this class changes either.
        this.layout = this.dropDownLayout = layout;
        // The inflater comes from the constructor's context; the context passed to newView is not
        // used for inflation.
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * @see CursorBaseAdapter#newView(android.content.Context, android.database.Cursor, ViewGroup)
     */
    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // attachToRoot is false because the list attaches the view itself; parent only supplies
        // layout params.
        return inflater.inflate(layout, parent, false);
    }

    /**
     * @see CursorBaseAdapter#newDropDownView(android.content.Context, android.database.Cursor, ViewGroup)
     */
    @Override
    public View newDropDownView(Context context, Cursor cursor, ViewGroup parent) {
        return inflater.inflate(dropDownLayout, parent, false);
    }

}
