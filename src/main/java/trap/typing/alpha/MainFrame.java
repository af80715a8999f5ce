/*
 * Builds the fixed-size game window and sets static back-references so that panels, game objects
 * and the mini-game timer can reach this frame and its content panel. It creates one panel for
 * each PanelEnum value, loads every sound clip, and starts a thread that runs a fixed-rate loop.
 * On each frame the loop clears an offscreen 800x600 image, advances effects, runs and paints the
 * current panel into that image, and then copies it to the screen. Key events and the giveVal
 * calls go to whichever panel is current, and changePanel swaps that panel at any time.
 */
package trap.typing.alpha;

import java.applet.Applet;
import java.applet.AudioClip;
import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.HashMap;

import javax.swing.ImageIcon;
import javax.swing.JFrame;

import trap.typing.alpha.Objects.GAnimator;
import trap.typing.alpha.Objects.GObject;
import trap.typing.alpha.Objects.MiniGameTimer;
import trap.typing.alpha.Panels.GalleryPanel;
import trap.typing.alpha.Panels.GamePanel;
import trap.typing.alpha.Panels.InitPanel;
import trap.typing.alpha.Panels.MiniGameMasterPanel;
import trap.typing.alpha.Panels.MiniGameResultPanel;
import trap.typing.alpha.Panels.PanelEnum;
import trap.typing.alpha.Panels.SelectModePanel;
import trap.typing.alpha.Panels.StaffPanel;
import trap.typing.alpha.Panels.TitlePanel;

public class MainFrame extends JFrame implements KeyListener, Runnable
{
	//各画面！
	private volatile GamePanel	child;
	private MainPanel		MP;
	/**
	 * Indexed by PanelEnum ordinal and sized to the number of constants, so each constant needs a
	 * panel added in the constructor before changePanel can switch to it.
	 */
	private GamePanel[]		GP;
	/**
	 * Ordinal of the current panel, which giveVal uses to pick the panel that receives the value.
	 */
	private int				now;
	
	//スレッド
	private Thread			thread;
	
	//エフェクト動かすつかつか
	private GAnimator		ganimaster;
	
	//その他キレイにまとめて使いたい何か
	private HashMap<String, AudioClip[]>	SElist;	//サウンドは使い回しだけど混線しないため２個
	/**
	 * For each key, holds the index (0 or 1) of the clip in SElist that playSE started last.
	 */
	private HashMap<String, Integer>		SEbit;
	
	//画像用
	private HashMap<String, Image>			ImageList;
	
////////////////////////////////////////////////////////////////////////////////////////////////////////
	private void loadSE(String key, String name){
		// Two clips load the same file so that playSE can alternate between them.
		AudioClip[] _t = new AudioClip[2];			//2個で混線しないことを祈って
		_t[0] = Applet.newAudioClip(this.getClass().getResource(name));
		_t[1] = Applet.newAudioClip(this.getClass().getResource(name));
		SElist.put(key, _t);
		// Starts at index 0, so the first playSE call flips to index 1 and plays that clip.
		SEbit.put(key, 0);
	}
////////////////////////////////////////////////////////////////////////////////////////////////////////
	
////////////////////////////////////////////////////////////////////////////////////////////////////////
	private void add2GP(GamePanel gp, int i){
		GP[i] = gp;
	}
	
