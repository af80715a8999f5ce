/*
 * Content pane fixed at 800x600, the size the frame packs around and that rendering fills.
 */
package trap.typing.alpha;

import java.awt.Dimension;

import javax.swing.JPanel;

public class MainPanel extends JPanel
{

	// コンストラクタ
	public MainPanel() {
		
		super();
		setPreferredSize(new Dimension(800, 600));

		// 基準となる領域を指定する
		setBounds(0, 0, 800, 600);
	
	}



}
