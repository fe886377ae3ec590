package unnamed;

/**
 * Posted once pages or documents were copied or cut to the buffer, so the screens leave their
 * selection mode.
 */
public class CopiedToBufferEvent {
}
