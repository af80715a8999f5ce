/*
 * Runs a minigame session as a state machine driven one frame per run() call. Each call advances a
 * shared GTimer and first plays any pending fade through the black overlay; otherwise it steps the
 * current STATE. The states zoom the road image in, show the chosen minigame's order, pass frames
 * to that minigame through gp_minigame, zoom back out and score the result. Normal play costs a
 * heart per failure and raises the timer speed per success until no hearts remain, while gallery
 * mode, set by giveVal after init, plays one fixed minigame once. paintComponent draws the Nodes
 * list, and keyPressed drives a pause menu or forwards keys to the active minigame.
 */
package trap.typing.alpha.Panels;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Arrays;

import trap.typing.alpha.Objects.GAnimator;
import trap.typing.alpha.Objects.GLabel;
import trap.typing.alpha.Objects.GObject;
import trap.typing.alpha.Objects.GPanel;
import trap.typing.alpha.Objects.GRect;
import trap.typing.alpha.Objects.GSprite;
import trap.typing.alpha.Objects.GTimer;
import trap.typing.alpha.minigames.MinigameEnum;
import trap.typing.alpha.minigames.crane;
import trap.typing.alpha.minigames.kamazuni;
import trap.typing.alpha.minigames.kazoero;
import trap.typing.alpha.minigames.kusonemi;
import trap.typing.alpha.minigames.mogura;
import trap.typing.alpha.minigames.piano;
import trap.typing.alpha.minigames.sakero;

public class MiniGameMasterPanel extends GamePanel {

    /**
     * Count of minigames won this session; it raises the timer velocity after each round and is
     * sent to the result panel.
     */
    private int score;

    /**
     * The minigame shown in gp_minigame, picked in the STOP state and read by every later state
     * until the next pick.
     */
    private MiniGamePanel child;
    
    // minigame panels
    private MiniGamePanel[] minigames;
    /**
     * Number of MinigameEnum values; minigames holds one panel per ordinal, and random picks come
     * from 0 to N-1.
     */
    private int N;
    /**
     * Shared frame counter: each state resets it on entry and compares getFrame() against its own
     * span, and the fade logic at the top of run() reuses it.
     */
    private GTimer timer;

    /**
     * hearts starts at 4, one per heart sprite, so after a loss gs_heart[hearts] is the sprite of
     * the heart just lost. isDim selects the overlay fade: -1 fades out of black, 1 fades to black
     * and then leaves the panel, 0 means no fade.
     */
    private int hearts, isDim;
    /**
     * Length in frames of each black fade.
     */
    private final int DIM_TIME = 15;

    /*
     * GUI animations
     */
    private GRect gr_dim;
    private GLabel gl_ready;
    private GSprite gs_gallery_clear, gs_gallery_failed;
    /**
     * Strings of minigame indices, played and failed, extended by one index per round and handed
     * to the result panel.
     */
    private String playGames, failedGames;
    
    /*
     * Other variables
     */
    private int minigame_number;
    GAnimator ganimaster;

    /*
     * node addition
     */

    // add node
    private ArrayList<GObject> Nodes;

    private void addNode(GObject node){
        Nodes.add(node);
    }

    private void addNodes(GObject... nodes){
    	Nodes.addAll(Arrays.asList(nodes));
    }

    /*
     * Pause GUI
     */
    
    private boolean isEscaped;
    private int escape_frame;
    /**
     * 0 selects continue and 1 selects stop; keyPressed uses it as the row index into the yes/no
     * sprite pairs.
     */
    private int escape_cursor;

    private GSprite gs_escape_bg;
    private GSprite gs_escape_title;

    /**
     * Index 0 is the plain sprite and index 1 the highlighted one, placed a little left and
     * higher.
     */
    private GSprite[] gs_escape_yes, gs_escape_no;
    
    /*
     * State management
     */
    
