package app.presentation;

/**
 * The log record of one face feature point (ModelMapper.convertEntries): its type code and
 * position. The setters are named a to d, as ModelMapper calls them.
 */
public final class EntryModel {
    private Integer majorCode;
    private Integer minorCode;
    private Integer x;
    private Integer y;

    public final void a(Integer majorCode) {
        this.majorCode = majorCode;
    }

    public final void b(Integer minorCode) {
        this.minorCode = minorCode;
    }

    public final void c(Integer x) {
        this.x = x;
    }

    public final void d(Integer y) {
        this.y = y;
    }
}
