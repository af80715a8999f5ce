/*
 * Runs the mode-select menu: a top row of MiniGame and Gallery and a bottom back-to-title item,
 * each a normal/selected sprite pair whose opacities are crossfaded. init resets the selection to
 * MiniGame and starts a black fade-in, and run advances that fade or, when idle, the GAnimator.
 * keyPressed moves the selection through moveFrame. On Enter it stores nextPanel and starts a
 * fade-out, and the end of that fade passes nextPanel to parent.changePanel.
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

public class SelectModePanel extends GamePanel {
    GSprite gs_bg;
    GSprite gs_title;
    GSprite[] gs_minigame, gs_gallery, gs_back2title;
    /**
     * Rows are the moveFrom/moveTo indices (0 MiniGame, 1 Gallery, 2 back to title) and share the
     * gs_ arrays, so opacity set through either name changes the same sprites.
     */
    GSprite[][] allSprite;
    GRect gr_dim;

    //メインのモード
    //0-1:MiniGameMaster Gallery
    int vertical = 0, horizontal = 0;  //メニュー選択用
    /*Anima関連*/
    int moveFrom = 0, moveTo = -1;
    int frame = 0, moveTime = 10;

    /**
     * Fade state: -1 fading in, 1 fading out, 0 idle; keys are read and crossfades advanced only
     * at 0.
     */
    int isDim;

    private final int DIM_TIME = 15;    //フェードアウトのフレーム数

    GAnimator ganimaster;   //分割アニメーション用

    GAnimator.Anima selectAnima;

    //PanelChange
    PanelEnum nextPanel;

    public SelectModePanel() {
        String imgroot = "/trap/typing/alpha/mode_add_img/";

        gs_bg = new GSprite(imgroot + "back-01.png");
        gs_title = new GSprite(imgroot + "mode_option.png");
        gs_title.setPos(237, 12);

        gs_minigame = new GSprite[2];   //0 mini 1 mini_s
        gs_minigame[0] = new GSprite(imgroot + "minigame.png");
        gs_minigame[1] = new GSprite(imgroot + "minigame_selected.png");
        GObject.setPosAll(38, 128, gs_minigame);

        gs_gallery = new GSprite[2];    //0 gal 1 gal_s
        gs_gallery[0] = new GSprite(imgroot + "gallery.png");
        gs_gallery[1] = new GSprite(imgroot + "gallery_selected.png");
        GObject.setPosAll(418, 128, gs_gallery);

        gs_back2title = new GSprite[2]; //0 back 1 back_s
        gs_back2title[0] = new GSprite(imgroot + "titleBack.png");
        gs_back2title[1] = new GSprite(imgroot + "titleBack_selected.png");
        gs_back2title[0].setPos(219, 502);
        gs_back2title[1].setPos(131, 465);

        allSprite = new GSprite[3][2];  //アニメーションのときの画像配列
        allSprite[0] = gs_minigame;
        allSprite[1] = gs_gallery;
        allSprite[2] = gs_back2title;

        gr_dim = new GRect(0, 0, WIDTH, HEIGHT, Color.black);    //フェード用

        ganimaster = new GAnimator();   //GAnimator宣言

        //初期位置
        //MiniGameが選択された状態の色になる
        vertical = 0;
        horizontal = 0;
    }

    @Override
    public void init() {
        //初期位置
        //MiniGameが選択された状態の色になる
        vertical = 0;
        horizontal = 0;

        //一応値を初期じょうたいにしておく
        if (selectAnima != null) selectAnima.kill();
        // Resetting moveTo to -1 after the kill keeps moveFrame from touching this finished
        // animation again.
        moveFrom = 0;
        moveTo = -1;

        //全ての画像の透明度を整える
        //メニュー選択画面
        gs_minigame[0].setOpacity(0.0f);
        gs_minigame[1].setOpacity(1.0f);

        gs_gallery[0].setOpacity(1.0f);
        gs_gallery[1].setOpacity(0.0f);

        gs_back2title[0].setOpacity(1.0f);
        gs_back2title[1].setOpacity(0.0f);

        //フェード
        gr_dim.setOpacity(1.0f);
        isDim = -1; //フェードインがかかる
        frame = 0;  //フェードフレーム
    }

    @Override
    public void paintComponent(Graphics g) {
        super.paintComponent(g);
        Graphics2D g2 = (Graphics2D) g;

        gs_bg.draw(g2);
        gs_title.draw(g2);

        // Both sprites of each pair are drawn; opacity decides which one shows, and mid-crossfade
        // both are partly visible. gr_dim is drawn last so the fade covers everything.
        for (int i = 0; i < 2; i++) {
            gs_minigame[i].draw(g2);
            gs_gallery[i].draw(g2);
            gs_back2title[i].draw(g2);
        }

        gr_dim.draw(g2);
    }

    @Override
    public void run() {
        if(isDim == 0){
            ganimaster.run();
        }
        //フェードアウト
        if (isDim == 1) {
            frame++;
            // Linear ramp: with DIM_TIME 15, frame 1 gives about 0.07 and frame 15 ends the fade
            // and changes panel.
            gr_dim.setOpacity(frame / (float) DIM_TIME);
            if (frame >= DIM_TIME) {
                gr_dim.setOpacity(1.0f);

                isDim = 0;
                frame = 0;

                parent.changePanel(nextPanel);//移動先のパネル
            }
        }
        //フェードイン
        if (isDim == -1) {
            frame++;
            gr_dim.setOpacity(1.0f - frame / (float) DIM_TIME);
            if (frame >= DIM_TIME) {
                gr_dim.setOpacity(0.0f);

                isDim = 0;
                frame = 0;
            }
        }
    }

    @Override
    public void keyPressed(KeyEvent e) {
        //フェード中は入力を受け付けない
        if(isDim != 0) return;


        int key = e.getKeyCode();

        //垂直移動
        if (key == KeyEvent.VK_UP) {
            // Adding 2 keeps the operand non-negative, since Java's % keeps the dividend's sign: 0
            // gives (0-1+2)%2 = 1. With two rows, UP and DOWN both toggle.
            vertical = (vertical - 1 + 2) % 2;
            moveFrame();
        }
        if (key == KeyEvent.VK_DOWN) {
            vertical = (vertical + 1) % 2;
            moveFrame();
        }

        //水平移動
        if (vertical == 0) {
            //0 MiniGame 1 Gallery
            if (key == KeyEvent.VK_LEFT) {
                horizontal = (horizontal - 1 + 2) % 2;
                moveFrame();
            }
            if (key == KeyEvent.VK_RIGHT) {
                horizontal = (horizontal + 1) % 2;
                moveFrame();
            }
        } else if (vertical == 1) {
            // Leaving the top row forgets its column, so coming back down always selects MiniGame;
            // moveFrame already ran with vertical 1, where horizontal is not read.
            horizontal = 0;
        }

        if (key == KeyEvent.VK_ENTER) {
            parent.playSE("decide");

            if (vertical == 0) {
                if (horizontal == 0) {
                    //MiniGame選択時の処理
                    nextPanel = PanelEnum.MiniGameMaster;
                    isDim = 1;
                }
                if (horizontal == 1) {
                    //Gallery選択時の処理
                    nextPanel = PanelEnum.Gallery;
                    isDim = 1;
                }
            } else if (vertical == 1) {
                //Title選択時の処理
                nextPanel = PanelEnum.Title;
                isDim = 1;
            }

        }
    }

    /**
     * Starts a crossfade to the item chosen by vertical and horizontal. If one is still running,
     * it is killed and its end state applied at once, so the new crossfade starts from settled
     * sprites.
     */
    private void moveFrame() {
        parent.playSE("select");
        if (moveTo != -1) {//多重クリック対策 アニメーション中に入力されてもここ回る
            selectAnima.kill();

            allSprite[moveFrom][0].setOpacity(1.0f);
            allSprite[moveFrom][1].setOpacity(0.0f);
            allSprite[moveTo][0].setOpacity(0.0f);
            allSprite[moveTo][1].setOpacity(1.0f);

            moveFrom = moveTo;
        }
        if (vertical == 0) {
            if (horizontal == 0) {
                //minigameへ
                moveTo = 0;
            } else {
                //galleryへ
                moveTo = 1;
            }
        } else if (vertical == 1) {
            //back2titleへ
            moveTo = 2;
        }

        // The animator calls this with rate over moveTime frames; at 0.5 both items are
        // half-visible. When rate equals 1.0 the move is committed and moveTo returns to -1.
        selectAnima = ganimaster.addAnima(moveTime, (rate) -> {
            allSprite[moveFrom][0].setOpacity(rate);
            allSprite[moveFrom][1].setOpacity(1.0 - rate);
            allSprite[moveTo][0].setOpacity(1.0-rate);
            allSprite[moveTo][1].setOpacity(rate);
            if (rate == 1.0) {
                moveFrom = moveTo;
                moveTo = -1;
            }
        });
    }

}
