/*
 * Names the seven minigames as enum constants, one per game.
 */
package trap.typing.alpha.minigames;

/**
 * ミニゲームのEnum
 */
public enum MinigameEnum {
	Kusonemi,
	Kamazuni,
	Sakero,
	Crane,
	Piano,
	Kazoero,
	Mogura,
}
