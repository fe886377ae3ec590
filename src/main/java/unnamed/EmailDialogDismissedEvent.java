package unnamed;

/**
 * Event: the my-email dialog was closed (saved or cancelled); the stored "my_email" may have
 * changed, so screens showing it read it again.
 */
public class EmailDialogDismissedEvent {
}