	//コンストラクタ
	public MainFrame(){
		//タイトルバー
		setTitle("Traps of Typing");

		//ウィンドウの大きさ変更不可
		setResizable(false);

		// KeyInputの設定
		KeyInput.KeySetup();
		KeyInput.parent = this;
		
		//画像系
		ImageList = new HashMap<String, Image>();
		
		//GamePanelの設定
		GamePanel.parent = this;
		// MainPanel becomes the content pane, and the static fields below point at it and at this
		// frame before any panel is constructed.
		MP = new MainPanel();		//MainPanel
		this.setContentPane(MP);	//JFrameに取り付ける
		GamePanel.MP = this.MP;
		GObject.parent = this.MP;
		GObject.mf = this;
		MiniGameTimer.parent = this;
		
		//contentPanelの大きさの分だけ外枠の大きさが決まる
		this.pack();
		
		// pack has already sized the frame around the panel's 800x600 preferred size, and this
		// shifts the content pane up by 10 pixels inside the frame.
		getContentPane().setBounds(0, -10, 800, 600);
		
		// One slot for each PanelEnum constant.
		GP = new GamePanel[PanelEnum.values().length];

		//GamePanels
		add2GP(new InitPanel(),				PanelEnum.Init.ordinal());
		add2GP(new TitlePanel(),			PanelEnum.Title.ordinal());
		add2GP(new SelectModePanel(),		PanelEnum.SelectMode.ordinal());
		add2GP(new GalleryPanel(),			PanelEnum.Gallery.ordinal());
		add2GP(new MiniGameMasterPanel(),	PanelEnum.MiniGameMaster.ordinal());
		add2GP(new MiniGameResultPanel(),	PanelEnum.MiniGameResult.ordinal());
		add2GP(new StaffPanel(),			PanelEnum.Staff.ordinal());
		
		// The Init panel is initialized before the loop thread starts, so child is set by the time
		// run() first reads it.
		now = PanelEnum.Init.ordinal();
		child = GP[now];
		child.init();
	
		// キーリスナ（自身は関係ないって!!
		setFocusable(true);
		// The frame takes keyboard focus and forwards its key events to the current panel.
		addKeyListener(this);
		
		//文字設定(仮・未使用
		MP.getGraphics().setFont(MP.getFont().deriveFont(14f));
		MP.getGraphics().getFontMetrics();
		
		//BGM,SEなどの効果音設定//////////////////////////////////////////////////////////////////////////
		String	seroot = "/trap/typing/alpha/SE/";
		SElist = new HashMap<String, AudioClip[]>();
		SEbit = new HashMap<String, Integer>();
		// The first argument is the key later passed to playSE or playBGM, and each path is a
		// classpath resource.
		loadSE("typing", seroot + "typing02.wav");
		loadSE("misans", seroot + "misans.wav");
		loadSE("corans", seroot + "coans.wav");
		loadSE("select", seroot + "cursor.wav");
		loadSE("decide", seroot + "decide.wav");
		loadSE("gameover", seroot + "gameover.wav");
		loadSE("opening", seroot + "Opening.wav");
		loadSE("pikohan", seroot + "pikohan.wav");
		loadSE("bomb",seroot + "bomb.wav");
		loadSE("slash",seroot + "slash.wav");
		loadSE("tiktak",seroot + "tiktak.wav");
		
		//ミニゲーム用
		seroot = "/trap/typing/alpha/minigames/piano_se/";
		// Piano notes for a mini-game, stored under the same map as the other sounds.
		loadSE("piano_do", seroot + "ド.wav");
		loadSE("piano_re", seroot + "レ.wav");
		loadSE("piano_mi", seroot + "ミ.wav");
		loadSE("piano_fa", seroot + "ファ.wav");
		loadSE("piano_so", seroot + "ソ.wav");
		loadSE("piano_la", seroot + "ラ.wav");
		loadSE("piano_ti", seroot + "シ.wav");
		
		//エフェクト呼び出し配列うぉおお！！
		ganimaster = new GAnimator();
	
		//スレッド作成、開始
		thread = new Thread(this);
		// The loop starts before main makes the frame visible, and renderSet and drawScreen
		// tolerate the time before the frame can be drawn.
		thread.start();
		////////////////////////////////////////////////////////////////////////////////////////////////
	}
	
	public static void main(String args[]){
		// MainFrameの設定
		MainFrame frame = new MainFrame();
		// Closing the window exits the JVM, and passing null to setLocationRelativeTo centers the
		// frame on the screen.
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.setLocationRelativeTo(null);
		frame.setVisible(true);
	}
////////////////////////////////////////////////////////////////////////////////////////////////////////

////////////////////////////////////////////////////////////////////////////////////////////////////////
	private Graphics 	dbg;		// 描画済みイメージバッファ
	/**
	 * Created lazily in renderSet because createImage returns null until the frame is displayable.
	 */
	private Image 		dbImage = null;
	
	public static final int FPS = 60;
	/**
	 * Frame length in nanoseconds: 1,000,000,000 / 60 = 16,666,666 ns.
	 */
	public static final long PERIOD	= 1000L * 1000L * 1000L / FPS;
	
