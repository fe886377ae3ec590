package unnamed;

/**
 * Posted by the confirm dialog that offers to set up my email before sending to myself.
 */
public class SetupMyEmailEvent {
}
