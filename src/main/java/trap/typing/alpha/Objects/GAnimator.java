/*
 * Keeps a list of frame-driven animations, each of which calls an Actor with a progress fraction
 * until its frame count reaches time_ms. An entry that has finished gets its optional completion
 * callback on the owner's next run pass and is then removed, so that callback fires one pass after
 * the final Actor call. Callers add entries through addAnima and call run() or run(GTimer) once
 * per frame. The timer variant advances by the timer's velocity and replays each skipped whole
 * frame, so the Actor still sees every step. The loop re-reads the list size, so entries added by
 * a callback during a pass are processed in that same pass.
 */
package trap.typing.alpha.Objects;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class GAnimator {
	// アニメーション
	private List<Anima> animas = new CopyOnWriteArrayList<>();
	private Anima NullAnima = new Anima(Integer.MAX_VALUE, (r) -> {});
	
	public GAnimator() {
		// アニメーションの終端処理をつける
		NullAnima.then = () -> {};
	}
	
	public class Anima {
		double real_frame;
		int frame;
		int time_ms;				// 時間
		Actor action;				// 毎フレーム呼び出されるやつ
		Runnable then;				// 終了時に呼び出されるやつ
		boolean dead;				// 死亡しているかどうか
		
		/**
		 * アニメーションを作成
		 * @param time_ms  アニメーションの時間
		 * @param action   毎フレーム呼び出されるやつ
		 */
		public Anima(int time_ms, Actor action) {
			frame = 0;
			real_frame = 0;
			this.time_ms = time_ms;
			this.action = action;
			dead = false;
		}
		
		/**
		 * アニメーションを実行
		 * （フレーム処理をしない）
		 */
		public void run() {
			if (dead) 
				return;
			frame++;
			real_frame++;
			// Progress is frame/time_ms, and time_ms counts calls, not milliseconds: with time_ms
			// 4 the Actor gets 0.25, 0.5, 0.75 and then exactly 1.0.
			action.run((double)frame / time_ms);
			if (frame >= time_ms) {
				dead = true;
			}
		}
		
		/**
		 * アニメーションを実行
		 * （フレーム処理をする）
		 * @param timer  速度を取得するタイマー
		 */
		public void run(GTimer timer) {
			if (dead)
				return;
			// There is always at least one step per call; the loop then catches up to the real
			// frame. For example, velocity 2.5 gives real_frame 2.5 and steps 1, 2, 3, and the
			// next call gives 5.0 and steps 4, 5. The clamp keeps progress from going past 1.0.
			real_frame += timer.getVelocity();
			if (real_frame > time_ms) {
				real_frame = time_ms;	
			}
			frame++;
			action.run((double)frame / time_ms);
			while (frame < real_frame) {
				frame++;
				action.run((double)frame / time_ms);
			}
			if (frame >= time_ms) {
				dead = true;
			}
		}
		
		public void kill() {
			dead = true;
		}
		
		public boolean isDead() {
			return dead;
		}
		
	}
	
	// GAnimatorの匿名インターフェース
	public interface Actor {
		public void run(double progress);
	}
	
	/**
	 * アニメーションを追加
	 * @param time_ms  アニメーションの時間
	 * @param action  毎フレーム呼び出されるやつ
	 */
	public Anima addAnima(int time_ms, Actor action) {
		Anima addition = new Anima(time_ms, action);
		animas.add(addition);
		return addition;
	}
	/**
	 * アニメーションを追加
	 * @param time_ms  アニメーションの時間
	 * @param action   毎フレーム呼び出されるやつ
	 * @param then	   終了時に呼び出されるやつ
	 */
	public Anima addAnima(int time_ms, Actor action, Runnable then) {
		Anima addition = new Anima(time_ms, action);
		addition.then = then;
		animas.add(addition);
		return addition;
	}
	/**
	 * アニメーションを追加
	 * @param addition   Animaを渡す
	 */
	public Anima addAnima(Anima addition) {
		animas.add(addition);
		return addition;
	}
	/**
	 * アニメーションを追加
	 * @param addition   Animaを渡す
	 * @param then    終了時に呼び出されるやつ
	 */
	public Anima addAnima(Anima addition, Runnable then) {
		animas.add(addition);
		addition.then = then;
		return addition;
	}
	
	/**
	 * アニメーションを実行
	 * （フレーム処理をしない）
	 */
	public void run() {
		// The index advances only when the entry stays, because remove(i) shifts the next entry
		// into slot i.
		for (int i = 0; i < animas.size(); ) {
			Anima a = animas.get(i);
			if (a.isDead()) {
				if (a.then!=null) a.then.run();
				animas.remove(i);
			}else {
				a.run(); i++;
			}
		}
	}
	
	/**
	 * アニメーションを実行
	 * （フレーム処理をする）
	 */
	public void run(GTimer timer) {
		for (int i = 0; i < animas.size(); ) {
			Anima a = animas.get(i);
			if (a.isDead()) {
				if (a.then!=null) a.then.run();
				animas.remove(i);
			}else {
				a.run(timer); i++;
			}
		}
	}
	
	/**
	 * animas の中身が空かどうかを返す
	 * @return animas.isEmpty()の結果
	 */
	public boolean isEmpty() {
		return animas.isEmpty();
	}
}
