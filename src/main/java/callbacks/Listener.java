package callbacks;

import java.util.Map;

/**
 * Receives the mesh status map (TailscaleEngine.buildStatus) once a start, resume or stop has run.
 */
public interface Listener {
    void onStatus(Map status);
}
