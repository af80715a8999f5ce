/*
 * Checks romaji keystrokes against a Japanese target string for a typing game. KeySetup fills two
 * static tables that map one kana, or a two-kana pair, to the spellings it accepts.
 * setTargetString normalises the target and resets progress, and each key then goes through input,
 * which calls check. check keeps a buffer of keys for the kana in progress, tries single-kana
 * spellings before two-kana ones, then the special rules for っ and ん. It returns -1 for an ignored
 * key or a finished target, 0 for a miss, 1 when the target is complete, 2 when a character is
 * finished and 3 when a key only extends the buffer.
 */
package trap.typing.alpha;

import java.util.HashMap;

public class KeyInput{
	/**
	 * s is the target after setTargetString; inputted holds keys typed toward the kana at endIter,
	 * allinputted the keys of finished kana, and finishedString the completed prefix of s.
	 */
	String s = "",inputted,allinputted,finishedString;
	/**
	 * Index in s of the first character not yet typed.
	 */
	int endIter;
	/**
	 * Static, so it must be set before any keystroke that scores 1 or more, since input plays a
	 * sound through it.
	 */
	public static MainFrame parent;
	/**
	 * Keyed by one kana or by a two-kana string; each value lists the accepted spellings, all
	 * lowercase.
	 */
	public static HashMap<String,String[]> singleKeys,doubleKeys;
	public static boolean isKeySetupEnd = false;