	//描画バッファの準備
	private void renderSet(){
		// Retried on every frame until createImage succeeds, and after that the same image and
		// Graphics are reused.
		if(dbImage == null){
			// Image object
			dbImage = createImage(800, 600);
			if(dbImage == null){
				System.out.println("ぬるぽよ〜〜〜〜〜〜〜〜〜〜〜〜〜〜");
				return;
			}
			dbg = dbImage.getGraphics(); //イメージのグラフィックを取る
		}
		
		((Graphics2D)dbg).setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1.0f));
		dbg.setColor(Color.WHITE);
		dbg.fillRect(0, 0, 800, 600);
	}
	
	private void drawScreen(){
		try{
			// A fresh Graphics is taken and disposed on each frame, and it is null while the panel
			// cannot be drawn.
			Graphics g = MP.getGraphics();
			if((g != null) && (dbImage != null)) g.drawImage(dbImage, 0, 0, null);
			// Flushes pending drawing to the display so that animation does not lag behind.
			Toolkit.getDefaultToolkit().sync();
			if(g != null)				g.dispose();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public void run(){
		long beforeTime, afterTime, timeDiff, sleepTime;
		long overSleepTime = 0L;
		
		int noDelays = 0;
		final int NO_DELAYS_PER_YIELD = 16; //遅延がこのフレーム数続いたらスレッドを譲る
		
		beforeTime = System.nanoTime();
		while(true){
			//描画バッファの準備
			renderSet();
			
			//エフェクトの更新
			ganimaster.run();
			
			//更新する
			child.run();
			child.paintComponent(dbg);
			
			//描画する
			drawScreen();
			
			afterTime = System.nanoTime();
			timeDiff = afterTime - beforeTime;
			timeDiff = Math.max(0, timeDiff);	//0未満にはさせない・・かな？
			
			// Budget left for this frame. For example, with 6 ms of work and 1 ms of oversleep
			// from the last frame: 16.67 - 6 - 1 = 9.67 ms, and integer division then sleeps 9 ms.
			sleepTime = (PERIOD - timeDiff) - overSleepTime;
			if(sleepTime > PERIOD){
				System.out.println(sleepTime);
			}
				
			if(sleepTime > 0L){		// 処理が予定時間より速く終わった場合
				try{
					Thread.sleep(sleepTime / 1000000L);
				}catch(InterruptedException ex){
					ex.printStackTrace();
				}
				// How much longer than requested the sleep lasted, which is carried into the next
				// frame's budget. A shorter sleep caused by millisecond truncation gives a
				// negative value, which is clamped to 0 below.
				overSleepTime = System.nanoTime() - afterTime - sleepTime;
			}else{					// 処理が予定時間より大幅に遅い場合
				overSleepTime = 0L;
				// noDelays is not reset on frames that finish on time, so the thread yields on
				// every 16th late frame.
				if(++noDelays >= NO_DELAYS_PER_YIELD){
					Thread.yield();
					noDelays = 0;
				}
			}
			overSleepTime = Math.max(0L, overSleepTime);
			
			// Taken after the sleep, so the next timeDiff measures only that frame's work.
			beforeTime = System.nanoTime();
		}
	}
//////////////////////////////////////////////////////////////////////////////////////////////////////////

//////////////////////////////////////////////////////////////////////////////////////////////////////////
	//遷移系
	public void changePanel(PanelEnum p){
		now = p.ordinal();
		// The panel is initialized before child switches to it, so the loop thread only picks up
		// the new panel after its init.
		GP[now].init();
		child = GP[now];
	}
	public void changePanel(PanelEnum p, int val){
		now = p.ordinal();
		GP[now].init();
		child = GP[now];
		// The value is handed over after init and after the switch.
		GP[now].giveVal(val);
	}
	public void changePanel(PanelEnum p, String val)
	{
		now = p.ordinal();
		GP[now].init();
		child = GP[now];
		GP[now].giveVal(val);
	}
	public void giveVal(int val){
		// Passes the value to the current panel without initializing it again.
		GP[now].giveVal(val);
	}
	public void giveVal(String val)
	{
		GP[now].giveVal(val);
	}
	
	// メッセージ
	public void keyTyped(KeyEvent e){
		// Keys go to whatever panel child holds at that moment, and keyReleased is ignored.
		child.keyTyped(e);
	}
	public void keyPressed(KeyEvent e){
		child.keyPressed(e);
	}
	public void keyReleased(KeyEvent e){
	}
			
	// ゲーム終了
	public void GameEnd(){
		System.out.println("GAME END!");
		thread = null;
		// Ends the whole JVM, which also stops the loop thread, since that loop never checks the
		// thread field.
		System.exit(0);
	}
	
	//SE再生
	public void playSE(String se_name){
		// Stops the last-started clip and plays the other one. Tracing from bit 0: stop clip 0,
		// set bit to 1, play clip 1; the next call stops clip 1 and plays clip 0. The name must be
		// a key loaded in the constructor.
		SElist.get(se_name)[SEbit.get(se_name)].stop();
		SEbit.put(se_name, 1-SEbit.get(se_name));
		SElist.get(se_name)[ SEbit.get(se_name) ].play();
	}
	
	//BGM再生
	public void playBGM(String bgm_name){
		// BGM always uses clip 0 of the key, so stop followed by loop restarts it from the
		// beginning; playSE can use the same clip for that key.
		AudioClip bgm = SElist.get(bgm_name)[0];
		bgm.stop();
		bgm.loop();
	}
	
	//BGMをストップ
	public void stopBGM(String bgm_name)
	{
		AudioClip bgm = SElist.get(bgm_name)[0];
		bgm.stop();
	}
	
	
	//画像読み込み
	public Image getImage(String path){
		// Caches by path. The first request loads the image through ImageIcon, which waits for
		// loading to finish, and later requests return the same Image.
		if(!ImageList.containsKey(path)){
			ImageList.put(path, new ImageIcon(this.getClass().getResource(path)).getImage());
		}
		return ImageList.get(path);
	}
	
	public int Image_getW(String path){
		// Works only for paths already loaded through getImage.
		return ImageList.get(path).getWidth(this);
	}
	public int Image_getH(String path){
		return ImageList.get(path).getHeight(this);
	}
	
	//画像書き込み
	public void drawImage(Graphics2D g, int x, int y, int w, int h, String path){
		// Draws the cached image scaled to w by h, with the content panel as the observer.
		g.drawImage(ImageList.get(path), x, y, w, h, MP);
	}
//////////////////////////////////////////////////////////////////////////////////////////////////////////
}
