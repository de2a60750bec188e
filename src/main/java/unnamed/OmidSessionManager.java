package unnamed;

import com.iab.omid.library.adcolony.adsession.AdSession;

import java.util.ArrayList;
import java.util.Collection;

/** Holds the open OMID ad sessions that session events are published to. */
public final class OmidSessionManager {
    private static final OmidSessionManager INSTANCE = new OmidSessionManager();

    private final ArrayList<AdSession> sessions = new ArrayList<>();

    public static OmidSessionManager getInstance() {
        return INSTANCE;
    }

    public Collection<AdSession> getSessions() {
        return sessions;
    }
}
