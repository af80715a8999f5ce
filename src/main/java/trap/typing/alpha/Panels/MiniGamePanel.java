/*
 * Base for minigames: holds the status the master panel polls, the order text it shows before
 * play, and a timer handed in by init.
 */
package trap.typing.alpha.Panels;

import trap.typing.alpha.Objects.GTimer;
import trap.typing.alpha.Objects.MiniGameTimer;

public class MiniGamePanel extends GamePanel {

    // status is STATUS_CONTINUED (0) while playing, STATUS_SUCCESS (1), STATUS_FAILED (2)
    // or STATUS_ENDED (-1)
    protected int status = 0;
    protected String order = "\ufffd`\ufffd`\ufffd\ufffd\ufffd\ufffdI";
    protected GTimer timer;
    protected MiniGameTimer gf_timer;
    public final int STATUS_ENDED = -1;
    public final int STATUS_CONTINUED = 0;
    public final int STATUS_SUCCESS = 1;
    public final int STATUS_FAILED = 2;

    
    /**
     * Keeps the caller's timer, moves it back 60 frames with untick, and wraps that same timer in
     * a MiniGameTimer.
     */
    public void init(GTimer timer) {
        this.timer = timer;
        this.timer.untick(60);
        
        gf_timer = new MiniGameTimer(this.timer);
    }
    
    // a positive status ends the minigame
    public int getStatus() {
        return status;
    }
    
    public String getOrder() {
        return order;
    }
}
