/*
 * A typing prompt: the text shown, the romaji to type, and the text used when typing several
 * targets at once.
 */
package trap.typing.alpha;

public class TypingString
{
	public String viewString;	//表示する文字
	public String inputString;	//ローマ字で入力させる文字
	public String defaultString;//マルチタイピング時に入力していく文字列
	
	//vsに表示する文字、isに入力させる文字、dsにマルチタイピング時に入力する表示文字(最も簡単なローマ字でも可能)
	public TypingString(String vs, String is, String ds)
	{
		this.viewString = vs;
		this.inputString = is;
		this.defaultString = ds;
	}
}
