/*
 * Runs the post-game result screen: it shows the score, then a top-21 ranking fetched over HTTP,
 * an optional sign-up flow for a nickname and twitter name, and a retry/stop choice; given a score
 * of -1 it only shows the ranking and then returns to the title panel. keyPressed and keyTyped
 * change the STATE value and reset the timer. run() ticks that timer every frame and, for the
 * current state, fades out the objects in ActiveNodes, swaps in that state's objects, fades them
 * in and then turns key input back on. getRanking, updateStat and updateRanking block the key
 * handler or giveVal that calls them, and their boolean result picks the next state. init has to
 * run before giveVal, because it creates ActiveNodes and resets the counter that routes the two
 * string values.
 */
package trap.typing.alpha.Panels;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.applet.AudioClip;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.KeyEvent;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import trap.typing.alpha.Objects.GLabel;
import trap.typing.alpha.Objects.GObject;
import trap.typing.alpha.Objects.GRect;
import trap.typing.alpha.Objects.GSprite;
import trap.typing.alpha.Objects.GTimer;

public class MiniGameResultPanel extends GamePanel{
	/**
	 * score holds the value from giveVal(int), where -1 means view-only mode; cursor is 0 for the
	 * left choice of a two-button prompt and 1 for the right one.
	 */
	int score, cursor;
	/**
	 * Frames in one half of a transition; most transitions untick twice this, one half fading out
	 * and one half fading in.
	 */
	final int DIM_TIME = 15;
	/**
	 * Set to true only when a fade reaches frame 0 and set to false as soon as Enter starts a
	 * transition, so keyPressed ignores keys while a fade is running.
	 */
	boolean canKeyListen;
	String yourNickName, yourTwitterName;
	GSprite gs_bg;
	GSprite gs_form_ask_register;
	GSprite gs_form_nickname, gs_form_twitter, gs_form_verify;
	GLabel gl_nickname, gl_twitter;
	GLabel gl_completeName, gl_completeTwitter;
	/**
	 * In each button pair, index 0 is the plain image and index 1 the highlighted one at a
	 * slightly offset position; only one of the two is visible at a time.
	 */
	GSprite[] gs_yes, gs_no;
	GSprite[] gs_retry, gs_stop;
	GLabel gl_yourScore, gl_pressEnter, gl_registerEnd;
	GLabel[] gl_ranking_name, gl_ranking_score, gl_ranking_twitter;
	GRect gr_dim;
	GTimer timer;

	ObjectMapper mapper;
	/**
	 * Rows parsed from the server's JSON array, each a map with "name", "score" and sometimes
	 * "twitter"; getRanking may also insert a local row for the player.
	 */
	ArrayList<HashMap<String, Object> > ranking;
	/**
	 * The server base address comes from the system property ranking.url, with a built-in fallback
	 * when it is unset.
	 */
	private final String URL_DOMAIN = System.getProperty("ranking.url", "http://typing-ranking.example");

	String play_games, failed_games;//player data
	GSprite gs_error_cannot_get_ranking;//ranking get failed例外
	GSprite gs_error_cannot_update_ranking;
	/* general error view */
	GSprite[] gs_error_yes, gs_error_no;


	/**
	 * Each constant selects a block in both run() (the fade and node swap) and keyPressed (which
	 * keys move to which state).
	 */
	private static enum STATE{
		VIEW_YOUR_SCORE,
		VIEW_RANKING,
		ASK_IF_REGISTER_OR_NOT,
		VIEW_NICKNAME_FORM,
		VIEW_TWITTER_FORM,
		VERIFY_REGISTER,
		REGISTER_END,
		REVIEW_RANKING,
		DIM_AND_CHANGE_PANEL,
		ERROR_CANNOT_GET_RANKING,
		ERROR_CANNOT_UPDATE_RANKING,
		ONLY_VIEW_RANKING,
		ERROR_CANNOT_VIEW_RANKING,
	}

	private STATE state, beforeState;
	private PanelEnum nextPanel;
	/**
	 * The objects that run() fades as a group; each state's swap frame clears the list and refills
	 * it, so anything missing from the list keeps whatever opacity it last had.
	 */
	ArrayList<GObject> ActiveNodes;
	/**
	 * yourrank is the player's row index in the displayed ranking, or -1 when the score does not
	 * place; giveval_iter counts calls to giveVal(String).
	 */
	int yourrank, giveval_iter;

	private void changeState(STATE newState){
		beforeState=state;
		state=newState;
	}

	private void playSE(AudioClip clip){
		clip.stop();
		clip.play();
	}

