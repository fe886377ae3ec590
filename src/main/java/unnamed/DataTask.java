package unnamed;

public abstract class DataTask<DATA> extends BaseRequest<DATA> {

    public DataTask(Class<DATA> type) {
        super(type);
        // Starts with no policy. The cast selects the RequestPolicy overload of setPolicy for the
        // null argument.
        setPolicy((RequestPolicy) null);
    }
}
