package app.support;

/**
 * This hard-coded id does not follow resource regeneration, so update it alongside resources.
 */
public abstract class ViewIds
{
    // Raw generated resource id
    public static final int viewId;
    static
    {
        viewId = 2131362464;
    }
}