	public MiniGameResultPanel(){
		String imgroot="/trap/typing/alpha/result_img/";
		gs_bg=new GSprite(imgroot+"ranking_temp-01.png");

		gs_yes=new GSprite[2];
		gs_yes[0]=new GSprite(imgroot+"yes.png");gs_yes[0].setPos(296, 327);
		gs_yes[1]=new GSprite(imgroot+"yes_selected.png");gs_yes[1].setPos(256, 295);
		gs_no=new GSprite[2];
		gs_no[0]=new GSprite(imgroot+"no.png");gs_no[0].setPos(444, 327);
		gs_no[1]=new GSprite(imgroot+"no_selected.png");gs_no[1].setPos(396, 292);

		gs_retry=new GSprite[2];
		gs_retry[0]=new GSprite(imgroot+"retry.png");gs_retry[0].setPos(232, 527);
		gs_retry[1]=new GSprite(imgroot+"retry_selected.png");gs_retry[1].setPos(176, 495);
		gs_stop=new GSprite[2];
		gs_stop[0]=new GSprite(imgroot+"stop.png");gs_stop[0].setPos(484, 527);
		gs_stop[1]=new GSprite(imgroot+"stop_selected.png");gs_stop[1].setPos(436, 495);

		gs_error_yes=new GSprite[2];
		gs_error_yes[0]=new GSprite(imgroot+"yes.png");gs_error_yes[0].setPos(276, 377);
		gs_error_yes[1]=new GSprite(imgroot+"yes_selected.png");gs_error_yes[1].setPos(236, 345);
		gs_error_no=new GSprite[2];
		gs_error_no[0]=new GSprite(imgroot+"no.png");gs_error_no[0].setPos(464, 377);
		gs_error_no[1]=new GSprite(imgroot+"no_selected.png");gs_error_no[1].setPos(416, 345);

		gl_yourScore=new GLabel("Your Score: ", 0, 0, WIDTH, HEIGHT, Color.white);
		gl_pressEnter=new GLabel("Press Enter to Continue", 0, 400, WIDTH, 200, Color.white);
		yourNickName="";
		yourTwitterName="";
		gl_registerEnd=new GLabel("Register Complete!", 0, 0, WIDTH, HEIGHT, Color.white);

		gs_form_ask_register=new GSprite(imgroot+"sign_up_ornot.png");
		gs_form_ask_register.setPos(181, 181);

		imgroot="/trap/typing/alpha/result_add_img/";
		gs_form_verify=new GSprite(imgroot+"name_ornot.png");
		gs_form_verify.setPos(181, 181);


		gs_form_nickname=new GSprite(imgroot+"sign_up_nickname.png");
		gs_form_twitter=new GSprite(imgroot+"sign_up_twitter.png");
		// Both form sprites share one position because only one of them is visible in any state.
		GObject.setPosAll(81, 56, gs_form_nickname, gs_form_twitter);

		gl_nickname=new GLabel("", 0, 235, WIDTH, 200, Color.black);
		gl_twitter=new GLabel("", 0, 235, WIDTH, 200, Color.black);

		gl_completeName=new GLabel("", 0, 180, WIDTH, 200, Color.yellow);
		gl_completeTwitter=new GLabel("", 0, 200, WIDTH, 200, Color.yellow);//高さ差は20pt

		// 21 slots: rank 0 gets a large top row, ranks 1 and 2 get medium rows, and ranks 3 to 20
		// fill a grid of three columns with six rows each.
		final int rs=21;//ranking size
		gl_ranking_name=new GLabel[rs];
		gl_ranking_score=new GLabel[rs];
		gl_ranking_twitter=new GLabel[rs];
		for(int i=0;i<rs;i++){
			gl_ranking_name[i]=new GLabel("", 0, 0, 0, 0);
			gl_ranking_name[i].setOutline(Color.black);
			gl_ranking_score[i]=new GLabel("", 0, 0, 0, 0);
			gl_ranking_score[i].setOutline(Color.black);
			gl_ranking_twitter[i]=new GLabel("", 0, 0, 0, 0);
			gl_ranking_twitter[i].setOutline(Color.black);

			if(i==0){
				gl_ranking_name[i].setBounds(282, 130, 236, 25);
				gl_ranking_name[i].setFontSize(20, MP);
				gl_ranking_twitter[i].setBounds(282, 155, 236, 25);
				gl_ranking_twitter[i].setFontSize(20, MP);
				gl_ranking_score[i].setBounds(560, 130, 83, 50);
				gl_ranking_score[i].setFontSize(40, MP);
			}else if(i<3){
				gl_ranking_name[i].setBounds(282, 140+50*i, 236, 25);
				gl_ranking_name[i].setFontSize(20, MP);
				gl_ranking_twitter[i].setBounds(282, 165+50*i, 236, 25);
				gl_ranking_twitter[i].setFontSize(20, MP);
				gl_ranking_score[i].setBounds(540, 140+50*i, 59, 50);
				gl_ranking_score[i].setFontSize(40, MP);
			}else{
				// (i-3)/6 picks the column and (i-3)%6 the row; for example, i=20 gives column 2
				// and row 5, which puts the name at x=560, y=455.
				gl_ranking_name[i].setBounds(100+230*((i-3)/6), 305+30*((i-3)%6), 121, 15);
				gl_ranking_name[i].setFontSize(12, MP);
				gl_ranking_twitter[i].setBounds(100+230*((i-3)/6), 320+30*((i-3)%6), 121, 15);
				gl_ranking_twitter[i].setFontSize(12, MP);
				gl_ranking_score[i].setBounds(236+230*((i-3)/6), 310+30*((i-3)%6), 32, 30);
				gl_ranking_score[i].setFontSize(15, MP);
			}
		}

		gr_dim=new GRect(0, 0, WIDTH, HEIGHT, Color.black);




		imgroot="/trap/typing/alpha/result_add2_img/";
		gs_error_cannot_get_ranking=new GSprite(imgroot+"connection1.png");
		gs_error_cannot_update_ranking=new GSprite(imgroot+"connection2.png");
		GObject.setPosAll(141, 141, gs_error_cannot_get_ranking, gs_error_cannot_update_ranking);

		mapper=new ObjectMapper();
		timer=new GTimer(1.0);
	}

	/**
	 * Fetches the top list, merges the player's score into it for display, fills the 21 label
	 * slots and hides them at opacity 0 for run() to fade in. For a real score it then posts play
	 * statistics and returns that call's result; it returns false if the fetch or the parse fails.
	 */
	private boolean getRanking(){

		ranking = new ArrayList<HashMap<String, Object>>();
		boolean result = true;
		HttpURLConnection connection = null;

		try{
			URL url = new URL(URL_DOMAIN + "/top21");
			connection = (HttpURLConnection)url.openConnection();
			connection.setRequestMethod("GET");

			connection.connect();

			InputStreamReader isr = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8);
			BufferedReader reader = new BufferedReader(isr);

			// The whole JSON array is expected on the first line of the response body.
			String json = reader.readLine();
			isr.close();

			ranking = mapper.readValue(json, ArrayList.class);

		}catch(Exception err){
			err.printStackTrace();
			result = false;

		}finally{
			if(connection != null){
				connection.disconnect();
			}
		}