    private enum STATE{
        /**
         * Each round runs START, PROGRESS, STOP, the two zoom-in states, PLAY_MINIGAME and
         * ZOOMOUT, then CHECK_IF_SUCCESS back to START or on to GAMEOVER, or CHECK_IF_IN_GALLERY
         * in gallery mode.
         */
        START,
        PROGRESS,
        STOP,
        ZOOMIN_AND_VIEW_ORDER,
        STOP_AND_VIEW_ORDER,
        ZOOMIN_AND_VIEW_MINIGAME,
        PLAY_MINIGAME,
        ZOOMOUT,
        CHECK_IF_SUCCESS,
        CHECK_IF_IN_GALLERY,
        GAMEOVER
    }

    private STATE state;

    private void setState(STATE next){
        this.state = next;
    }

    
    /*
     * Use for GUI
     */
    GSprite gs_road;
    GSprite[] gs_result_effect, gs_road_effect;
    GSprite[] gs_heart;
    GLabel gl_order;
    GLabel gl_score;
    GSprite gs_gameover;

    GSprite gs_score_bg;

    GPanel gp_minigame;

    /**
     * Index of the previous normal-mode pick, or -1 before the first pick, so the next pick can
     * skip it.
     */
    int bef;
    
    boolean isGalleryMode;
    /**
     * In gallery mode this is the fixed minigame index from giveVal; otherwise it holds the
     * sentinel set by init, or the one set by stopping from the pause menu, and run() chooses the
     * exit panel from it.
     */
    int minigameNum;

