/*
 * Matches one key stream against several target strings at once, with one KeyInput for each
 * target, and sums up each key as a single result code. A status of 1 marks a target still being
 * typed, 2 a finished one, and 0 one dropped because it missed a key that others accepted. When
 * any target finishes, every unfinished target is reset to its start and becomes live again.
 */
package trap.typing.alpha;

/*
   複数の対象文字列への同時タイピング入力を管理する。
   途中変更する場合は、setTargets()を呼んで再設定。
 */
public class MultiKeyInput {

	// 入力対象
	int				targetCount = 0;
	/**
	 * Counts finished targets, and once it equals targetCount, input returns 5.
	 */
	int				endStringCount = 0;
	public String[]		targets;
	public KeyInput[]	kis;
	public int[]		statuses;

	// 終了した列の番号
	private int newEndedString;

	// 入力対象の文字列を設定する
	public void setTargets(String... _targets) {
		targetCount = _targets.length;
		endStringCount = 0;

		// 入力対象オブジェクトの生成
		targets = _targets;
		kis = new KeyInput[targetCount];
		statuses = new int[targetCount];
		for (int i=0; i<targetCount; i++) {
			kis[i] = new KeyInput();
			kis[i].setTargetString(targets[i]);
			statuses[i] = 1;
		}
	}

	public void setTargets(TypingString[] _targets) {
		targetCount = _targets.length;
		endStringCount = 0;

		// 1st：入力対象オブジェクトの生成
		targets = new String[targetCount];

		// 2nd：各TypingStringから入力文字列本体の取得
		kis = new KeyInput[targetCount];
		statuses = new int[targetCount];
		for (int i=0; i<targetCount; i++) {
			targets[i] = _targets[i].inputString;
			kis[i] = new KeyInput();
			kis[i].setTargetString(targets[i]);
			statuses[i] = 1;
		}
	}

	// キー入力時の処理
	public int input(int key) {
		/*
		   対象文字列が未設定:6
		   すべての文字列を処理されている:5
		   ある文字列が終了、残ったものがない:1
		   ある文字列が終了、残っている:2
		   ミス:0
		   すべての文字列が継続:4
		   一部文字列が継続、他の文字列がミス:3

		   入力処理で気をつけるのは
		   途中文字列が完了した際の処理
		   そのときENDに（てかすでにENDに）なっている部分を処理しないように
		   あと全ミスorすべて終了のチェックも必要
		 */

		if (targetCount == 0) return 6;	// 対象未設定
		if (endStringCount == targetCount) return 5; // すべて終了済み

		// 入力処理
		int kicode;
		int code = 0;
		boolean[] isKeyReceived = new boolean[targetCount];
		int receivedKeyCount = 0;

		for (int i=0; i<targetCount; i++){
			// 1st：文字列別にループして入力チェック
			if (statuses[i] == 1) {
				// 文字列iは未終了
				kicode = kis[i].input(key);
				// As handled here, a KeyInput result of 1 means the target is complete, above 1
				// means the key was accepted, and below 1 means it was rejected.
				if (kicode == 1) {
					// 文字列i終了
					statuses[i] = 2;
					newEndedString = i;

					// 他すべてもディフォルトに戻して、未終了だけを抽出
					for (int l=0; l<targetCount; l++) {
						if (statuses[l] != 2) {
							statuses[l] = 1;
							kis[l].setTargetString(targets[l]);
						}
					}

					endStringCount++;
					if (endStringCount == targetCount) {
						code = 1;//すべて終了
					} else {
						code = 2;//一部のみ終了
					}

					// Stops here, so targets after the finished one do not see this key.
					break;
				} else if (kicode > 1) {
					// 受付（一部が受付のみならば3に）
					receivedKeyCount++;
					isKeyReceived[i] = true;
				} else if (kicode < 1) {
					// 拒否（自身のみミスの場合）
					isKeyReceived[i] = false;
				}
			}
		}

		if (code == 0 && receivedKeyCount > 0) {
			// Example: with 3 live targets, if 2 accept the key then 2 < 3, so the rejecting
			// target is reset, set to status 0 and skipped until another target finishes, and the
			// result is 3. If all 3 accept, the result is 4. If none accept, the result stays 0
			// and no status changes.
			if (receivedKeyCount < targetCount - endStringCount) {
				// 一部の文字列のみがキーをミスしたケース
				// statuses[i]==1 && !isKeyReceived[i] のものを外す
				for (int i=0; i<targetCount; i++) {
					if (statuses[i] == 1 && !isKeyReceived[i]) {
						// 再度targetStringを投入
						kis[i].setTargetString(targets[i]);
						statuses[i] = 0;
					}
				}
				code = 3;
			} else {
				// どれも受け付けた	
				code = 4;
			}
		}

		return code;
	}

	public int getNewEndedString() {
		return newEndedString;
	}

	// i番目の対象文字列を取得
	public String getTargetString(int i) {
		return targets[i];
	}

	// ステータスを取得
	public int getStatus(int i) {
		return statuses[i];
	}

	// i番目の完成済みの文字列を取得
	public String getFinishedString(int i) {
		return kis[i].getFinishedString();
	}

	// i番目の今入力されている文字列を取得
	public String getInputtedString(int i) {
		return kis[i].getInputtedString();
	}
}