		// On failure the labels keep their earlier text, so an error screen never shows
		// half-filled rows.
		if(result==false) return false;
		// Clears every slot first so that rows left over from an earlier, longer list do not stay
		// visible.
		for(int i = 0; i < 21; i++){
			gl_ranking_name[i].setText("");
			gl_ranking_twitter[i].setText("");
			gl_ranking_score[i].setText("");
		}

		int existedUsers=ranking.size();

		yourrank=-1;
		//自分がランクイン？
		for(int i = 0; i < existedUsers; i++){
			HashMap<String, Object> user = ranking.get(i);
			int user_score = (int)user.get("score");
			if(score > user_score){
				yourrank=i;

				HashMap<String, Object> player=new HashMap<String, Object>();
				player.put("score", score);
				player.put("name", "*** YOU!! ***");
				ranking.add(i, player);
				existedUsers++;
				// A full list of 21 becomes 22 after the insert; capping the count at 21 leaves
				// the last entry unshown.
				if(existedUsers==22) existedUsers=21;
				break;
			}
		}
		// When the score beats no one, the player is appended only if a slot is free and the score
		// is positive; otherwise yourrank stays -1, and the callers take that as the cue to skip
		// the sign-up prompt.
		if(yourrank==-1 && existedUsers<21 && score>0){//空きのある末尾に追加するとき
			yourrank=existedUsers;
			HashMap<String, Object> player=new HashMap<String, Object>();
			player.put("score", score);
			player.put("name", "*** YOU!! ***");
			ranking.add(player);
			existedUsers++;
		}

		for(int rank = 0; rank < existedUsers; rank++){
			//set name twitter score
			gl_ranking_name[rank].setText((String)ranking.get(rank).get("name"));
			// The inserted player row has no "twitter" key, so this produces "@null", which the
			// next check blanks, as it does an empty name.
			gl_ranking_twitter[rank].setText("@"+(String)ranking.get(rank).get("twitter"));
			if(gl_ranking_twitter[rank].getText().equals("@null") || gl_ranking_twitter[rank].getText().equals("@")){
				gl_ranking_twitter[rank].setText("");
			}
			gl_ranking_score[rank].setText(((Integer)ranking.get(rank).get("score")).toString());
			//set color
			if(rank<3){
				gl_ranking_name[rank].setColor(Color.yellow);
				gl_ranking_twitter[rank].setColor(Color.yellow);
				gl_ranking_score[rank].setColor(Color.yellow);
			}else{
				gl_ranking_name[rank].setColor(Color.white);
				gl_ranking_twitter[rank].setColor(Color.white);
				gl_ranking_score[rank].setColor(Color.white);
			}

			if(rank==yourrank){
				gl_ranking_name[rank].setColor(Color.red);
				gl_ranking_twitter[rank].setColor(Color.red);
				gl_ranking_score[rank].setColor(Color.red);
			}
		}

		GObject.setOpacityAll(0f, gl_ranking_name);
		GObject.setOpacityAll(0f, gl_ranking_twitter);
		GObject.setOpacityAll(0f, gl_ranking_score);

