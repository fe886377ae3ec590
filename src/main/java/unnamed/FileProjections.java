/*
 * Three more names for FILE_PROJECTION, all referring to the same map instance.
 */
package unnamed;

import java.util.Map;

public interface FileProjections extends FileContract {

    Map<String, String> ROOT_PROJECTION = FILE_PROJECTION;
    Map<String, String> ENTITY_PROJECTION = ROOT_PROJECTION;
    Map<String, String> ENTRY_PROJECTION = ENTITY_PROJECTION;
}
