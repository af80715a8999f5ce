/*
 * Runs the title menu: Start, Ranking and Exit, each a normal/selected sprite pair that a
 * GAnimator crossfades as the cursor moves. init plays the opening BGM, resets the cursor to Start
 * and begins a black fade-in, and keys are read only when no fade runs. Enter starts a fade-out.
 * When it completes, run stops the BGM and, by cursor, opens SelectMode, opens MiniGameResult with
 * -1, or calls GameEnd.
 */
package trap.typing.alpha.Panels;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.KeyEvent;

import trap.typing.alpha.Objects.GAnimator;
import trap.typing.alpha.Objects.GObject;
import trap.typing.alpha.Objects.GRect;
import trap.typing.alpha.Objects.GSprite;

public class TitlePanel extends GamePanel{
    private GSprite title;
    private GSprite[] start,exit,ranking;
    private GRect gr_dim;
    private int isDim;
    private int frame;
    private final int DIM_TIME = 15;

    //操作系関連
    private GSprite[][] gs_selects;
    int cursor; //0 start 1 ranking 2 exit
    /**
     * moveTo holds -1 whenever no crossfade is running; moveFrame relies on this to decide whether
     * to kill one.
     */
    int moveFrom,moveTo;    //変形するものの元を保持
    private GAnimator ganimaster;
    private GAnimator.Anima selectAnima;
    private final int moveTime = 10;    //遷移にかかるフレーム数



    public TitlePanel() {
        //背景画像
        String imgroot = "/trap/typing/alpha/title_img/";
        title = new GSprite(imgroot + "back-01.png");
        title.setBounds(0,0,WIDTH,HEIGHT);

        imgroot = "/trap/typing/alpha/title_add_img/";

        //スタートロゴ配列
        //0 通常 1 変形
        start = new GSprite[2];
        start[0] = new GSprite(imgroot + "start.png");
        start[0].setPos(322, 410);
        start[1] = new GSprite(imgroot + "start_selected.png");
        start[1].setPos(283,388);

        //EXITロゴ配列
        //0 通常 1 変形
        exit = new GSprite[2];
        exit[0] = new GSprite(imgroot + "exit.png");
        exit[0].setPos(340,520);
        exit[1] = new GSprite(imgroot + "exit_selected.png");
        exit[1].setPos(306,498);

        //rankingロゴ配列
        //0 通常 1 変形
        ranking = new GSprite[2];
        ranking[0] = new GSprite(imgroot + "ranking.png");
        ranking[0].setPos(304,465);
        ranking[1] = new GSprite(imgroot + "ranking_selected.png");
        ranking[1].setPos(259,443);

        //selects
        //0 : start 1 : ranking 2 : exit
        gs_selects = new GSprite[3][2];
        gs_selects[0] = start;
        gs_selects[1] = ranking;
        gs_selects[2] = exit;


        ganimaster = new GAnimator();

        gr_dim = new GRect(0, 0, WIDTH, HEIGHT, Color.black);
    }



    @Override
    public void init() {
        //最初からフェードインとしておく
        gr_dim.setOpacity(1.0f);
        isDim = -1;
        frame = 0;

        //全ての画像の透明度を整える
        //start
        GObject.setOpacityAll(0.0f,start[0],exit[1],ranking[1]);
        GObject.setOpacityAll(1.0f,start[1],exit[0],ranking[0]);

        //値を元の位置に戻す
        moveFrom = 0;
        cursor = 0;
        moveTo = -1;

        //nullで初期化しとく
        if (selectAnima != null) selectAnima.kill();
        selectAnima = null;

        parent.playBGM("opening");
    }


    @Override
    public void paintComponent(Graphics g) {
        super.paintComponent(g);
        Graphics2D g2 = (Graphics2D) g;

        //背景
        title.draw(g2);

        //ロゴ
        GObject.drawAll(g2,start);
        GObject.drawAll(g2,exit);
        GObject.drawAll(g2,ranking);

        //フェード
        gr_dim.draw(g2);
    }

    @Override
    public void run() {
        if(isDim == 0){
            // Crossfades advance only while idle, so they pause during fades.
            ganimaster.run();
        }
        if (isDim == 1) {
            frame++;
            gr_dim.setOpacity(frame / (float) DIM_TIME);
            if (frame >= DIM_TIME) {
                gr_dim.setOpacity(1);
                isDim = 0;
                frame = 0;

                parent.stopBGM("opening");

                // cursor always stays within 0 to 2, so exactly one of these branches runs.
                if(cursor==0){
                    // modeSelect
                    parent.changePanel(PanelEnum.SelectMode);
                }

                if(cursor==1){
                    // Ranking
                    parent.changePanel(PanelEnum.MiniGameResult,-1);
                }

                if(cursor==2){
                    // Exit
                    parent.GameEnd();
                }
            }
        }
        if (isDim == -1) {
            frame++;
            gr_dim.setOpacity(1 - frame / (float) DIM_TIME);
            if(frame>=DIM_TIME){
                gr_dim.setOpacity(0.0f);
                isDim=0;
                frame=0;
            }
        }
    }

    @Override
    public void keyPressed(KeyEvent e) {
        //アニメーション中のキャンセル
        if (isDim != 0) return;

        int key = e.getKeyCode();

        //カーソルを上下させる
        if(key == KeyEvent.VK_UP){
            // Adding 3 before the modulo keeps the value non-negative: from 0, -1 + 3 = 2 and 2 %
            // 3 = 2, wrapping Start up to Exit.
            cursor--;
            cursor += 3;
            cursor %= 3;
            moveFrame();
        }
        if(key == KeyEvent.VK_DOWN){
            cursor++;
            cursor %= 3;
            moveFrame();
        }
        if(key == KeyEvent.VK_ENTER){
            // Only starts the fade-out; the action for cursor runs in run once the fade ends.
            isDim = 1;//フェードアウトさせる
            parent.playSE("decide");
        }

    }

    //アニメーションする関数
    private void moveFrame(){
        // A crossfade still running is cut short and its end state applied, so a quick second
        // press starts from a settled item.
        if (moveTo != -1) {//多重クリック対策 アニメーション中に入力されてもここ回る
            selectAnima.kill();

            gs_selects[moveFrom][0].setOpacity(1.0f);
            gs_selects[moveFrom][1].setOpacity(0.0f);
            gs_selects[moveTo][0].setOpacity(0.0f);
            gs_selects[moveTo][1].setOpacity(1.0f);

            moveFrom = moveTo;
            moveTo = -1;
        }
        moveTo = cursor;

        // rate runs over moveTime frames: the item being left fades to normal while the new one
        // fades to selected, and at rate 1.0 moveTo goes back to -1.
        selectAnima = ganimaster.addAnima(moveTime, (rate) -> {
            gs_selects[moveFrom][0].setOpacity(rate);
            gs_selects[moveFrom][1].setOpacity(1.0 - rate);
            gs_selects[moveTo][0].setOpacity(1.0-rate);
            gs_selects[moveTo][1].setOpacity(rate);
            if (rate == 1.0) {
                moveFrom = moveTo;
                moveTo = -1;
            }
        });

        parent.playSE("select");
    }
}