		// View-only mode skips the statistics upload.
		if(score==-1) return true;
		//!!!!ランキング取得>>統計情報アップデート
		return updateStat();
	}

	/**
	 * Registers the player's score with the server and redraws all 21 slots from the ranking the
	 * server sends back. It returns false if the hash, the request or the JSON parse fails, and in
	 * that case the labels are left unchanged.
	 */
	private boolean updateRanking(){

		boolean result = true;
		HttpURLConnection connection = null;


		String completeName;
		if(yourTwitterName.equals("")) completeName=yourNickName;
		else completeName=yourNickName+"@"+yourTwitterName;

		/****sha1を生成****/
		String forHash=yourNickName+score;
		String retjson = "";
        try {
            MessageDigest md = MessageDigest.getInstance("SHA");//SHA-1
            md.update(forHash.getBytes());
            byte[] bytes = md.digest();

            // Each byte becomes two lowercase hex digits, so the 20-byte SHA-1 digest turns into a
            // 40-character string.
            StringBuilder sb = new StringBuilder();
            for(byte b : bytes) {
                String hex = String.format("%02x", b);
                sb.append(hex);
            }
            String sha_hash = sb.toString();

			URL url = new URL(URL_DOMAIN+"/update");
			connection = (HttpURLConnection)url.openConnection();
			connection.setRequestMethod("POST");

			connection.setDoOutput(true);
			// The values are sent as a form-style body of the form key=value&key=value; play_games
			// and failed_games are the strings given earlier through giveVal(String).
			String params="name="+yourNickName
					+"&twitter="+yourTwitterName
					+"&hash="+sha_hash
					+"&score="+score
					+"&play_games="+play_games
					+"&failed_games="+failed_games;
			// The body is written before connect() and before the input stream is read.
			PrintStream ps = new PrintStream(connection.getOutputStream());
			ps.print(params);
			ps.close();

			connection.connect();

			InputStreamReader isr = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8);
			BufferedReader reader = new BufferedReader(isr);

			retjson = reader.readLine();

			ranking = mapper.readValue(retjson, ArrayList.class);
			isr.close();

		}catch(Exception err){
			err.printStackTrace();
			result = false;

		}finally{
			if(connection != null){
				connection.disconnect();
			}
		}
		if(result==false) return false;
		for(int i = 0; i < 21; i++){
			gl_ranking_name[i].setText("");
			gl_ranking_twitter[i].setText("");
			gl_ranking_score[i].setText("");
		}
		// Shows at most 21 rows, even if the server returns more.
		for(int i=0; i < Math.min(21,ranking.size()); i++){
			String rank_name=(String)ranking.get(i).get("name");
			String rank_twit=(String)ranking.get(i).get("twitter");
			int rank_score=(int)ranking.get(i).get("score");

			gl_ranking_name[i].setText(rank_name);
			gl_ranking_twitter[i].setText("@"+rank_twit);
			if(gl_ranking_twitter[i].getText().equals("@null") || gl_ranking_twitter[i].getText().equals("@")){
				gl_ranking_twitter[i].setText("");
			}
			gl_ranking_score[i].setText(((Integer)rank_score).toString());

			if(i<3){
				gl_ranking_name[i].setColor(Color.yellow);
				gl_ranking_twitter[i].setColor(Color.yellow);
				gl_ranking_score[i].setColor(Color.yellow);
			}else{
				gl_ranking_name[i].setColor(Color.white);
				gl_ranking_twitter[i].setColor(Color.white);
				gl_ranking_score[i].setColor(Color.white);
			}

			//自分！？
			if( (rank_twit!=null && !rank_twit.equals("") && rank_twit.equals(yourTwitterName))
					|| (rank_name.equals(yourNickName) && (rank_twit==null||rank_twit.equals("")) && yourTwitterName.equals("")) ){
				gl_ranking_name[i].setColor(Color.red);
				gl_ranking_twitter[i].setColor(Color.red);
				gl_ranking_score[i].setColor(Color.red);
			}
		}

		return true;
	}

	/**
	 * Posts the play_games and failed_games strings and reads one line of the response without
	 * using it; returns true only if the whole exchange completes without an exception.
	 */
	private boolean updateStat(){
		boolean result = true;
		HttpURLConnection connection = null;

		String retjson = "";
        try {
			URL url = new URL(URL_DOMAIN+"/stat_up");
			connection = (HttpURLConnection)url.openConnection();
			connection.setRequestMethod("POST");

			connection.setDoOutput(true);
			String params="play_games="+play_games
					+"&failed_games="+failed_games;
			PrintStream ps = new PrintStream(connection.getOutputStream());
			ps.print(params);
			ps.close();

			connection.connect();

			InputStreamReader isr = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8);
			BufferedReader reader = new BufferedReader(isr);

			retjson = reader.readLine();

			isr.close();

		}catch(Exception err){
			err.printStackTrace();
			result = false;

		}finally{
			if(connection != null){
				connection.disconnect();
			}
		}
		if(result==false){
			return false;
		}
		return true;
	}





	@Override
	public void init() {
		GObject.setOpacityAll(0f, gs_bg);
		GObject.setOpacityAll(0f, gs_yes);
		GObject.setOpacityAll(0f, gs_no);
		GObject.setOpacityAll(0f, gs_error_yes);
		GObject.setOpacityAll(0f, gs_error_no);

		GObject.setOpacityAll(0f, gs_retry);
		GObject.setOpacityAll(0f, gs_stop);

		GObject.setOpacityAll(0f, gs_form_ask_register, gs_form_nickname, gs_form_twitter, gs_form_verify, gl_nickname, gl_twitter, gl_completeName, gl_completeTwitter, gs_error_cannot_get_ranking, gs_error_cannot_update_ranking);
		gl_registerEnd.setOpacity(0f);

		// Visibility is only a base setting here; what actually shows on screen is controlled
		// through opacity.
		GObject.setVisibleAll(true, gs_bg);
		GObject.setVisibleAll(true, gs_yes);
		GObject.setVisibleAll(true, gs_no);
		GObject.setVisibleAll(true, gs_retry);
		GObject.setVisibleAll(true, gs_stop);

		changeState(STATE.VIEW_YOUR_SCORE);
		cursor=0;
		yourNickName="";
		yourTwitterName="";
		gl_nickname.setText("");
		gl_twitter.setText("");

		this.timer.reset();
		this.timer.untick(DIM_TIME);
		canKeyListen = false;
		GObject.setOpacityAll(1f, gl_pressEnter, gl_yourScore);
		ActiveNodes=new ArrayList<GObject>();
		ActiveNodes.add(gl_pressEnter);
		ActiveNodes.add(gl_yourScore);
		changeState(STATE.VIEW_YOUR_SCORE);
		// Resetting this counter lets the next two giveVal(String) calls fill play_games and
		// failed_games again.
		giveval_iter=0;
	}

	@Override
	public void giveVal(int score) {
			this.score=score;
			if(score==-1){
				// Removes the black overlay right away, because view-only mode has no score screen
				// on which to fade it out.
				gr_dim.setOpacity(0f);
				setActiveNodesOpacity(0.);
				ActiveNodes.clear();
				if(getRanking()){
					this.timer.reset();
					this.timer.untick(DIM_TIME*2);
					changeState(STATE.ONLY_VIEW_RANKING);
				}else{
					this.timer.reset();
					this.timer.untick(DIM_TIME*2);
					changeState(STATE.ERROR_CANNOT_VIEW_RANKING);
				}
			}else{
				gl_yourScore.setText("Your Score: "+this.score);
			}
	}

	@Override
	public void giveVal(String games) {
			if(giveval_iter==0){
				play_games=games;
				giveval_iter++;
			}else if(giveval_iter==1){
				failed_games=games;
				giveval_iter++;
			}
	}

	private void setActiveNodesOpacity(double opacity){
		for(GObject go : ActiveNodes){
			go.setOpacity(opacity);
		}
	}

	/**
	 * The list is a fixed-size view backed by the array, which addAll then copies into
	 * ActiveNodes.
	 */
	private List<GObject> toList(GObject[] ln){
		return Arrays.asList(ln);
	}




	@Override
	public void run() {
		this.timer.tick();
		int frame=this.timer.getFrame();

		switch(state){
		case VIEW_YOUR_SCORE:
			// After init's untick of 15 frames, the black overlay's opacity goes from -frame/15
			// down to 0, so it is fully opaque at frame -15 and gone at frame 0.
			if(frame<0) gr_dim.setOpacity(-(float)frame/DIM_TIME);
			else if(frame==0){
				gr_dim.setOpacity(0f);
				canKeyListen=true;
			}
			break;

		case VIEW_RANKING:
			// The fade-out runs during frames -30 to -16 with opacity -(frame+15)/15; for example,
			// frame -30 gives 1.0, frame -20 gives 0.33 and frame -16 gives 0.07.
			if(frame<-DIM_TIME){//溶暗
				setActiveNodesOpacity( -(float) (frame+DIM_TIME) / DIM_TIME);
			}else if(frame==-DIM_TIME){
				setActiveNodesOpacity(0.0);
				ActiveNodes.clear();
				ActiveNodes.add(gs_bg);
				ActiveNodes.addAll(toList(gl_ranking_name));
				ActiveNodes.addAll(toList(gl_ranking_twitter));
				ActiveNodes.addAll(toList(gl_ranking_score));
			}else if(frame<0){//溶明
				setActiveNodesOpacity(1 + (float) frame / DIM_TIME);
			}else if(frame==0){
				setActiveNodesOpacity(1.0);
				canKeyListen=true;
			}
			break;

		case ASK_IF_REGISTER_OR_NOT:
			if(frame<-DIM_TIME){//溶暗
				setActiveNodesOpacity( -(float) (frame+DIM_TIME) / DIM_TIME);
			}else if(frame==-DIM_TIME){
				setActiveNodesOpacity(0.0);
				ActiveNodes.clear();
				ActiveNodes.add(gs_form_ask_register);
				ActiveNodes.addAll(toList(gs_yes));
				ActiveNodes.addAll(toList(gs_no));

				// Resets the prompt so that "yes" is highlighted, matching cursor=0.
				GObject.setVisibleAll(false, gs_yes[0], gs_no[1]);
				GObject.setVisibleAll(true, gs_yes[1], gs_no[0]);
				cursor=0;
			}else if(frame<0){//溶明
				setActiveNodesOpacity(1 + (float) frame / DIM_TIME);
			}else if(frame==0){
				setActiveNodesOpacity(1.0);
				canKeyListen=true;
			}
			break;

		case VIEW_NICKNAME_FORM:
			if(frame<-DIM_TIME){//溶暗
				setActiveNodesOpacity( -(float) (frame+DIM_TIME) / DIM_TIME);
			}else if(frame==-DIM_TIME){
				setActiveNodesOpacity(0.0);
				ActiveNodes.clear();
				ActiveNodes.add(gs_form_nickname);
				ActiveNodes.add(gl_nickname);
			}else if(frame<0){//溶明
				setActiveNodesOpacity(1 + (float) frame / DIM_TIME);
			}else if(frame==0){
				setActiveNodesOpacity(1.0);
				canKeyListen=true;
			}
			break;

		case VIEW_TWITTER_FORM:
			if(frame<-DIM_TIME){//溶暗
				setActiveNodesOpacity( -(float) (frame+DIM_TIME) / DIM_TIME);
			}else if(frame==-DIM_TIME){
				setActiveNodesOpacity(0.0);
				ActiveNodes.clear();
				ActiveNodes.add(gs_form_twitter);
				ActiveNodes.add(gl_twitter);
			}else if(frame<0){//溶明
				setActiveNodesOpacity(1 + (float) frame / DIM_TIME);
			}else if(frame==0){
				setActiveNodesOpacity(1.0);
				canKeyListen=true;
			}
			break;


		case VERIFY_REGISTER:
			if(frame<-DIM_TIME){//溶暗
				setActiveNodesOpacity( -(float) (frame+DIM_TIME) / DIM_TIME);
			}else if(frame==-DIM_TIME){
				setActiveNodesOpacity(0.0);
				ActiveNodes.clear();
				ActiveNodes.add(gs_form_verify);
				ActiveNodes.add(gl_completeName);
				ActiveNodes.add(gl_completeTwitter);
				ActiveNodes.addAll(toList(gs_yes));
				ActiveNodes.addAll(toList(gs_no));
				GObject.setVisibleAll(false, gs_yes[0], gs_no[1]);
				GObject.setVisibleAll(true, gs_yes[1], gs_no[0]);
				cursor=0;
			}else if(frame<0){//溶明
				setActiveNodesOpacity(1 + (float) frame / DIM_TIME);
			}else if(frame==0){
				setActiveNodesOpacity(1.0);
				canKeyListen=true;
			}
			break;

		case REGISTER_END:
			if(frame<-DIM_TIME){//溶暗
				setActiveNodesOpacity( -(float) (frame+DIM_TIME) / DIM_TIME);
			}else if(frame==-DIM_TIME){
				setActiveNodesOpacity(0.0);
				ActiveNodes.clear();
				ActiveNodes.add(gl_registerEnd);
			}else if(frame<0){//溶明
				setActiveNodesOpacity(1 + (float) frame / DIM_TIME);
			}else if(frame==0){
				setActiveNodesOpacity(1.0);
				canKeyListen=true;
			}
			break;

		case REVIEW_RANKING:
			if(frame<-DIM_TIME){//溶暗
				setActiveNodesOpacity( -(float) (frame+DIM_TIME) / DIM_TIME);
			}else if(frame==-DIM_TIME){
				setActiveNodesOpacity(0.0);
				ActiveNodes.clear();
				ActiveNodes.add(gs_bg);
				ActiveNodes.addAll(toList(gl_ranking_name));
				ActiveNodes.addAll(toList(gl_ranking_twitter));
				ActiveNodes.addAll(toList(gl_ranking_score));
				ActiveNodes.addAll(toList(gs_retry));
				ActiveNodes.addAll(toList(gs_stop));
				// Resets the prompt so that "retry" is highlighted; this state also follows a
				// refused sign-up and follows registration.
				GObject.setVisibleAll(false, gs_retry[0], gs_stop[1]);
				GObject.setVisibleAll(true, gs_retry[1], gs_stop[0]);
				cursor=0;
			}else if(frame<0){//溶明
				setActiveNodesOpacity(1 + (float) frame / DIM_TIME);
			}else if(frame==0){
				setActiveNodesOpacity(1.0);
				canKeyListen=true;
			}
			break;

		// The black overlay fades over the whole screen; for example, when entered from
		// REVIEW_RANKING with a 15-frame untick, its opacity goes from 0 at frame -15 to 1 at
		// frame 0, and then the parent switches panels.
		case DIM_AND_CHANGE_PANEL:
			if(frame<0){
				gr_dim.setOpacity(1f + (float)frame/DIM_TIME);
			}else if(frame==0){
				gr_dim.setOpacity(1f);
				setActiveNodesOpacity(0.);
				ActiveNodes.clear();
				parent.changePanel(nextPanel);
			}
			break;

		case ERROR_CANNOT_GET_RANKING:
			if(frame<-DIM_TIME){//溶暗
				setActiveNodesOpacity( -(float) (frame+DIM_TIME) / DIM_TIME);
			}else if(frame==-DIM_TIME){
				setActiveNodesOpacity(0.0);
				ActiveNodes.clear();
				ActiveNodes.add(gs_error_cannot_get_ranking);
				ActiveNodes.addAll(toList(gs_error_yes));
				ActiveNodes.addAll(toList(gs_error_no));
				GObject.setVisibleAll(false, gs_error_yes[0], gs_error_no[1]);
				GObject.setVisibleAll(true, gs_error_yes[1], gs_error_no[0]);
				cursor=0;
			}else if(frame<0){//溶明
				setActiveNodesOpacity(1 + (float) frame / DIM_TIME);
			}else if(frame==0){
				setActiveNodesOpacity(1.0);
				canKeyListen=true;
			}
			break;

		case ERROR_CANNOT_UPDATE_RANKING:
			if(frame<-DIM_TIME){//溶暗
				setActiveNodesOpacity( -(float) (frame+DIM_TIME) / DIM_TIME);
			}else if(frame==-DIM_TIME){
				setActiveNodesOpacity(0.0);
				ActiveNodes.clear();
				ActiveNodes.add(gs_error_cannot_update_ranking);
				ActiveNodes.addAll(toList(gs_error_yes));
				ActiveNodes.addAll(toList(gs_error_no));
				GObject.setVisibleAll(false, gs_error_yes[0], gs_error_no[1]);
				GObject.setVisibleAll(true, gs_error_yes[1], gs_error_no[0]);
				cursor=0;
			}else if(frame<0){//溶明
				setActiveNodesOpacity(1 + (float) frame / DIM_TIME);
			}else if(frame==0){
				setActiveNodesOpacity(1.0);
				canKeyListen=true;
			}
			break;

		case ONLY_VIEW_RANKING:
			if(frame<-DIM_TIME){//溶暗
				setActiveNodesOpacity( -(float) (frame+DIM_TIME) / DIM_TIME);
			}else if(frame==-DIM_TIME){
				setActiveNodesOpacity(0.0);
				ActiveNodes.clear();
				ActiveNodes.add(gs_bg);
				ActiveNodes.addAll(toList(gl_ranking_name));
				ActiveNodes.addAll(toList(gl_ranking_twitter));
				ActiveNodes.addAll(toList(gl_ranking_score));
			}else if(frame<0){//溶明
				setActiveNodesOpacity(1 + (float) frame / DIM_TIME);
			}else if(frame==0){
				setActiveNodesOpacity(1.0);
				canKeyListen=true;
			}
			break;

		case ERROR_CANNOT_VIEW_RANKING:
			if(frame<-DIM_TIME){//溶暗
				setActiveNodesOpacity( -(float) (frame+DIM_TIME) / DIM_TIME);
			}else if(frame==-DIM_TIME){
				setActiveNodesOpacity(0.0);
				ActiveNodes.clear();
				// View-only mode reuses the image for a failed fetch, but its key handling leads
				// back to the title panel instead of the result flow.
				ActiveNodes.add(gs_error_cannot_get_ranking);
				ActiveNodes.addAll(toList(gs_error_yes));
				ActiveNodes.addAll(toList(gs_error_no));
				GObject.setVisibleAll(false, gs_error_yes[0], gs_error_no[1]);
				GObject.setVisibleAll(true, gs_error_yes[1], gs_error_no[0]);
				cursor=0;
			}else if(frame<0){//溶明
				setActiveNodesOpacity(1 + (float) frame / DIM_TIME);
			}else if(frame==0){
				setActiveNodesOpacity(1.0);
				canKeyListen=true;
			}
			break;

		}
	}


	@Override
	public void keyPressed(KeyEvent e) {
		if(canKeyListen==false) return;
		int key=e.getKeyCode();


		switch(state){
		case VIEW_YOUR_SCORE:
			if(key==KeyEvent.VK_ENTER){

				canKeyListen=false;

				// The fetch runs on this call, so the screen waits until it returns; when the
				// player did not place (yourrank -1), the flow skips the sign-up prompt and goes
				// straight to the ranking with retry/stop.
				if(getRanking()){
					this.timer.reset();
					this.timer.untick(DIM_TIME*2);
					if(yourrank==-1) changeState(STATE.REVIEW_RANKING);
					else changeState(STATE.VIEW_RANKING);
				}else{
					this.timer.reset();
					this.timer.untick(DIM_TIME*2);
					changeState(STATE.ERROR_CANNOT_GET_RANKING);
				}
			}
			break;

		case VIEW_RANKING:
			if(key==KeyEvent.VK_ENTER){

				canKeyListen = false;
				this.timer.reset();
				this.timer.untick(DIM_TIME*2);
				changeState(STATE.ASK_IF_REGISTER_OR_NOT);
			}
			break;

		case ASK_IF_REGISTER_OR_NOT://yes or no
			if(key==KeyEvent.VK_LEFT || key==KeyEvent.VK_RIGHT){
				// The cursor flips between 0 and 1. The new choice shows its highlighted image
				// (index 1) and the other choice shows its plain image (index 0); for example,
				// moving to cursor=1 shows gs_no[1] and gs_yes[0].
				cursor=(cursor+1)%2;//cursor=0->yes, cursor=1->no;
				parent.playSE("select");

				GObject.setVisibleAll(true, gs_yes[1-cursor], gs_no[cursor]);
				GObject.setVisibleAll(false, gs_yes[cursor], gs_no[1-cursor]);
			}

			if(key==KeyEvent.VK_ENTER){
				parent.playSE("decide");

				canKeyListen=false;

				this.timer.reset();
				this.timer.untick(DIM_TIME*2);
				if(cursor==0){
				changeState(STATE.VIEW_NICKNAME_FORM);
				}else{
					changeState(STATE.REVIEW_RANKING);
				}
			}
			break;

		case VIEW_NICKNAME_FORM:
			// Deleting is handled here and adding characters in keyTyped, because backspace
			// produces no character that the filter in keyTyped would accept.
			if(key==KeyEvent.VK_BACK_SPACE){
				if(yourNickName.length()>0){
					yourNickName=yourNickName.substring(0, yourNickName.length()-1);
					gl_nickname.setText(yourNickName);
				}
			}else if(key==KeyEvent.VK_ENTER){
				parent.playSE("decide");

				canKeyListen = false;
				this.timer.reset();
				this.timer.untick(DIM_TIME*2);
				// An empty nickname returns to the yes/no sign-up question instead of moving on to
				// the twitter form; the inner break just leaves the switch early.
				if(yourNickName.equals("")){
					changeState(STATE.ASK_IF_REGISTER_OR_NOT);
					break;
				}else{
					changeState(STATE.VIEW_TWITTER_FORM);
				}

			}
			break;

		case VIEW_TWITTER_FORM:
			if(key==KeyEvent.VK_BACK_SPACE){
				if(yourTwitterName.length()>0){
					yourTwitterName=yourTwitterName.substring(0, yourTwitterName.length()-1);
					gl_twitter.setText(yourTwitterName);
				}
			}else if(key==KeyEvent.VK_ENTER){
				parent.playSE("decide");

				// Fills the confirmation labels before the transition, so they are ready when
				// VERIFY_REGISTER swaps them in.
				gl_completeName.setText(yourNickName);
				if(yourTwitterName.equals("")){
					gl_completeTwitter.setText("");
				}else{
					gl_completeTwitter.setText("@"+yourTwitterName);
				}
				canKeyListen = false;
				this.timer.reset();
				this.timer.untick(DIM_TIME*2);
				changeState(STATE.VERIFY_REGISTER);
			}
			break;

		case VERIFY_REGISTER://yes or no
			if(key==KeyEvent.VK_LEFT || key==KeyEvent.VK_RIGHT){
				cursor=(cursor+1)%2;//cursor=0->yes, cursor=1->no;
				parent.playSE("select");

				GObject.setVisibleAll(true, gs_yes[1-cursor], gs_no[cursor]);
				GObject.setVisibleAll(false, gs_yes[cursor], gs_no[1-cursor]);
			}

			if(key==KeyEvent.VK_ENTER){
				parent.playSE("decide");

				canKeyListen=false;
				if(cursor==0){//登録する場合
					if(updateRanking()){
						this.timer.reset();
						this.timer.untick(DIM_TIME*2);
						changeState(STATE.REGISTER_END);
					}else{
						this.timer.reset();
						this.timer.untick(DIM_TIME*2);
						changeState(STATE.ERROR_CANNOT_UPDATE_RANKING);
					}
				}else{//登録をやめ再びフォーム画面へ
					this.timer.reset();
					this.timer.untick(DIM_TIME*2);
					changeState(STATE.VIEW_NICKNAME_FORM);
				}
			}
			break;

		case REGISTER_END:

			if(key==KeyEvent.VK_ENTER){

				canKeyListen = false;
				this.timer.reset();
				this.timer.untick(DIM_TIME*2);
				changeState(STATE.REVIEW_RANKING);
			}
			break;

		case REVIEW_RANKING://retry or stop
			if(key==KeyEvent.VK_LEFT || key==KeyEvent.VK_RIGHT){
				cursor=(cursor+1)%2;//cursor=0->retry, cursor=1->stop;
				parent.playSE("select");

				GObject.setVisibleAll(true, gs_retry[1-cursor], gs_stop[cursor]);
				GObject.setVisibleAll(false, gs_retry[cursor], gs_stop[1-cursor]);
			}

			if(key==KeyEvent.VK_ENTER){
				parent.playSE("decide");

				canKeyListen=false;
				this.timer.reset();
				// Only one fade phase is used here, because DIM_AND_CHANGE_PANEL covers the screen
				// with the black overlay instead of swapping nodes.
				this.timer.untick(DIM_TIME);
				if(cursor==0){
					// Retry goes back to the MiniGameMaster panel and stop goes to the Staff
					// panel.
					nextPanel=PanelEnum.MiniGameMaster;
				}else{
					nextPanel=PanelEnum.Staff;
				}
				changeState(STATE.DIM_AND_CHANGE_PANEL);
			}
			break;

		case ERROR_CANNOT_GET_RANKING:
			if(key==KeyEvent.VK_LEFT || key==KeyEvent.VK_RIGHT){
				cursor=(cursor+1)%2;//cursor=0->yes, cursor=1->no;
				parent.playSE("select");

				GObject.setVisibleAll(true, gs_error_yes[1-cursor], gs_error_no[cursor]);
				GObject.setVisibleAll(false, gs_error_yes[cursor], gs_error_no[1-cursor]);
			}

			if(key==KeyEvent.VK_ENTER){
				parent.playSE("decide");

				canKeyListen=false;

				// "Yes" retries the fetch, and a further failure re-enters the same error state;
				// "no" moves on to the retry/stop screen without a ranking.
				if(cursor==0){
					if(getRanking()){
						this.timer.reset();
						this.timer.untick(DIM_TIME*2);
						if(yourrank==-1) changeState(STATE.REVIEW_RANKING);
						else changeState(STATE.VIEW_RANKING);
					}else{
						this.timer.reset();
						this.timer.untick(DIM_TIME*2);
						changeState(STATE.ERROR_CANNOT_GET_RANKING);
					}
				}else{
					this.timer.reset();
					this.timer.untick(DIM_TIME*2);
					changeState(STATE.REVIEW_RANKING);
				}
			}
			break;

		case ERROR_CANNOT_UPDATE_RANKING:
			if(key==KeyEvent.VK_LEFT || key==KeyEvent.VK_RIGHT){
				cursor=(cursor+1)%2;//cursor=0->yes, cursor=1->no;
				parent.playSE("select");

				GObject.setVisibleAll(true, gs_error_yes[1-cursor], gs_error_no[cursor]);
				GObject.setVisibleAll(false, gs_error_yes[cursor], gs_error_no[1-cursor]);
			}

			if(key==KeyEvent.VK_ENTER){
				parent.playSE("decide");

				canKeyListen=false;
				// "Yes" resends the same name and twitter values; "no" gives up registration and
				// goes to the retry/stop screen.
				if(cursor==0){
					if(updateRanking()){
						this.timer.reset();
						this.timer.untick(DIM_TIME*2);
						changeState(STATE.REGISTER_END);
					}else{
						this.timer.reset();
						this.timer.untick(DIM_TIME*2);
						changeState(STATE.ERROR_CANNOT_UPDATE_RANKING);
					}
				}else{
					this.timer.reset();
					this.timer.untick(DIM_TIME*2);
					changeState(STATE.REVIEW_RANKING);
				}
			}
			break;


		case ONLY_VIEW_RANKING:

			if(key==KeyEvent.VK_ENTER){

				canKeyListen = false;
				this.timer.reset();
				this.timer.untick(DIM_TIME*2);
				// Leaving view-only mode always leads to the Title panel.
				nextPanel = PanelEnum.Title;
				changeState(STATE.DIM_AND_CHANGE_PANEL);
			}
			break;

		case ERROR_CANNOT_VIEW_RANKING:
			if(key==KeyEvent.VK_LEFT || key==KeyEvent.VK_RIGHT){
				cursor=(cursor+1)%2;//cursor=0->yes, cursor=1->no;
				parent.playSE("select");

				GObject.setVisibleAll(true, gs_error_yes[1-cursor], gs_error_no[cursor]);
				GObject.setVisibleAll(false, gs_error_yes[cursor], gs_error_no[1-cursor]);
			}

			if(key==KeyEvent.VK_ENTER){
				parent.playSE("decide");

				canKeyListen=false;

				if(cursor==0){
					if(getRanking()){
						this.timer.reset();
						this.timer.untick(DIM_TIME*2);
						changeState(STATE.ONLY_VIEW_RANKING);
					}else{
						this.timer.reset();
						this.timer.untick(DIM_TIME*2);
						changeState(STATE.ERROR_CANNOT_VIEW_RANKING);
					}
				}else{
					this.timer.reset();
					this.timer.untick(DIM_TIME*2);
					nextPanel = PanelEnum.Title;
					changeState(STATE.DIM_AND_CHANGE_PANEL);
				}
			}
			break;

		}

	}

	@Override
	public void keyTyped(KeyEvent e) {
		if(state==STATE.VIEW_NICKNAME_FORM){
			if(yourNickName.length()>=15) return;
			char c=e.getKeyChar();
			if(!(('A'<=c && c<='Z')||('a'<=c && c<='z')||('0'<=c && c<='9')||c=='_')) return;
			yourNickName=yourNickName+c;
			gl_nickname.setText(yourNickName);
		}else if(state==STATE.VIEW_TWITTER_FORM){
			if(yourTwitterName.length()>=15) return;
			char c=e.getKeyChar();
			if(!(('A'<=c && c<='Z')||('a'<=c && c<='z')||('0'<=c && c<='9')||c=='_')) return;
			yourTwitterName=yourTwitterName+c;
			gl_twitter.setText(yourTwitterName);
		}
	}


	@Override
	public void paintComponent(Graphics g) {
		Graphics2D g2=(Graphics2D)g;
		g2.setColor(Color.black);
		g2.fillRect(0,0,WIDTH,HEIGHT);

		gl_yourScore.draw(g2);

		GObject.drawAll(g2, gs_bg);
		GObject.drawAll(g2, gs_form_ask_register, gs_form_nickname,gs_form_twitter,gs_form_verify);
		GObject.drawAll(g2, gs_error_cannot_get_ranking, gs_error_cannot_update_ranking);
		GObject.drawAll(g2, gl_nickname,gl_twitter, gl_completeName, gl_completeTwitter);
		gl_registerEnd.draw(g2);

		GObject.drawAll(g2, gs_yes);
		GObject.drawAll(g2, gs_no);
		GObject.drawAll(g2, gs_error_yes);
		GObject.drawAll(g2, gs_error_no);
		GObject.drawAll(g2, gs_retry);
		GObject.drawAll(g2, gs_stop);

		gl_pressEnter.draw(g2);
		// The ranking labels are drawn after the background and the buttons, so their text sits on
		// top of them.
		GObject.drawAll(g2, gl_ranking_name);
		GObject.drawAll(g2, gl_ranking_twitter);
		GObject.drawAll(g2, gl_ranking_score);

		gr_dim.draw(g2);
	}

}
