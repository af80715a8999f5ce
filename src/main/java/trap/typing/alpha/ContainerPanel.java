/*
 * Swing panel fixed at 800 by 600 pixels, placed at the origin.
 */
package trap.typing.alpha;

import java.awt.Dimension;

import javax.swing.JPanel;

public class ContainerPanel extends JPanel{
	public ContainerPanel(){
		this.setPreferredSize(new Dimension(800,600));
		this.setBounds(0,0,800,600);
	}

}