    /*
     * CONSTRUCTOR
     */
    public MiniGameMasterPanel() {
        super();

        // initialize background       

        String imgroot = "/trap/typing/alpha/";
        gs_road = new GSprite(imgroot + "road.png");
        gs_road.setSize(WIDTH, HEIGHT);
        gs_result_effect = new GSprite[2];
        gs_result_effect[0] = new GSprite(imgroot + "success.png");
        gs_result_effect[1] = new GSprite(imgroot + "fail.png");
        GObject.setBoundsAll(0, 0, WIDTH, HEIGHT, gs_result_effect);
        GObject.setVisibleAll(false, gs_result_effect);

        gs_road_effect = new GSprite[2];
        gs_road_effect[0] = new GSprite(imgroot + "road_effect1.png");
        gs_road_effect[1] = new GSprite(imgroot + "road_effect2.png");
        GObject.setBoundsAll(0, 0, WIDTH, HEIGHT, gs_road_effect);
        GObject.setVisibleAll(false, gs_road_effect);

        // initialize heart
        gs_heart = new GSprite[4];
        // Hearts are laid 150 pixels apart from x = 100, giving x = 100, 250, 400 and 550.
        for (int i = 0; i < 4; i++) {
            gs_heart[i] = new GSprite(imgroot + "heart.png");
            gs_heart[i].setBounds(100 + 150 * i, 30, 150, 150);
        }
        GObject.setVisibleAll(true, gs_heart);

        // initialize order
        gl_order = new GLabel("～～せよ！", 0, 0, WIDTH, HEIGHT);
        gl_order.setOutline(Color.white);
        gl_order.setFontSize(30, MP);

        // initialize gameover
        gs_gameover = new GSprite("/trap/typing/alpha/result_add2_img/gameover2.png");

        // initialize score
        gl_score = new GLabel("0", 70, 270, 40, 40);
        gl_score.setFontSize(40, MP);
        gl_score.setColor(Color.blue);
        gl_score.setOutline(Color.white);

        // initialize READY label
        gl_ready = new GLabel("READY??", 0, 0, WIDTH, HEIGHT);
        gl_ready.setOutline(Color.white);
        gl_ready.setFontSize(60, MP);

        gs_gallery_clear = new GSprite("/trap/typing/alpha/clear_img/clear.png");
        gs_gallery_clear.setPos(138, 238);
        gs_gallery_failed = new GSprite("/trap/typing/alpha/clear_img/failed.png");
        gs_gallery_failed.setPos(118, 243);

        gs_score_bg = new GSprite(imgroot + "score.png");
        gs_score_bg.setPos(30, 250);

        // initialize minigame panels
        gp_minigame = new GPanel(new NullGamePanel());
        
        // Full-screen black rect for fades; it is added after the game nodes so it covers them,
        // but before the pause sprites.
        gr_dim = new GRect(0, 0, WIDTH, HEIGHT, Color.black);
        
        // Nodesに追加
        Nodes = new ArrayList<GObject>();
        // gp_minigame comes first in the list, so it is drawn under all other nodes.
        addNodes(gp_minigame, gl_ready,gl_order, gs_road);
        addNodes(gs_heart);
        addNodes(gs_score_bg, gl_score, gs_gameover, gs_gallery_clear, gs_gallery_failed);
        addNodes(gs_road_effect);
        addNodes(gs_result_effect);
        addNode(gr_dim);
        
        // Each minigame panel is built once and reused; each pick calls init on it with a new
        // GTimer.
        N = MinigameEnum.values().length;
        minigames = new MiniGamePanel[N];
        minigames[MinigameEnum.Kusonemi.ordinal()] = new kusonemi();
        minigames[MinigameEnum.Kamazuni.ordinal()] = new kamazuni();
        minigames[MinigameEnum.Sakero.ordinal()] = new sakero();
        minigames[MinigameEnum.Crane.ordinal()] = new crane();
        minigames[MinigameEnum.Piano.ordinal()] = new piano();
        minigames[MinigameEnum.Kazoero.ordinal()] = new kazoero();
        minigames[MinigameEnum.Mogura.ordinal()] = new mogura();

        
        // initialize pause GUI
        imgroot = "/trap/typing/alpha/pause_img/";
        gs_escape_bg = new GSprite(imgroot+"back-01.png");
        gs_escape_title = new GSprite(imgroot+"pause.png");
        gs_escape_title.setPos(250, 31);
        gs_escape_yes = new GSprite[2];
        gs_escape_yes[0] = new GSprite(imgroot+"continue.png");
        gs_escape_yes[0].setPos(327, 260);
        gs_escape_yes[1] = new GSprite(imgroot+"continue_selected.png");
        gs_escape_yes[1].setPos(284, 239);
        gs_escape_no = new GSprite[2];
        gs_escape_no[0] = new GSprite(imgroot+"stop.png");
        gs_escape_no[0].setPos(327, 411);
        gs_escape_no[1] = new GSprite(imgroot+"stop_selected.png");
        gs_escape_no[1].setPos(284, 390);
        
        // ADD to Nodes
        addNode(gs_escape_bg);
        // Pause sprites go in last so they draw over everything, gr_dim included.
        addNode(gs_escape_title);
        addNodes(gs_escape_yes);
        addNodes(gs_escape_no);
        
        setState(STATE.START);
        ganimaster = new GAnimator();
    }
    
