// Stand-in for the Airship SDK's com.urbanairship.actions.ActionValue (not served by any registry).
package com.urbanairship.actions;

public class ActionValue {
    private final Object value;

    public ActionValue(Object value) {
        this.value = value;
    }

    public String getString() {
        return value instanceof String ? (String) value : null;
    }
}
