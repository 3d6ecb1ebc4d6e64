package app.presentation;

/**
 * The log record of the uncertainty of a face's pose angle (ModelMapper.toSpanRecord). The
 * setters are named a to c, as ModelMapper calls them.
 */
public final class SpanModel {
    private Integer pitch;
    private Integer roll;
    private Integer yaw;

    public final void a(Integer pitch) {
        this.pitch = pitch;
    }

    public final void b(Integer roll) {
        this.roll = roll;
    }

    public final void c(Integer yaw) {
        this.yaw = yaw;
    }
}