    @Override
    public void init() {
        setState(STATE.START);
        
        gs_road.setSize(WIDTH, HEIGHT);
        // Visibility is switched on here, and the opacities below decide what shows: road and
        // hearts at 1; labels, game-over image, effects and the minigame panel at 0.
        GObject.setVisibleAll(true, gp_minigame, gl_ready, gl_order, gs_road, gs_score_bg, gl_score, gs_gameover, gs_gallery_clear, gs_gallery_failed, gr_dim);
        GObject.setVisibleAll(true, gs_heart);
        GObject.setVisibleAll(false, gs_result_effect);
        GObject.setVisibleAll(false, gs_road_effect);
        
        GObject.setOpacityAll(1.0f, gp_minigame, gl_ready, gl_order, gs_road, gs_score_bg, gl_score, gs_gameover, gs_gallery_clear, gs_gallery_failed, gr_dim);
        GObject.setOpacityAll(1.0f, gs_heart);
        GObject.setOpacityAll(1.0f, gs_result_effect);
        GObject.setOpacityAll(1.0f, gs_road_effect);
        
        // A new timer at velocity 1.0 makes every session start at base speed, whatever speed the
        // last one reached.
        timer = new GTimer(1.0);
        score = 0;
        gl_score.setText(score+"");
        gl_ready.setText("READY??");
        
        GObject.setOpacityAll(1.0f, gs_road);
        GObject.setOpacityAll(0.0f, gl_ready, gl_order, gs_gameover);
        GObject.setOpacityAll(1.0f, gs_heart);
        GObject.setOpacityAll(0.0f, gs_result_effect);
        GObject.setOpacityAll(0.0f, gs_road_effect);
        
        GObject.setVisibleAll(false, gs_gallery_clear, gs_gallery_failed);
        gp_minigame.setOpacity(0.0f);

        hearts = 4;
        // isDim -1 with the untick below makes the first run() calls fade in from black before
        // START begins counting.
        isDim = -1;
        timer.reset();
        timer.untick(DIM_TIME);
        isGalleryMode = false;
        playGames = "";
        failedGames = "";
        // bef -1 lets the first pick draw from all N minigames.
        bef = -1;
        
        // escape settings
        escape_cursor = 0;
        escape_frame = 0;
        isEscaped = false;
        
        // escape GUI settings
        
        GObject.setVisibleAll(false, gs_escape_bg, gs_escape_title);
        GObject.setVisibleAll(false, gs_escape_yes);
        GObject.setVisibleAll(false, gs_escape_no);
        
        // reset GUI
        gs_road.setBounds(0,0,WIDTH,HEIGHT);
        
        
        // keyPressed checks for this sentinel before opening the pause menu; giveVal replaces it,
        // and stopping from the pause menu replaces it with another sentinel.
        minigameNum = -810;
    }
    
    @Override
    public void giveVal(int val) {
    	// Must follow init, which resets both fields. Hearts and score are hidden by opacity
    	// because gallery rounds do not count them.
    	isGalleryMode = true;
    	minigameNum = val;
    	
    	GObject.setOpacityAll(0.0f, gs_heart);
        GObject.setOpacityAll(0.0f, gs_score_bg, gl_score);
    }

    @Override
    public void paintComponent(Graphics g) {
    	Graphics2D g2 = (Graphics2D)g;
    	// Every node is drawn in Nodes order, back to front.
    	for(GObject node : Nodes) {
    		node.draw(g2);
    	}
    }
    
