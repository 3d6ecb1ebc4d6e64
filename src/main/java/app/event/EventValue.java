/*
 * Immutable implementation of Event. The constructor throws on a null payload or priority but
 * accepts a null code. equals, hashCode and toString all use the three fields.
 */
package app.event;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

final class EventValue extends Event {

    EventValue(
            Integer code,
            Object payload,
            Priority priority) {
        // The code is stored before the checks and may be null; code() then returns null.
        this.code = code;
        if (payload == null) {
            throw new NullPointerException("Null payload");
        }
        this.payload = payload;
        if (priority == null) {
            throw new NullPointerException("Null priority");
        }
        this.priority = priority;
    }

    private final Integer code;

    @Nullable
    @Override
    public Integer code() {
        return code;
    }

    private final Object payload;

    @NonNull
    @Override
    public Object payload() {
        return payload;
    }

    private final Priority priority;

    @NonNull
    @Override
    public Priority priority() {
        return priority;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Compares against any Event through its accessors, not only another EventValue. A null
        // code matches only a null code.
        if (o instanceof Event) {
            Event that = (Event) o;
            return (this.code == null ? that.code() == null : this.code.equals(that.code()))
                    && this.payload.equals(that.payload())
                    && this.priority.equals(that.priority());
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Starts at 1, then for each field multiplies by 1000003 and XORs in that field's hash,
        // letting int overflow wrap. A null code contributes 0, so the first step gives 1 ×
        // 1000003 ^ 0 = 1000003.
        int h = 1;
        h *= 1000003;
        h ^= (code == null) ? 0 : this.code.hashCode();
        h *= 1000003;
        h ^= payload.hashCode();
        h *= 1000003;
        h ^= priority.hashCode();
        return h;
    }

    @Override
    public String toString() {
        // Produces text of the form Event{code=null, payload=..., priority=...}, with each field's
        // own string form filled in.
        return "Event{"
                + "code=" + code + ", "
                + "payload=" + payload + ", "
                + "priority=" + priority
                + "}";
    }

}
