package unnamed;

/**
 * Marks the game model interfaces (Game, Player, Invitation, Participant) by their own type.
 */
public interface Entity<T> {
}
