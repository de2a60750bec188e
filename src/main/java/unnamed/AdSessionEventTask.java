/*
 * Sends a stored JSON payload to chosen ad sessions. The base class's doInBackground step turns
 * the JSONObject into text and onPostExecute passes it to onEvent. onEvent hands the text and the
 * stored timestamp to the state publisher of each matching session from OmidSessionManager, then
 * calls the base onEvent.
 */
package unnamed;

import java.util.HashSet;

import org.json.JSONObject;

public class AdSessionEventTask extends JsonSessionTask {
    public AdSessionEventTask(SessionTaskConfig.Builder builder, HashSet<String> sessionIds, JSONObject json, long timestamp) {
        super(builder, sessionIds, json, timestamp);
    }

    private void publishToSessions(String jsonString) {
        OmidSessionManager manager = OmidSessionManager.getInstance();
        if (manager != null) {
            // Only sessions whose id is in ids get the string; with no manager instance
            // nothing is sent.
            for (com.iab.omid.library.adcolony.adsession.AdSession session : manager.getSessions()) {
                if (this.ids.contains(session.getAdSessionId())) {
                    session.getAdSessionStatePublisher().publishState(jsonString, this.timestamp);
                }
            }
        }
    }

    @Override
    protected void onEvent(String jsonString) {
        publishToSessions(jsonString);
        super.onEvent(jsonString);
    }

    /**
     * The params are ignored; the text is always the stored JSON's toString().
     */
    protected String toJsonString(Object... params) {
        return this.json.toString();
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return toJsonString(params);
    }

    @Override
    protected void onPostExecute(Object result) {
        onEvent((String) result);
    }
}
