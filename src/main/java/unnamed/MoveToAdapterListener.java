/*
 * Combines view holder binding for MoveToAdapter rows with access to the current parent id.
 */
package unnamed;

import com.belrelix.common.impl.fragment.move_to.MoveToAdapter;

public interface MoveToAdapterListener extends ViewHolderBinder<MoveToAdapter.MoveToViewHolder>, ParentIdProvider {

}
