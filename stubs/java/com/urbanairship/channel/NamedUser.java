// Stand-in for the Airship SDK's named user (not served by any registry): the id is kept in memory.
package com.urbanairship.channel;

public class NamedUser {
    private String id;

    public synchronized void setId(String id) {
        this.id = id;
    }
}