	/**
	 * Builds both tables only on the first call; later calls return at once. check reads the
	 * tables directly, so this must run before the first keystroke.
	 */
	public static void KeySetup() {
		if (isKeySetupEnd) {
			return;
		} else {
			isKeySetupEnd = true;
		}

		singleKeys = new HashMap<String, String[]>();

		pushSingle("あ", "a");
		pushSingle("い", "i");
		pushSingle("う", "u","whu");
		pushSingle("え", "e");
		pushSingle("お", "o");
		pushSingle("ぃ", "li","xi","lyi","lxi");
		pushSingle("ヴ", "vu");
		pushSingle("ぇ", "le","xe","lye","lxe");
		pushSingle("ぁ", "la","xa");
		pushSingle("ぅ", "lu","xu");
		pushSingle("ぉ", "lo","xo");

		pushSingle("か", "ka");
		pushSingle("き", "ki");
		pushSingle("く", "ku","qu");
		pushSingle("け", "ke");
		pushSingle("こ", "ko");
		pushSingle("さ", "sa");
		pushSingle("し", "si","shi");
		pushSingle("す", "su");
		pushSingle("せ", "se");
		pushSingle("そ", "so");
		pushSingle("た", "ta");
		pushSingle("ち", "ti","chi");
		pushSingle("つ", "tu","tsu");
		pushSingle("て", "te");
		pushSingle("と", "to");

		pushSingle("が", "ga");
		pushSingle("ぎ", "gi");
		pushSingle("ぐ", "gu");
		pushSingle("げ", "ge");
		pushSingle("ご", "go");
		pushSingle("ざ", "za");
		pushSingle("じ", "zi","ji");
		pushSingle("ず", "zu");
		pushSingle("ぜ", "ze");
		pushSingle("ぞ", "zo");
		pushSingle("だ", "da");
		pushSingle("ぢ", "di");
		pushSingle("づ", "du");
		pushSingle("で", "de");
		pushSingle("ど", "do");
		pushSingle("っ", "ltu","xtu");


		pushSingle("な", "na");
		pushSingle("に", "ni");
		pushSingle("ぬ", "nu");
		pushSingle("ね", "ne");
		pushSingle("の", "no");
		pushSingle("は", "ha");
		pushSingle("ひ", "hi");
		pushSingle("ふ", "hu","fu");
		pushSingle("へ", "he");
		pushSingle("ほ", "ho");

		pushSingle("ば", "ba");
		pushSingle("び", "bi");
		pushSingle("ぶ", "bu");
		pushSingle("べ", "be");
		pushSingle("ぼ", "bo");
		pushSingle("ぱ", "pa");
		pushSingle("ぴ", "pi");
		pushSingle("ぷ", "pu");
		pushSingle("ぺ", "pe");
		pushSingle("ぽ", "po");

		pushSingle("ま", "ma");
		pushSingle("み", "mi");
		pushSingle("む", "mu");
		pushSingle("め", "me");
		pushSingle("も", "mo");

		pushSingle("や", "ya");
		pushSingle("ゆ", "yu");
		pushSingle("よ", "yo");
		pushSingle("ゃ", "lya","xya");
		pushSingle("ゅ", "lyu","xyu");
		pushSingle("ょ", "lyo","xyo");

		pushSingle("ら", "ra");
		pushSingle("り", "ri");
		pushSingle("る", "ru");
		pushSingle("れ", "re");
		pushSingle("ろ", "ro");

		pushSingle("わ", "wa");
		pushSingle("ゎ", "lwa","xwa");
		pushSingle("を", "wo");
		// ん is given only the doubled spelling here; the single-n shortcut is handled in check.
		pushSingle("ん", "nn");

		// Two-kana spellings, such as sha for しゃ, let one syllable finish two characters of the
		// target at once.
		doubleKeys=new HashMap<String, String[]>();

		pushDouble("いぇ", "ye");

		pushDouble("うぁ", "wha");
		pushDouble("うぃ", "whi");
		pushDouble("うぇ", "whe");
		pushDouble("うぉ", "who");

		pushDouble("ヴぁ", "va");
		pushDouble("ヴぃ", "vi","vyi");
		pushDouble("ヴぇ", "ve","vye");
		pushDouble("ヴぉ", "vo");
		pushDouble("ヴゃ", "vya");
		pushDouble("ヴゅ", "vyu");
		pushDouble("ヴょ", "vyo");

		pushDouble("きゃ", "kya");
		pushDouble("きぃ", "kyi");
		pushDouble("きゅ", "kyu");
		pushDouble("きぇ", "kye");
		pushDouble("きょ", "kyo");

		pushDouble("くぁ", "kwa","qa");
		pushDouble("くぃ", "kwi","qi");
		pushDouble("くぅ", "kwu");
		pushDouble("くぇ", "kwe","qe");
		pushDouble("くぉ", "kwo","qo");

		pushDouble("ぎゃ", "gya");
		pushDouble("ぎぃ", "gyi");
		pushDouble("ぎゅ", "gyu");
		pushDouble("ぎぇ", "gye");
		pushDouble("ぎょ", "gyo");

		pushDouble("ぐぁ", "gwa");
		pushDouble("ぐぃ", "gwi");
		pushDouble("ぐぅ", "gwu");
		pushDouble("ぐぇ", "gwe");
		pushDouble("ぐぉ", "gwo");

		pushDouble("しゃ", "sya","sha");
		pushDouble("しぃ", "syi");
		pushDouble("しゅ", "syu","shu");
		pushDouble("しぇ", "she","sye");
		pushDouble("しょ", "syo","sho");

		pushDouble("じゃ", "ja","zya","jya");
		pushDouble("じぃ", "jyi","zyi");
		pushDouble("じゅ", "ju","zyu","jyu");
		pushDouble("じぇ", "je","zye","jye");
		pushDouble("じょ", "jo", "zyo", "jyo");

		pushDouble("ちゃ", "tya", "cha");
		pushDouble("ちぃ", "tyi");
		pushDouble("ちゅ", "tyu", "chu");
		pushDouble("ちぇ", "che", "tye");
		pushDouble("ちょ", "tyo", "cho");


		pushDouble("つぁ", "tsa");
		pushDouble("つぃ", "tsi");
		pushDouble("つぇ", "tse");
		pushDouble("つぉ", "tso");

		pushDouble("てゃ", "tha");
		pushDouble("てぃ", "thi");
		pushDouble("てゅ", "thu");
		pushDouble("てぇ", "the");
		pushDouble("てょ", "tho");

		pushDouble("とぁ", "twa");
		pushDouble("とぃ", "twi");
		pushDouble("とぅ", "twu");
		pushDouble("とぇ", "twe");
		pushDouble("とぉ", "two");

		pushDouble("ぢゃ", "dya");
		pushDouble("ぢぃ", "dyi");
		pushDouble("ぢゅ", "dyu");
		pushDouble("ぢぇ", "dye");
		pushDouble("ぢょ", "dyo");

		pushDouble("でゃ", "dha");
		pushDouble("でぃ", "dhi");
		pushDouble("でゅ", "dhu");
		pushDouble("でぇ", "dhe");
		pushDouble("でょ", "dho");

		pushDouble("どぁ", "dwa");
		pushDouble("どぃ", "dwi");
		pushDouble("どぅ", "dwu");
		pushDouble("どぇ", "dwe");
		pushDouble("どぉ", "dwo");

		pushDouble("にゃ", "nya");
		pushDouble("にぃ", "nyi");
		pushDouble("にゅ", "nyu");
		pushDouble("にぇ", "nye");
		pushDouble("にょ", "nyo");

		pushDouble("ひゃ", "hya");
		pushDouble("ひぃ", "hyi");
		pushDouble("ひゅ", "hyu");
		pushDouble("ひぇ", "hye");
		pushDouble("ひょ", "hyo");

		pushDouble("ふぁ", "fa");
		pushDouble("ふぃ", "fi");
		pushDouble("ふぇ", "fe");
		pushDouble("ふぉ", "fo");
		pushDouble("ふゃ", "fya");
		pushDouble("ふゅ", "fyu");
		pushDouble("ふょ", "fyo");

		pushDouble("びゃ", "bya");
		pushDouble("びぃ", "byi");
		pushDouble("びゅ", "byu");
		pushDouble("びぇ", "bye");
		pushDouble("びょ", "byo");

		pushDouble("ぴゃ", "pya");
		pushDouble("ぴぃ", "pyi");
		pushDouble("ぴゅ", "pyu");
		pushDouble("ぴぇ", "pye");
		pushDouble("ぴょ", "pyo");

		pushDouble("みゃ", "mya");
		pushDouble("みぃ", "myi");
		pushDouble("みゅ", "myu");
		pushDouble("みぇ", "mye");
		pushDouble("みょ", "myo");

		pushDouble("りゃ", "rya");
		pushDouble("りぃ", "ryi");
		pushDouble("りゅ", "ryu");
		pushDouble("りぇ", "rye");
		pushDouble("りょ", "ryo");
	}

