package unnamed;

/**
 * Event: the user confirmed a delete in the confirm dialog (posted by ConfirmPresenter, which needs
 * the no-argument constructor).
 */
public class FmEntitiesDeleteAcceptedEvent {
}
