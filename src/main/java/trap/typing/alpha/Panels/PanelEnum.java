/*
 * Names each panel the game can switch to through changePanel.
 */
package trap.typing.alpha.Panels;

public enum PanelEnum {
	Init,
	Title,
	SelectMode,
	Gallery,
	MiniGameMaster,
    MiniGameResult,
    Staff,
}