	/**
	 * A repeated key replaces the earlier entry's spellings rather than adding to them.
	 */
	private static void pushSingle(String key, String... values) {
		singleKeys.put(key, values);
	}

	private static void pushDouble(String key, String... values) {
		doubleKeys.put(key, values);
	}

	/**
	 * Resets all progress, so it must be called before each new target is typed.
	 */
	public void setTargetString(String _s) {s=_s;

		// Katakana and Hiragana are parallel: the character at index i in one becomes the
		// character at i in the other, so both must keep the same length and order. ヴ is absent,
		// so it stays katakana and matches the ヴ keys in the tables.
		String Katakana="アイウエオカキクケコサシスセソタチツテトナニヌネノハヒフヘホマミムメモヤユヨラリルレロワヲンァィゥェォッャュョガギグゲゴザジズゼゾダヂヅデドバビブベボパピプペポ";
		String Hiragana="あいうえおかきくけこさしすせそたちつてとなにぬねのはひふへほまみむめもやゆよらりるれろわをんぁぃぅぇぉっゃゅょがぎぐげござじずぜぞだぢづでどばびぶべぼぱぴぷぺぽ";
		for(int i=0;i<Katakana.length();i++){
			s=s.replaceAll(Katakana.substring(i,i+1),Hiragana.substring(i, i+1));
		}

		endIter=0;
		inputted = "";
		allinputted = "";
		finishedString = "";
	}
	public int input(int key){
		// endIter is compared before and after check so that finishedString is rebuilt only when a
		// character was finished.
		int beforeIter = endIter;
		int code = check(key);
		if(beforeIter != endIter)finishedString = s.substring(0, endIter);
		// Codes 1 and 2 finish a character and 3 extends the buffer, so every accepted key plays
		// the sound; misses and ignored keys do not.
		if(code >= 1)parent.playSE("typing");
		return code;
	}
	public String getFinishedString() {
		return finishedString;
	}
	/**
	 * Includes the partly typed kana, so every accepted key is shown.
	 */
	public String getInputtedString() {
		return allinputted + inputted;
	}
	/**
	 * marks and marksFull are parallel, 40 characters each; a half-width key also matches the
	 * full-width mark at the same index, so '.' matches 。 and ',' matches 、.
	 */
	public final static String marks = "0123456789!@#$%^&*()-=_+[]{}\\|;:'\",./<>?";
	public final static String marksFull = "０１２３４５６７８９！＠＃＄％＾＆＊（）ー＝＿＋「」｛｝￥｜；：’”、。・＜＞？";
	public int check(int key) {
		// Once the target is finished, every further key is ignored.
		if (s.length() == endIter) return -1;
		char target = s.charAt(endIter);
		char k;
		// Key codes are ASCII: uppercase letters are lowercased, lowercase letters and marks pass
		// through, and anything else is ignored.
		if (65 <= key && key <= 90) { //A ~ Z
			k = (char) (key + 32); //(A ~ Z) to (a ~ z)
		} else if ((97 <= key && key <= 122) || marks.indexOf(key) != -1) {
			k = (char)key;
		} else {
			return -1;
		}
		if ('a' <= k && k <= 'z') {
			// Latin letters in the target are typed directly and match either case.
			if (k == target || k - 32 == target) {
				allinputted += k;
				endIter++;
				if (s.length() == endIter) return 1;
				else return 2;
			}
		}
		if (marks.indexOf(k) != -1){
			if (k == target || marksFull.charAt(marks.indexOf(k)) == target) {
				allinputted += k;
				endIter++;
				if (s.length() == endIter) return 1;
				else return 2;
			}
		}

		// A spelling accepts k only if the buffer is its prefix and k is its next character; once
		// the buffer equals the spelling, the kana is done. For しゃ, s and h extend し's shi, then a
		// fails every し spelling and falls through to the two-kana block.
		if (singleKeys.containsKey(""+target)) {
			String[] ts = singleKeys.get(""+target);
			for(int i=0;i<ts.length;i++){
				String t = ts[i];
				if (t.length()>inputted.length() && t.substring(0, inputted.length()).equals(inputted) && t.charAt(inputted.length()) == k) {
					inputted += k;
					if (t.equals(inputted)) {
						allinputted += inputted;
						inputted = "";
						endIter++;
						if (s.length() == endIter) return 1;
						else return 2;
					}
					return 3;
				}
			}
		}

		// Needs a second character in s; a full match finishes both kana, so endIter moves by two.
		if (s.length() > endIter+1) {//ダブルキー
			String targets = target + "" + s.charAt((endIter + 1));
			if (doubleKeys.containsKey(targets)) {
				String[] ts = doubleKeys.get(targets);
				for(int i=0;i<ts.length;i++){
					String t = ts[i];
					if (t.length()>inputted.length() && t.substring(0, inputted.length()).equals(inputted) && t.charAt(inputted.length()) == k) {
						inputted += k;
						if (t.equals(inputted)) {
							allinputted += inputted;
							inputted = "";
							endIter += 2;
							if (s.length() == endIter) return 1;
							else return 2;
						}
						return 3;
					}
				}
			}
		}


		//っ
		if (target=='っ') {
			// For っ the next kana's first key is typed twice. The first press is buffered below;
			// the second equal press finishes っ but leaves that key in the buffer to start the
			// next kana. For った, t is buffered, t finishes っ, and a finishes た.
			if (inputted.equals("" + k)) {
				allinputted += inputted;
				endIter++;
				if (s.length() == endIter) return 1;
				else return 2;
			}
			if (s.length() > endIter+1) { //もし次にシングルキーがあったら
				char nextC = s.charAt((endIter + 1));
				// When the next kana is a vowel or in the na row, this shortcut is skipped and っ
				// must be typed as ltu or xtu.
				if ("あいうえおなにぬねの".indexOf(""+s.charAt((endIter + 1))) == -1) { //予め排除する文字ないなら
					if (singleKeys.containsKey(""+nextC)) {
						String[] ts = singleKeys.get(""+nextC);
						for(int i=0;i<ts.length;i++){
							String t = ts[i];
							if (t.charAt(0) == k) {
								inputted += k;
								return 3;
							}
						}
					}
					if (s.length() > endIter+2) { //もし次にダブルキーがあったら
						char nextNextC = s.charAt((endIter + 2));
						if (doubleKeys.containsKey(""+nextC+nextNextC)) {
							String[] ts = doubleKeys.get(""+nextC+nextNextC);
							for(int i=0;i<ts.length;i++){
								String t = ts[i];
								if (t.charAt(0) == k) {
									inputted += k;
									return 3;
								}
							}
						}
					}
				}
			}
		}

		//ん
		if (target=='ん') {
			// A first n is only buffered; a second n completes ん through its nn spelling in the
			// single-kana block.
			if (inputted == "" && k == 'n') {
				inputted += k;
				return 3;
			}
			if (s.length() > endIter+1) { //もし次にシングルキーがあったら
				char nextC = s.charAt((endIter + 1));
				// When the next kana is a vowel or in the na or ya row, the shortcut is skipped
				// and ん must be typed nn.
				if ("あいうえおなにぬねのやゆよ".indexOf(""+s.charAt((endIter + 1))) == -1) { //予め排除する文字ないなら

					if (singleKeys.containsKey(""+nextC)) {
						String[] ts = singleKeys.get(""+nextC);
						for(int i=0;i<ts.length;i++){
							String t = ts[i];
							// A key that starts a spelling of the next kana finishes ん: the
							// buffered keys move to allinputted and this key becomes the new
							// buffer. For んか, n then k finishes ん with k held, and a then finishes
							// か.
							if (t.charAt(0) == k) {
								allinputted += inputted;
								inputted = "" + k;
								endIter++;

								if (s.length() == endIter) return 1;
								else return 2;
							}
						}
					}
					// Same shortcut when the next two kana form a two-kana entry: for んきゃ, k
					// finishes ん, then y and a complete kya.
					if (s.length() > endIter+2) { //もし次にダブルキーがあったら
						char nextNextC = s.charAt((endIter + 2));
						if (doubleKeys.containsKey(""+nextC+nextNextC)) {
							String[] ts = doubleKeys.get(""+nextC+nextNextC);
							for(int i=0;i<ts.length;i++){
								String t = ts[i];
								if (t.charAt(0) == k) {
									allinputted += inputted;
									inputted = "" + k;
									endIter++;
									if (s.length() == endIter) return 1;
									else return 2;
								}
							}
						}
					}
				}
			}
		}

		// No rule accepted the key, so it counts as a miss and the buffer and endIter stay
		// unchanged.
		return 0;
	}

}