    @Override
    public void run() {
    	// While the pause menu is open nothing advances: timer, animator and minigame all stop
    	// because run() returns here.
    	if(isEscaped) {
    		return;
    	}
    	
        timer.tick();
        int frame = timer.getFrame();
        ganimaster.run();
        
        // Fade phase: after untick(DIM_TIME) the code expects frame to count up through negative
        // values, and the state machine is skipped until it reaches 0. Fading in, frame -15 gives
        // opacity 1.0 and -5 about 0.33; fading out, -15 gives 0 and -5 about 0.67.
        if(isDim != 0) {
        	if(frame < 0) {
        		if(isDim == -1) {
        			gr_dim.setOpacity(-(float)frame / DIM_TIME);
        		}else if(isDim == 1) {
        			gr_dim.setOpacity(1.0f + frame / (float) DIM_TIME);
        		}
        		return;
        	}else if(frame >= 0) {
        		// When frame reaches 0 the fade ends. A fade to black then leaves the panel:
        		// gallery mode returns to the gallery with its index, a pause-menu stop goes to
        		// Init, and a normal game over goes to the result panel.
        		if(isDim == -1) {
        			gr_dim.setOpacity(0f);
        			isDim = 0;
        		}else if(isDim == 1){
        			gr_dim.setOpacity(1f);
        			isDim = 0;
        			if(!isGalleryMode) {
        				
        				// ギャラリーモードじゃない
        				// ポーズ画面から中断した場合 minigameNum は -114514
        				if(minigameNum == -114514) {
        					parent.changePanel(PanelEnum.Init);
        				}else {
        					// The score travels with the panel change, then the played and failed
        					// strings follow in that order through two giveVal calls.
        					parent.changePanel(PanelEnum.MiniGameResult, score);
                			parent.giveVal(playGames);
                			parent.giveVal(failedGames);
        				}
            			
        			}else {
        				parent.changePanel(PanelEnum.Gallery, minigameNum);
        			}
        		}
        		return;
        	}
        }
        
        switch (state) {
        case START:
            // After 30 resting frames the round starts. reset(20) gives PROGRESS its 20-frame
            // span, across which the code treats getRate() as running from 0 to 1.
            if (frame >= 30) {
            	timer.reset(20);
                setState(STATE.PROGRESS);
                
                gr_dim.setOpacity(0.0f);
                
                // reset
                for (int i = 3; i >= hearts; i--) {
                    gs_heart[i].setOpacity(0.0f);
                }
                gs_road.setSize(WIDTH, HEIGHT);
                GObject.setVisibleAll(false, gs_result_effect);
                GObject.setVisibleAll(false, gs_road_effect);
                GObject.setOpacityAll(0.0f, gl_ready, gl_order, gs_gameover);
                GObject.setOpacityAll(0.0f, gs_result_effect);
                GObject.setOpacityAll(0.0f, gs_road_effect);
                gp_minigame.setOpacity(0.0f);
            }
            break;
        case PROGRESS:
            // Road zooms from full screen to (-1000, 0, 2800, 2100); at r 0.5 the bounds are
            // (-500, 0, 1800, 1350).
            if (frame <= 20) {
                double r = timer.getRate();
                gs_road.setBounds((int) (0 * (1 - r) + -1000 * r), 
                					 (int) (0 * (1 - r) + 0 * r),
                					 (int) (800 * (1 - r) + 2800 * r), 
                					 (int) (600 * (1 - r) + 2100 * r));
            } else {
            	timer.reset(40);
                // Snapping to the end bounds gives the next zoom an exact starting point whatever
                // the last r was.
                gs_road.setBounds(-1000, 0, 2800, 2100);
                gs_road_effect[0].setVisible(true);
                setState(STATE.STOP);
            }
            break;
            
        case STOP:
            if (frame <= 40) {
                // cos(4πr) gives two pulses over the 40 frames: opacity 0 at r 0, 1 at r 0.25 and
                // 0 at r 0.5. Only road_effect[0] was made visible.
                GObject.setOpacityAll(0.5f - 0.5f * (float)Math.cos(2 * Math.PI * timer.getRate() * 2),
                                        gs_road_effect);
            } else {
            	timer.reset(20);
                setState(STATE.ZOOMIN_AND_VIEW_ORDER);
                
                GObject.setVisibleAll(false, gs_heart);
                GObject.setVisibleAll(false, gs_score_bg, gl_score);
                
                
                // Picks without repeating the last game: it draws from N-1 values and shifts those
                // at or above bef up by one. With bef 3, draws 0, 1 and 2 stay and 3 becomes 4, so
                // every other index has chance 1/(N-1).
                if(bef == -1){
                	minigame_number = (int) (Math.random() * N);
                }else{
                	minigame_number = (int) (Math.random() * (N-1));
                	if(minigame_number >= bef) minigame_number++;
                }
                // bef is updated in gallery mode too, where child ignores the pick.
                bef = minigame_number;
                
                if(!isGalleryMode) {
                	child = minigames[minigame_number];
                }else {
                	child = minigames[minigameNum];
                }
                
                // The panel is swapped in first, so the order text and init apply to the panel
                // that will be drawn.
                gp_minigame.changePanel(child);
                gl_order.setText(child.getOrder());
                // The minigame gets its own timer at the master's current velocity, so later
                // rounds also speed up the minigame.
                child.init(new GTimer(timer.getVelocity()));
            }
            break;
            
        case ZOOMIN_AND_VIEW_ORDER:
            if (frame <= 20) {
                double r = timer.getRate();
                // Zooms deeper to (-2000, -400, 4800, 3600) while the road dims to 0.3 and the
                // order text fades in.
                gs_road.setBounds((int) (-1000 * (1 - r) + -2000 * r), 
                					 (int) (0 * (1 - r) + -400 * r),
                					 (int) (2800 * (1 - r) + 4800 * r), 
                					 (int) (2100 * (1 - r) + 3600 * r));
                GObject.setOpacityAll(1.0f - 0.7f*(float)r, gs_road);
                GObject.setOpacityAll(1.0f*(float)r, gl_order);
            } else {
                gs_road.setBounds(-2000, -400, 4800, 3600);
                gl_ready.setText("READY??");
                GObject.setOpacityAll(0.3f, gs_road);
                GObject.setOpacityAll(1.0f, gl_order);
                timer.reset(40);
                setState(STATE.STOP_AND_VIEW_ORDER);
            }
            break;
            
        case STOP_AND_VIEW_ORDER:
            if (frame > 40) {
            	timer.reset(20);
                setState(STATE.ZOOMIN_AND_VIEW_MINIGAME);
            }
            break;
            
        case ZOOMIN_AND_VIEW_MINIGAME:
            if (frame <= 20) {
                double r = timer.getRate();
                gs_road.setBounds((int) (-2000 * (1 - r) + -3000 * r), 
                					 (int) (-400 * (1 - r) + -800 * r),
                					 (int) (4800 * (1 - r) + 6800 * r), 
                					 (int) (3600 * (1 - r) + 5100 * r));
                // The minigame panel grows from the centred 400×300 box at (200, 150) to 800×600
                // at the origin while fading in; at r 0.5 it is 600×450 at (100, 75).
                gp_minigame.setBounds((int) (200 * (1 - r) + 0 * r), 
                						(int) (150 * (1 - r) + 0 * r), 
                					 (int) (400 * (1 - r) + 800 * r), 
                					 (int) (300 * (1 - r) + 600 * r)
                					 );
                gp_minigame.setOpacity(r);
                
                gs_road.setOpacity(0.3f - 0.3f * (float) r);
                gl_order.setOpacity(1.0f - 1.0f * (float) r);
            } else {
                gs_road.setBounds(-3000, -800, 6800, 5100);
                gs_road.setOpacity(0f);
                gl_order.setOpacity(0f);
                gl_ready.setOpacity(1.0f);
                gp_minigame.setOpacity(1.0f);
                gp_minigame.setBounds(0, 0, WIDTH, HEIGHT);
                
                // The timer restarts 20 frames ahead for the READY/GO timing. The hidden road is
                // parked at (-1000, -400, 2800, 2100), the start point of the ZOOMOUT
                // interpolation.
                timer.reset();
                timer.tick(20);
                gs_road.setBounds(-1000, -400, 2800, 2100);
                setState(STATE.PLAY_MINIGAME);
            }
            // child runs during the zoom as well, so the minigame moves while it grows in.
            child.run();
            break;
            
        case PLAY_MINIGAME:
        	child.run();
        	
        	// READY becomes GO when checkIf(60) holds. The label is hidden once checkIf(120)
        	// holds, or earlier if the minigame reports STATUS_ENDED.
        	if(timer.checkIf(60)) {
        		gl_ready.setText("GO!!");
   
        	}
        	if(!timer.checkIf(120)) {
        		if(child.getStatus() == child.STATUS_ENDED) {
        			gl_ready.setOpacity(0.0f);
        		}
        	}else {
        		gl_ready.setOpacity(0.0f);
        	}
        	
            // Only success (1) or failure (2) leave play; ended (-1) and continued (0) keep it
            // running.
            if (child.getStatus() > 0) {
            	timer.reset(20);
                setState(STATE.ZOOMOUT);
            }
            break;
        
        case ZOOMOUT:
            if (frame <= 20) {
                double r = timer.getRate();
                // Reverses the zoom-in: the road returns to full screen and fades in, while the
                // minigame shrinks back to the 400×300 centre box and fades out.
                gs_road.setBounds((int) (-1000 * (1 - r) + 0 * r), 
                					 (int) (-400 * (1 - r) + 0 * r),
                					 (int) (2800 * (1 - r) + 800 * r), 
                					 (int) (2100 * (1 - r) + 600 * r));
                gs_road.setOpacity(1 * r);
                gp_minigame.setBounds((int) (0 * (1 - r) + 200 * r), 
                					  (int) (0 * (1 - r) + 150 * r), 
                					  (int) (800 * (1 - r) + 400 * r), 
                					  (int) (600 * (1 - r) + 300 * r));
                gp_minigame.setOpacity(1.0 - 1.0 * r);
            } else {
                gs_road.setBounds(0, 0, WIDTH, HEIGHT);
                gp_minigame.setBounds(200, 150, 400, 300);
                timer.reset();

                // update GUI
                
                if(!isGalleryMode) {
                	GObject.setVisibleAll(true, gs_heart);
                	GObject.setVisibleAll(true, gs_score_bg, gl_score);
                	setState(STATE.CHECK_IF_SUCCESS);
                	
                    if (child.getStatus() == child.STATUS_SUCCESS) {
                        gs_result_effect[0].setVisible(true);
                        score++;
                        // Indices are appended as text: playing 3 and then 5 gives "35".
                        playGames = playGames + minigame_number;
                        // success! 
                        parent.playSE("corans");
                    } else if (child.getStatus() == child.STATUS_FAILED) {
                        gs_result_effect[1].setVisible(true);
                        hearts--;
                        playGames = playGames + minigame_number;
                        failedGames = failedGames + minigame_number;
                        // failure!
                        parent.playSE("misans");
                    }
                }else {
                	// Gallery Mode
                	setState(STATE.CHECK_IF_IN_GALLERY);
                	
                	if(child.getStatus() == child.STATUS_SUCCESS) {
                		
                		parent.playSE("corans");
                		
                	}else if(child.getStatus() == child.STATUS_FAILED) {
                		
                		parent.playSE("misans");
                	}
                }
            }
            break;
            
        case CHECK_IF_SUCCESS:
           // The score text updates once timer.checkIf(30) holds, partway through the result
           // flash.
           if(timer.checkIf(30)) gl_score.setText(""+score);
            
            if (frame <= 60) {
                // Period of 30 frames: full at frame 15 and dark at frame 30, so two flashes fit
                // in 60 frames.
                GObject.setOpacityAll(0.5f
                                        - 0.5f * (float) Math.cos(2 * Math.PI * frame / 30),
                        gs_result_effect);
                if(child.getStatus() == child.STATUS_FAILED) {
                	// hearts was already decremented, so this fades the heart just lost; at frame
                	// 30 its opacity is 0.5.
                	gs_heart[hearts].setOpacity(1.0f - 1.0f * (float) frame / 60);
                }
                
            } else {
            	timer.reset();
                GObject.setVisibleAll(false, gs_result_effect);
                GObject.setOpacityAll(0.0f, gs_result_effect);

                // With no hearts left the failure effect stays on and speed returns to base for
                // the game-over timing. Otherwise the next round runs faster: score 5 gives
                // velocity 1.2.
                if (hearts == 0) {
                    gs_result_effect[1].setVisible(true);
                    setState(STATE.GAMEOVER);
                    timer.setVelocity(1.0);
                    parent.playSE("gameover");
                } else {
                	timer.setVelocity(1.0+score*0.04);
                    setState(STATE.START);
                }
            }
            break;
        

            
        case GAMEOVER:
            // The result effect fades in over 30 frames and the game-over image over 60, both hold
            // until frame 180, and then the fade to black starts.
            if (frame <= 180) {
            	if(frame < 30) GObject.setOpacityAll(1.0f*(float)frame/30, gs_result_effect);
            	else if(timer.checkIf(30)) GObject.setOpacityAll(1.0f, gs_result_effect);
            	
            	if(frame < 60) GObject.setOpacityAll(1.0f*(float)frame/60,gs_gameover);
            	else if(timer.checkIf(60)) GObject.setOpacityAll(1.0f,gs_gameover);
            	
            } else {
            	timer.reset();
            	timer.untick(DIM_TIME);
            	isDim = 1;
            }
            break;
            
        case CHECK_IF_IN_GALLERY:
        	// Shows the clear or failed badge; after 120 frames it starts the fade to black, which
        	// then returns to the gallery.
        	if(child.getStatus() == child.STATUS_SUCCESS) {
        		gs_gallery_clear.setVisible(true);
        	}else if(child.getStatus() == child.STATUS_FAILED) {
        		gs_gallery_failed.setVisible(true);
        	}
        	
        	if(frame >= 120) {
        		timer.reset();
        		timer.untick(DIM_TIME);
        		isDim = 1;
        	}
        	break;
        }
    }
    
