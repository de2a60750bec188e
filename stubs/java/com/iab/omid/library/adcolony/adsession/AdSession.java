package com.iab.omid.library.adcolony.adsession;

import java.util.UUID;

/**
 * Stand-in for the OMID SDK (AdColony build) ad session (not served): a session with an id
 * and a publisher that keeps the newest state published to it.
 */
public class AdSession {
    private final String id = UUID.randomUUID().toString();
    private final StatePublisher publisher = new StatePublisher();

    /** The session id. */
    public String getAdSessionId() {
        return id;
    }

    /** The session's state publisher. */
    public StatePublisher getAdSessionStatePublisher() {
        return publisher;
    }

    public static class StatePublisher {
        private String state;
        private long stateTime;

        /** Publishes a state; one older than the current state is dropped. */
        public void publishState(String json, long timestamp) {
            if (timestamp >= stateTime) {
                state = json;
                stateTime = timestamp;
            }
        }
    }
}
