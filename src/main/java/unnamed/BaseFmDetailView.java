package unnamed;

/**
 * Marks the view side of a presenter.
 */
public interface BaseFmDetailView {
}
