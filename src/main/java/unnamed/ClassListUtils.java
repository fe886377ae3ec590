package unnamed;

import java.util.ArrayList;

// Extension points for additional cached classes; nothing is added here.
public class ClassListUtils {

    /**
     * Receives the write list after all of its fixed entries.
     */
    public static void registerDocuments(ArrayList<Class<?>> classes) {}

    /**
     * Receives the read list before the reflective entry is tried.
     */
    public static void registerPrimitives(ArrayList<Class<?>> classes) {
    }
}
