package app.res.ids;

public abstract class ItemIds {
    // Resource id of the item view.
    public static final int itemId = 2131230854;

}
