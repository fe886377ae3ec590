package unnamed;

import org.greenrobot.eventbus.EventBus;

import android.text.TextUtils;

import com.belrelix.common.core.base.activity.BaseActivity;

public class RenameFmEntityPresenter extends BasePresenter<RenameFmEntityView> {

  private final long entityId;
  private final boolean isFolder;
  private final String name;

  public RenameFmEntityPresenter(BaseActivity activity, long entityId, boolean isFolder, String defaultName) {
    super(activity);
    this.entityId = entityId;
    this.isFolder = isFolder;
    this.name = defaultName;
  }

  public void onConfirm() {
    String inputText = getView().getInputText();

    // Null or empty input posts nothing, keeps the dialog open and says the folder or document
    // name cannot be empty.
    if (TextUtils.isEmpty(inputText)) {
      getView().showEmptyNameError(isFolder);
      return;
    }

    // Subscribers receive the entity id paired with the new name before the dialog closes.
    EventBus.getDefault().post(new LongStringHolder(entityId, inputText));
    getView().dismiss();
  }

  public String getName() {
    return name;
  }
}