    @Override
    public void keyPressed(KeyEvent e) {
        int key = e.getKeyCode();
        
        // While paused, up and down toggle the choice and Enter confirms; every key returns here,
        // so nothing reaches the minigame.
        if(isEscaped) {
        	
        	if(key == KeyEvent.VK_UP || key == KeyEvent.VK_DOWN) {
        		GSprite[][] pairs = new GSprite[][]{gs_escape_yes, gs_escape_no};
        		
        		// change display
        		escape_cursor = 1 - escape_cursor;
        		GObject.setVisibleAll(true, pairs[escape_cursor][1], pairs[1-escape_cursor][0]);
        		GObject.setVisibleAll(false, pairs[escape_cursor][0], pairs[1-escape_cursor][1]);
        		
        		parent.playSE("select");
        	}else if(key == KeyEvent.VK_ENTER) {
        		
        		isEscaped = false;
        		// Continue only hides the menu; isEscaped is already cleared, so run() resumes.
        		if(escape_cursor == 0) {
        			// hide pause GUI
        			GObject.setVisibleAll(false, gs_escape_bg, gs_escape_title);
                    GObject.setVisibleAll(false, gs_escape_yes);
                    GObject.setVisibleAll(false, gs_escape_no);
        		}else {
        			// quit to the Init panel
        			isDim = 1;
        			timer.reset();
        			timer.untick(DIM_TIME);
        			minigameNum = -114514;
        		}
        	}
        	return;
        }
        
        // if SHOULD escape...
        if(key == KeyEvent.VK_ESCAPE && minigameNum == -810) {
        	// reset escape settings
        	
        	isEscaped = true;
        	// Escape opens the menu only while minigameNum holds init's sentinel, so never in
        	// gallery mode or after stopping. The cursor starts on continue.
        	escape_cursor = 0;
        	escape_frame = 0;

            GObject.setVisibleAll(true, gs_escape_bg, gs_escape_title);
            GSprite[][] pairs = new GSprite[][]{gs_escape_yes, gs_escape_no};
            GObject.setVisibleAll(true, pairs[escape_cursor][1], pairs[1-escape_cursor][0]);
            GObject.setVisibleAll(false, pairs[escape_cursor][0], pairs[1-escape_cursor][1]);
        }
        
        // Keys reach the active minigame through gp_minigame; before the first pick that is the
        // NullGamePanel, which ignores them.
        gp_minigame.keyPressed(e);
    }

}
